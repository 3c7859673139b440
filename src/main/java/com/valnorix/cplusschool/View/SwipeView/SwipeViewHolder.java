package com.valnorix.cplusschool.View.SwipeView;

import android.view.View;

/** A row's content view, and whether it was recycled. */
public class SwipeViewHolder {
    public final View view;
    public final boolean reused;

    public SwipeViewHolder(View view, boolean reused) {
        this.view = view;
        this.reused = reused;
    }
}
