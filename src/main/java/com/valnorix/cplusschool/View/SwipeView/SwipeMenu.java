package com.valnorix.cplusschool.View.SwipeView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The buttons that a row shows when it is swiped to the left. */
public class SwipeMenu {
	final Context context;
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
