/*
 * Lets subclasses build plain rows. getView wraps each row in a SwipeMenuLayout only when the
 * parent is a SwipeMenuListView that has a menu creator; otherwise the built view is returned
 * unchanged.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** A list adapter whose rows get the swipe menu of their SwipeMenuListView. */
public abstract class SwipeAdapterBase extends BaseAdapter {
	/** The row's holder; subclasses override this or getSwipeView, its other name. */
	public SwipeViewHolder getSwipeItemView(int position, View convertView, ViewGroup parent) {
		return getSwipeView(position, convertView, parent);
	}

	public SwipeViewHolder getSwipeView(int position, View convertView, ViewGroup parent) {
		throw new UnsupportedOperationException("override getSwipeItemView or getSwipeView");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled wrapper is unwrapped, so the subclass is given only its own content view to
		// reuse.
		SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
		SwipeViewHolder holder = getSwipeItemView(position, row == null ? convertView : row.content, parent);
		if (!(parent instanceof SwipeMenuListView) || ((SwipeMenuListView) parent).creator == null) {
			return holder.view;
		}
		if (row == null) {
			row = ((SwipeMenuListView) parent).wrap(holder.view);
		} else if (row.content != holder.view) {
			row.setContent(holder.view);
		}
		// The position is stored on the row so that a menu click reports the right item. close
		// hides a menu left open by the item the recycled row showed before.
		row.position = position;
		row.close();
		return row;
	}
}
