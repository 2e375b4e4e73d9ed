package com.valmelio.mailcastr.helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager (inflated from XML) whose page scrolls last setScrollDurationFactor times as long.
 * ViewPager gives no way to set the duration, so its private scroller is swapped for one that
 * stretches every scroll.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private final ScrollerCustomDuration mScroller;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new ScrollerCustomDuration(context);
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, mScroller);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        mScroller.scrollFactor = scrollFactor;
    }

    private static class ScrollerCustomDuration extends Scroller {
        double scrollFactor = 1;

        ScrollerCustomDuration(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
