package com.bellato.Networking;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.Models.AirmetAll;
import com.bellato.Models.AirmetType;
import com.bellato.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The chart and AIRMET downloads that the circle view starts (MyApplication.updateData).
 *
 * JobIntentService on API 26+ hands its work to JobScheduler.enqueue, and Robolectric's JobScheduler
 * only records the job (it keeps the JobInfo, not the work item, and runs nothing). So the test
 * reads the enqueued job from the shadow JobScheduler, then runs that real service through its own
 * lifecycle as the system would for one work item: create, onHandleWork, destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private MyApplication globals;
    /**
     * Actions of broadcasts carrying updatefiles=true, in arrival order.
     */
    private final List<String> announced = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
        // JobIntentService keeps one enqueuer per service for the process, bound to the first
        // test's application; each test here is a fresh process.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without updatefiles=true are ignored.
                if (intent.getBooleanExtra("updatefiles", false)) announced.add(intent.getAction());
            }
        };
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(globals);
        for (String action : Arrays.asList("radarreceiver", "outlookreceiver", "prognosisreceiver")) {
            lbm.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    private String[] files(String dir) {
        String[] names = new File(globals.getFilesDir(), dir).list();
        // File.list returns null when the directory does not exist, read here as no files.
        return names == null ? new String[0] : names;
    }

    /** Runs the enqueued JobIntentService the way the system runs one work item. */
    private void runJob(JobInfo job) {
        // Jobs are told apart by id. Any id other than the outlook one must be the prognosis job,
        // or the asserts fail.
        if (job.getId() == OutlookDownloadService.JOB_ID) {
            assertEquals(OutlookDownloadService.class.getName(), job.getService().getClassName());
            ServiceController<OutlookDownloadService> c = Robolectric.buildService(OutlookDownloadService.class).create();
            c.get().onHandleWork(new Intent());
            // Destroying completes the lifecycle as the system would after one work item.
            c.destroy();
        } else {
            assertEquals(PrognosisDownloadService.JOB_ID, job.getId());
            assertEquals(PrognosisDownloadService.class.getName(), job.getService().getClassName());
            ServiceController<PrognosisDownloadService> c = Robolectric.buildService(PrognosisDownloadService.class).create();
            c.get().onHandleWork(new Intent());
            c.destroy();
        }
    }

    @Test
    public void circleViewStartDownloadsChartsAndSubscriberAirmets() {
        // A subscriber, recorded as the app records a purchase: the key saved as SIM and parsed.
        long now = System.currentTimeMillis() / 1000;
        String key = "k1." + (now - 60) + "." + (now + 86400) + ".FLIGHT";
        new PreferenceManager(globals).savePrefString(Constants.SIM, key);
        globals.parseKeyParts(key);

        // setup() creates, starts and resumes the activity, which starts the downloads.
        Robolectric.buildActivity(CircleMainActivity.class).setup();

        TestSupport.waitFor(() -> announced.contains("radarreceiver"));
        // Frames every 10 minutes back from radar.txt's, each a real HHMM, each saved under its name.
        List<Integer> frames = globals.getRadarTimestamps();
        assertFalse(frames.isEmpty());
        List<String> radar = Arrays.asList(files("radar"));
        assertEquals(frames.size(), radar.size());
        for (int t : frames) {
            // The minutes part stays under 60: ten minutes before 1200 is 1150, not 1190.
            assertTrue("frame " + t, t % 100 < 60);
            // %04d zero-pads early hours, so frame 905 is saved as us_radar_0905_n0q.png.
            assertTrue(radar.toString(), radar.contains(String.format("us_radar_%04d_n0q.png", t)));
        }

        JobScheduler scheduler = (JobScheduler) globals.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Both jobs are enqueued asynchronously; waiting for the pair keeps either from being
        // missed.
        TestSupport.waitFor(() -> scheduler.getAllPendingJobs().size() == 2);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            runJob(job);
        }
        TestSupport.waitFor(() -> announced.containsAll(Arrays.asList("outlookreceiver", "prognosisreceiver")));
        assertEquals(3, files("outlook").length);
        assertEquals(4, files("prognosis").length);
        // The downloaded archive is not left among the outlook files.
        assertFalse(Arrays.asList(files("outlook")).contains("data.zip"));
        assertEquals(4, globals.getOutLookTimeStamps().size());
        assertEquals(5, globals.getPrognosisTimeStamps().size());

        // AIRMETs arrive on their own fetch, separate from the chart broadcasts.
        TestSupport.waitFor(() -> !globals.filterAirmets().isEmpty());
        List<AirmetType> types = new ArrayList<>();
        for (AirmetAll airmet : globals.filterAirmets()) types.add(airmet.getType());
        assertTrue(types.containsAll(Arrays.asList(AirmetType.IFR, AirmetType.ICE, AirmetType.SIGMET)));
    }

    /**
     * A free user gets no AIRMETs, nor does a recorded key that has expired; a radar frame left
     * from an earlier set is deleted once the new set is in.
     */
    @Test
    public void freeUserGetsNoAirmetsAndStaleRadarFramesGo() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Started eight days ago and ended a minute ago, so the key is recorded but expired.
        String expired = "k2." + (now - 86400 * 8) + "." + (now - 60) + ".FLIGHT";
        new PreferenceManager(globals).savePrefString(Constants.SIM, expired);
        globals.parseKeyParts(expired);
        File stale = new File(globals.getFilesDir(), "radar/us_radar_0000_old.png");
        // mkdirs returns false if radar already exists, so this relies on a fresh files directory
        // for each test.
        assertTrue(stale.getParentFile().mkdirs() && stale.createNewFile());

        Robolectric.buildActivity(CircleMainActivity.class).setup();
        TestSupport.waitFor(() -> announced.contains("radarreceiver"));
        assertFalse(stale.exists());
        // Only the new set's frames remain.
        assertEquals(globals.getRadarTimestamps().size(), files("radar").length);
        assertTrue(globals.filterAirmets().isEmpty());
        // Zero means no AIRMET fetch ever completed.
        assertEquals(0, globals.getLastAirmetUpdate());
    }

    /** A chart request for a file the server lacks ends in onFail with the server's error object. */
    @Test
    public void chartRequestForAMissingFileFails() {
        AtomicReference<JSONObject> failed = new AtomicReference<>();
        ChartAPIHandler.GET("missing.json", new ChartAPIHandler.APICallback() {
            public void onSuccess(JSONObject object) { }
            public void onFail(JSONObject object) { failed.set(object); }
        });
        TestSupport.waitFor(() -> failed.get() != null);
        // A missing file still yields a JSON body, and its error field reaches onFail.
        assertEquals("not found", failed.get().optString("error"));
    }
}
