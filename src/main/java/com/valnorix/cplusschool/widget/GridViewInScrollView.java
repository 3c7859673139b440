package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid of MyGridView, under the name its callers here use.
 */
public class GridViewInScrollView extends MyGridView {

    public GridViewInScrollView(Context context) {
        super(context);
    }

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
