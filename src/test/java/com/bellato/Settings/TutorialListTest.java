/*
 * Walks from SettingActivity into the tutorial list, the tutorial image pager, the Wx icon legend,
 * the support e-mail and the Legal screen. Each step asserts the intent a tap starts. row scrolls
 * a list and idles the main looper so the row is bound. tap clicks it and takes the next started
 * intent, which is null if nothing started. start checks the intent's target class and then builds
 * that activity from the intent.
 */
package com.bellato.Settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellato.CircleView.CircleMainActivity;
import com.bellato.R;
import com.bellato.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tutorials, tutorial images, the Wx icon legend, the support e-mail and Legal from Settings. */
@RunWith(RobolectricTestRunner.class)
public class TutorialListTest {

    /**
     * Runs before each test so TestSupport.server() is called before any screen is built.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    private static View row(Activity screen, int list, int position) {
        RecyclerView rows = screen.findViewById(list);
        rows.scrollToPosition(position);
        // Without idling, the scroll has not been laid out and the holder lookup can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row and returns what it started. */
    private static Intent tap(Activity screen, int list, int position) {
        row(screen, list, position).performClick();
        // getNextStartedActivity takes the intent off the queue, so tapping row 9 twice below
        // yields two separate intents.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Activity start(Intent intent, Class<? extends Activity> type) {
        // Fails early if a row opens a different screen, before that screen is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void tutorialsLegendSupportMailAndLegal() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Settings row 7 opens the tutorial list.
        Activity tutorials = start(tap(settings, R.id.settingRecyclerView, 7), TutorialList.class);
        Intent images = tap(tutorials, R.id.recyclerView, 1);                        // Fundamentals
        // The list rows are one ahead of the pos extra: row 1 gives 0, rows 2 and 3 give 1 and 2,
        // and row 9 gives 8.
        assertEquals(0, images.getIntExtra("pos", -1));
        Activity pager = start(images, TutorialImages.class);
        // The Fundamentals set has 14 pages in the pager, while the Pireps set checked below has
        // 7.
        assertEquals(14, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
        // tutorialsText closes the pager, while exitText, used below, starts CircleMainActivity.
        pager.findViewById(R.id.tutorialsText).performClick();
        assertTrue(pager.isFinishing());
        for (int row = 2; row <= 3; row++) {                                         // the sets in addImages order
            assertEquals(row == 2 ? "Circle View" : "Visual TAF", ((TextView) row(tutorials, R.id.recyclerView, row)
                    .findViewById(R.id.details)).getText().toString());
            assertEquals(row - 1, tap(tutorials, R.id.recyclerView, row).getIntExtra("pos", -1));
        }
        assertEquals(8, tap(tutorials, R.id.recyclerView, 9).getIntExtra("pos", -1)); // Pireps
        pager = start(tap(tutorials, R.id.recyclerView, 9), TutorialImages.class);
        assertEquals(7, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
        pager.findViewById(R.id.exitText).performClick();
        assertEquals(CircleMainActivity.class.getName(),
                shadowOf(pager).getNextStartedActivity().getComponent().getClassName());

        // Video rows open an ACTION_VIEW intent, and only the link's host is checked: row 12 and
        // row 19 go to two different hosts.
        Intent video = tap(tutorials, R.id.recyclerView, 12);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("www.youtube.com", video.getData().getHost());
        assertEquals("player.vimeo.com", tap(tutorials, R.id.recyclerView, 19).getData().getHost());

        // The legend, from the tutorial list and from Settings.
        start(tap(tutorials, R.id.recyclerView, 10), WxIconLegend.class);
        Activity legend = start(tap(settings, R.id.settingRecyclerView, 8), WxIconLegend.class);
        View drizzle = row(legend, R.id.recyclerView, 1);
        assertEquals("-DZ", ((TextView) drizzle.findViewById(R.id.wxIconsText)).getText().toString());
        assertEquals("Lt Drizzle", ((TextView) drizzle.findViewById(R.id.wxIconsDetails)).getText().toString());
        RecyclerView legendRows = legend.findViewById(R.id.recyclerView);
        // Scrolling to the last adapter position must bind that row; a missing holder would throw
        // here.
        row(legend, R.id.recyclerView, legendRows.getAdapter().getItemCount() - 1);

        // Support: an e-mail chooser to the support address.
        Intent chooser = tap(settings, R.id.settingRecyclerView, 14);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.fromParts("mailto", "support@mail.example", null), mail.getData());
        assertEquals("bellaTo Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Legal from Settings: agreeing just closes it.
        Activity legal = start(tap(settings, R.id.settingRecyclerView, 15), LegalActivity.class);
        legal.findViewById(R.id.agree).performClick();
        assertTrue(legal.isFinishing());
        assertNull(shadowOf(legal).getNextStartedActivity());
    }
}
