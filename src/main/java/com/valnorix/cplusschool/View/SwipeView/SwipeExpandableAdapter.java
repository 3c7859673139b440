/*
 * Returns group rows exactly as the subclass builds them. A child row is wrapped in a
 * SwipeMenuLayout only when the parent is a SwipeMenuExpandableListView with a creator and
 * isChildItemSelectable returns true for that child. A recycled wrapper is reused by swapping its
 * content, and a row that takes no menu is returned bare.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/** An expandable list adapter whose child rows get the swipe menu of their SwipeMenuExpandableListView. */
public abstract class SwipeExpandableAdapter extends BaseExpandableListAdapter {
	public abstract SwipeViewHolder getSwipeGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent);

	public abstract SwipeViewHolder getSwipeChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent);

	/** Whether group rows get the swipe menu (they don't unless the adapter says so). */
	public boolean isGroupSelectable(int groupPosition) {
		return false;
	}

	/** Whether the child row gets the swipe menu. */
	public boolean isChildItemSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return getSwipeGroupView(groupPosition, isExpanded, convertView, parent).view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A recycled wrapper's content view, not the wrapper itself, is what the subclass gets as
		// its convertView.
		SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
		SwipeViewHolder holder = getSwipeChildView(groupPosition, childPosition, isLastChild,
				row == null ? convertView : row.content, parent);
		if (!(parent instanceof SwipeMenuExpandableListView) || ((SwipeMenuExpandableListView) parent).creator == null
				|| !isChildItemSelectable(groupPosition, childPosition)) {
			// The child takes no menu here, but the recycled view was a wrapper. Its content is
			// therefore detached first, because a view that still has a parent cannot be placed in
			// the list again.
			if (row != null && holder.view.getParent() == row) {
				((ViewGroup) holder.view.getParent()).removeView(holder.view);
			}
			return holder.view;
		}
		if (row == null) {
			row = ((SwipeMenuExpandableListView) parent).wrap(holder.view);
		} else if (row.content != holder.view) {
			row.setContent(holder.view);
		}
		// The group and child positions are stored on the row so that the list can report both on
		// a menu click. close resets a menu left open by the row's earlier item.
		row.position = groupPosition;
		row.childPosition = childPosition;
		row.close();
		return row;
	}
}
