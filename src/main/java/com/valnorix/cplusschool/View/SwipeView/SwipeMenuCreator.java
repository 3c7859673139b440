package com.valnorix.cplusschool.View.SwipeView;

/** Fills the swipe menu of each row. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);

	default void onMenuClosed(SwipeMenu menu) {
	}
}
