/*
 * Shows a dialog with a two-page pager and a circle indicator: page 0 is AirFilterFargment and
 * page 1 is CustomPoints. Changing the page swaps the header text and shows the Edit toggle only
 * on the second page. The toggle switches the CustomPoints page into or out of edit mode. When the
 * dialog closes, the hosting activity is told as well if it listens for dismissal.
 */
package com.bellato.MapView;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bellato.R;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class AirFilterDialog extends DialogFragment {
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private TextView headerText, editText;
    /**
     * Set in getFragments, so it is null until onCreateView has run; the Edit handler relies on
     * that order.
     */
    CustomPoints customFragment;

    public AirFilterDialog() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.airsigmentfilter, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme);

        viewPager = view.findViewById(R.id.viewpager);
        indicator = view.findViewById(R.id.indicator);
        headerText = view.findViewById(R.id.headerText);
        editText = view.findViewById(R.id.editText);
        // Matches page 0, which the pager shows first, because onPageSelected does not fire for
        // the initial page.
        setHeaderText("Air/Sigment Filter");

        // Pages come in the order AirFilterFargment then CustomPoints, which is why position 0
        // means the air filter page below.
        List pages = getFragments();
        AirSigmentFilterAdapter pagerAdapter = new AirSigmentFilterAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label doubles as the state: "Edit", in any case, switches to Done with edit
                // mode on, and any other text switches back to Edit with edit mode off.
                if (editText.getText().toString().equalsIgnoreCase("edit")){
                    editText.setText("Done");
                    customFragment.updateAdapter(true);
                }
                else {
                    editText.setText("Edit");
                    customFragment.updateAdapter(false);
                }

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the User Points page, which with two
                // pages means position 1.
                if (position == 0) {
                    setHeaderText("Air/Sigment Filter");
                    editText.setVisibility(View.GONE);
                }
                else
                {
                    setHeaderText("User Points");
                    editText.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }

    private List getFragments() {

        List fList = new ArrayList();
        customFragment = CustomPoints.newInstance();
        fList.add(AirFilterFargment.newInstance());
        fList.add(customFragment);

        return fList;
    }

    public void setHeaderText(String text){
        headerText.setText(text);
    }

    /**
     * The list fixes the page count and order; FragmentPagerAdapter keeps the fragment instances
     * through the child fragment manager.
     */
    public class AirSigmentFilterAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public AirSigmentFilterAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // Only activities that implement OnDismissListener are told; others are skipped.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
