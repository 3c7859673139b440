package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Two panes one above the other: the first child takes mSplitRatio of the height, the second the
 * rest. A ratio of 0 leaves the whole height to the second pane.
 */
public class SplitView extends LinearLayout {
    private float mSplitRatio;

    public SplitView(Context context) {
        this(context, null);
    }

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setmSplitRatio(float splitRatio) {
        mSplitRatio = splitRatio;
        applyRatio();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyRatio();
    }

    private void applyRatio() {
        if (getChildCount() < 2) {
            return;
        }
        View first = getChildAt(0);
        View second = getChildAt(1);
        first.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, mSplitRatio));
        second.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1 - mSplitRatio));
        first.setVisibility(mSplitRatio > 0 ? VISIBLE : GONE);
        requestLayout();
    }
}
