/*
 * Extends the AppBarLayout behavior so that fling-driven nested scrolling stops once the app bar
 * reaches either end of its range. Both nested scroll callbacks run the default handling first,
 * then pass their vertical delta to fixAppBarOffset.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        fixAppBarOffset(dyUnconsumed,abl,target,type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        fixAppBarOffset(dy,abl,target,type);
    }

    private void fixAppBarOffset(int dy, AppBarLayout abl, View target, int type) {
        // Only non-touch scrolling is checked; finger-driven scrolls pass through unchanged.
        if (type == ViewCompat.TYPE_NON_TOUCH){//惯性滑动
            int offsetsTop = getTopAndBottomOffset();
            boolean atTop = dy < 0 && offsetsTop == 0 ;//已滑动到顶
            // The offset is 0 when fully expanded and minus the total scroll range when fully
            // collapsed; with a range of 200, an offset of -200 and a positive dy counts as the
            // bottom.
            boolean atBottom = dy > 0 && offsetsTop == -abl.getTotalScrollRange();//已滑动到底
            if (atTop || atBottom) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
