/*
 * Holds the creator that SwipeAdapterBase checks before it wraps rows, and builds those wrappers
 * through wrap. It remembers the row whose menu button was clicked last and reports each click to
 * the listener with the row's position. Touches on a wrapped row go first to that row's fling
 * detector.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/** A list whose rows show their swipe menu when swiped to the left (adapter: SwipeAdapterBase). */
public class SwipeMenuListView extends ListView {
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Package-private so that the adapter can read it. While it is null, rows are returned without
	 * a menu.
	 */
	SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	/**
	 * Set on each menu click before the listener runs. The listener can therefore call
	 * getTouchView and close that row itself later.
	 */
	private SwipeMenuLayout touchView;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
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
				touchView = row;
				// If the listener returns true, the menu stays open. If it returns false, or there
				// is no listener, the row closes at once.
				if (listener == null || !listener.onMenuItemClick(row.position, menu, index)) {
					row.close();
				}
			}
		});
	}

	/** The row whose menu was used last. */
	public SwipeMenuLayout getTouchView() {
		return touchView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch below every row gives -1 minus the first visible position, a negative index.
		// getChildAt returns null for it, so the event goes straight to the list.
		View row = getChildAt(pointToPosition((int) event.getX(), (int) event.getY()) - getFirstVisiblePosition());
		if (row instanceof SwipeMenuLayout && ((SwipeMenuLayout) row).handleTouch(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
