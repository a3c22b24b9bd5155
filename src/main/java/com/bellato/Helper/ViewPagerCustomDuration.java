package com.bellato.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-change animation can be slowed down or sped up: setScrollDurationFactor
 * multiplies the duration of every page scroll. ViewPager keeps its Scroller in a private field,
 * so a scaling Scroller is put there by reflection; if that fails the pager keeps its own timing.
 */
public class ViewPagerCustomDuration extends ViewPager {
    private ScrollerCustomDuration mScroller = null;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        postInitViewPager();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    private void postInitViewPager() {
        try {
            // Both names are private members of ViewPager. If either is missing, getDeclaredField
            // throws and the pager keeps its default Scroller.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // sInterpolator is static, so get(null) reads it. Reusing it keeps ViewPager's easing
            // curve and changes only the timing.
            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
            // After any failure mScroller stays null, and setScrollDurationFactor then does
            // nothing.
            mScroller = null;
        }
    }

    /** Multiplies the page-scroll duration by factor (2 = twice as slow). */
    public void setScrollDurationFactor(double scrollFactor) {
        if (mScroller != null) mScroller.setScrollDurationFactor(scrollFactor);
    }

    /** Scroller whose startScroll multiplies the requested duration by a factor. */
    static class ScrollerCustomDuration extends Scroller {
        /**
         * A factor of 1 keeps ViewPager's own duration until another factor is set.
         */
        private double mScrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The scaled duration is truncated to int. For example, factor 2 turns 250 ms into 500
            // ms, and factor 0.3 turns 250 ms into 75 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }
}
