/*
 * Adds the same pixel spacing to the left, right and bottom of every RecyclerView item, and leaves
 * the top at zero.
 */
package com.valnorix.cplusschool.shortMessages.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {//给RecyclerView的条目设置左、右、下间距
    private int spacing;
    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        // With spacing 10, each item gets 10 on the left, 10 on the right and 10 below, so two
        // neighbouring items in a vertical list sit 10 apart.
        outRect.bottom = spacing;
    }
}
