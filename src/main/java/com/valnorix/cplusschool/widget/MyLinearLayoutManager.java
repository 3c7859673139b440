package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * Vertical LinearLayoutManager for lists whose data is replaced while they scroll or refresh
 * (setNewData, pull-to-refresh). A layout pass that meets an item range which the adapter has just
 * changed is skipped instead of crashing with RecyclerView's "Inconsistency detected"; the next
 * pass lays out the new data.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "MyLinearLayoutManager";

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "layout skipped while the adapter data changed", e);
        }
    }
}
