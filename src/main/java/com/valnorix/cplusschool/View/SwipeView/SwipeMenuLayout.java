/*
 * Lays out the content and the menu strip side by side. The content takes the width left over, and
 * the strip of TextView buttons after it starts hidden. A mostly horizontal fling to the left
 * shows the strip, and one to the right hides it; the owning list feeds its touch events in
 * through handleTouch. Button clicks go to the OnItemClick the list supplies. close notifies the
 * creator only when the strip was actually showing.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row with its swipe menu: the content, and the menu's buttons beside it, shown when the row
 * is swiped to the left and hidden when it is swiped back.
 */
public class SwipeMenuLayout extends LinearLayout {
	interface OnItemClick {
		void onClick(SwipeMenuLayout row, SwipeMenu menu, int index);
	}

	View content;
	final SwipeMenu menu;
	final LinearLayout menuView;
	/**
	 * Set by the adapter on each bind. A flat list uses only position. An expandable list uses it
	 * as the group position, with childPosition as the child.
	 */
	int position;
	int childPosition;
	private final SwipeMenuCreator creator;
	private final GestureDetector gestures;

	SwipeMenuLayout(Context context, View content, SwipeMenuCreator creator, final OnItemClick click) {
		super(context);
		this.creator = creator;
		setOrientation(HORIZONTAL);
		menu = new SwipeMenu(context);
		// Each wrapper gets its own SwipeMenu, filled once here. The creator therefore runs once
		// per wrapper, not on every bind.
		creator.create(menu);
		menuView = new LinearLayout(context);
		for (int i = 0; i < menu.items.size(); i++) {
			SwipeMenuItem item = menu.items.get(i);
			TextView button = new TextView(context);
			button.setText(item.title);
			button.setGravity(Gravity.CENTER);
			if (item.titleSize > 0) {
				button.setTextSize(item.titleSize);
			}
			button.setTextColor(item.titleColor);
			if (item.background != null) {
				button.setBackground(item.background);
			}
			// Copied into a final local so that each listener reports its own button's index, for
			// example 1 for the second button.
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					click.onClick(SwipeMenuLayout.this, menu, index);
				}
			});
			menuView.addView(button, new LayoutParams(item.width > 0 ? item.width : LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
		}
		menuView.setVisibility(GONE);
		setContent(content);
		// setContent inserts at index 0, so the content stays ahead of the strip even when it is
		// swapped later.
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only mostly horizontal flings count. Velocities of (-900, 300) open the menu.
				// Velocities of (200, -800) are left to the list, so it can scroll.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					if (velocityX < 0) {
						open();
					} else {
						close();
					}
					return true;
				}
				return false;
			}
		});
	}

	void setContent(View view) {
		if (content != null) {
			// The old content is removed before the new one is added, so the row never holds both.
			removeView(content);
		}
		content = view;
		// A width of 0 with weight 1 gives the content all the width the strip does not take.
		addView(view, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	boolean handleTouch(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	public void open() {
		menuView.setVisibility(VISIBLE);
	}

	public void close() {
		// Because of this check, a close on every bind calls onMenuClosed only when a menu was
		// really open.
		if (menuView.getVisibility() == VISIBLE) {
			menuView.setVisibility(GONE);
			creator.onMenuClosed(menu);
		}
	}

	public boolean isOpen() {
		return menuView.getVisibility() == VISIBLE;
	}
}
