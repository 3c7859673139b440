package com.valnorix.cplusschool.View.SwipeView;

import android.view.View;

/** A row built by a swipe adapter, and whether it was a recycled view. */
public class SwipeViewHolder {
	public final View view;
	public final boolean reuse;

	public SwipeViewHolder(View view, boolean reuse) {
		this.view = view;
		this.reuse = reuse;
	}
}
