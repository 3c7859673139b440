/*
 * Resizes the activity's content view so that it stays above the soft keyboard. A global layout
 * listener on the first child of android.R.id.content compares the visible window height with the
 * last height it handled. When the gap to the root height is more than a quarter, the content gets
 * the visible height; otherwise it gets back the height recorded at the first layout. attach must
 * run after the content view is set, since the constructor reads child 0.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 活动时需要控制层高度 键盘时需要，键盘消失时恢复
 *
 */
public class SoftKeyboardResizer {

	private View contentView;
	private int originalHeight;
	private int lastVisibleHeight;
	private FrameLayout.LayoutParams contentParams;
	private boolean firstLayout = true;
	private int statusBarHeight;
	private Activity activity;

	/**
	 * Attach a resizer to this activity.
	 *
	 * @param act
	 *            The activity
	 */
	public static void attach(Activity act) {
		new SoftKeyboardResizer(act);
	}

	@SuppressWarnings("ResourceType")
	private SoftKeyboardResizer(Activity act) {

		int resourceId = act.getResources().getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = act.getResources().getDimensionPixelSize(resourceId);
		activity = act;
		FrameLayout content = (FrameLayout) act.findViewById(android.R.id.content);
		contentView = content.getChildAt(0);
		ViewTreeObserver observer = contentView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Records the height from the first layout pass, before any keyboard has appeared,
				// as the size to restore.
				if (firstLayout) {
					originalHeight = contentView.getHeight();
					firstLayout = false;
				}
				adjustContentHeight();
			}
		});
		contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
	}

	private void adjustContentHeight() {
		int visibleHeight = getVisibleFrameHeight();
		if (visibleHeight != lastVisibleHeight) {
			// 可见区域高度变化
			int rootHeight = contentView.getRootView().getHeight();
			int heightDiff = rootHeight - visibleHeight;
			// Example: a root of 1920 and a visible height of 1000 leave a gap of 920, which is
			// above 480, so the height becomes 1000. On KitKat and later the status bar height is
			// added. Small gaps such as a navigation bar restore the original height.
			if (heightDiff > (rootHeight / 4)) {
				// 软键盘显示
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					contentParams.height = rootHeight - heightDiff + statusBarHeight;
				} else {
					contentParams.height = rootHeight - heightDiff;
				}
			} else {
				// 恢复原样
				contentParams.height = originalHeight;
			}
			contentView.requestLayout();
			lastVisibleHeight = visibleHeight;
		}
	}

	private int getVisibleFrameHeight() {
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}

}
