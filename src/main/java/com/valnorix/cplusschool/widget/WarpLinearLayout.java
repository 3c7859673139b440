package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wrapping row layout of FlowLayout, under the name its callers here use (image thumbnails
 * and answer options that wrap onto new rows).
 */
public class WarpLinearLayout extends FlowLayout {

    public WarpLinearLayout(Context context) {
        super(context);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
