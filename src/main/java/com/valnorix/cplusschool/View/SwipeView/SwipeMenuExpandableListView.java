/*
 * Holds the menu creator that SwipeExpandableAdapter checks before it wraps child rows, and builds
 * those wrappers through wrap. Menu button clicks are reported to the listener with the row's
 * group and child positions. Touches on a wrapped row go first to that row's fling detector, then
 * to the list's own handling.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/** An expandable list whose child rows show their swipe menu when swiped (adapter: SwipeExpandableAdapter). */
public class SwipeMenuExpandableListView extends ExpandableListView {
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
	}

	/**
	 * Package-private so that the adapter can read it. While it is null, child rows are not
	 * wrapped.
	 */
	SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;

	public SwipeMenuExpandableListView(Context context) {
		super(context);
	}

	public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	SwipeMenuLayout wrap(View content) {
		return new SwipeMenuLayout(getContext(), content, creator, new SwipeMenuLayout.OnItemClick() {
			@Override
			public void onClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
				// If the listener returns true, the menu stays open. If there is no listener, or
				// it returns false, the row closes.
				if (listener == null || !listener.onMenuItemClick(row.position, row.childPosition, menu, index)) {
					row.close();
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Off any row, pointToPosition gives -1, which makes the index negative. getChildAt then
		// returns null, and the instanceof check rejects it.
		View row = getChildAt(pointToPosition((int) event.getX(), (int) event.getY()) - getFirstVisiblePosition());
		// A fling the row consumes ends the event here. Any other touch scrolls and clicks the
		// list as usual.
		if (row instanceof SwipeMenuLayout && ((SwipeMenuLayout) row).handleTouch(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
