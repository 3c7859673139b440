/*
 * Pops a menu up on the anchor with two items whose ids are 0 and 1, and hands the tapped item's
 * id to the listener as a string.
 */
package com.valnorix.cplusschool.common;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The campus network's choice of service under the network icon: "0" the campus network, "1" the
 * internet.
 */
public class CommonPopupWindow {

	public interface OnSelectListener {
		void onSelect(String type);
	}

	public static void show(Activity activity, View anchor, final OnSelectListener listener) {
		PopupMenu menu = new PopupMenu(activity, anchor);
		menu.getMenu().add(0, 0, 0, "校园网");
		menu.getMenu().add(0, 1, 1, "互联网");
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The listener is called without a null check, so show needs a non-null listener.
				listener.onSelect(String.valueOf(item.getItemId()));
				return true;
			}
		});
		menu.show();
	}
}
