package com.valnorix.cplusschool.widget;

import android.content.Context;

/**
 * The list divider of DividerItemDecoration, under the name its callers here use.
 */
public class RecycleViewDivider extends DividerItemDecoration {

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation, dividerHeight, dividerColor);
    }
}
