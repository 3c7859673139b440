package com.valnorix.cplusschool.widget;

import android.content.Context;

/**
 * The list divider of DividerItemDecoration, under the name its callers here use.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation, dividerHeight, dividerColor);
    }
}
