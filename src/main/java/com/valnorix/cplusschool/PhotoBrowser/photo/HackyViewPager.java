/*
 * A ViewPager whose intercept step answers false, rather than crashing, when the base class throws
 * either of two exception types.
 */
package com.valnorix.cplusschool.PhotoBrowser.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valnorix.cplusschool.Utils.LogUtils;

/**
 * ViewPager that logs and swallows exceptions thrown while intercepting touch events.
 */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both catches return false, so the pager does not take over the gesture. The two log
        // messages tell which exception occurred, and any other exception type still propagates.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtils.logError("HackyViewPager", "hacky viewpager error1");
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtils.logError("HackyViewPager", "hacky viewpager error2");
            return false;
        }
    }

}
