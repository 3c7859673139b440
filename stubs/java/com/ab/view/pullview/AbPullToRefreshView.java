// Stand-in for the AndBase pull-to-refresh view: a vertical layout around one scrolling child; a pull
// down at its top, let go, refreshes once, and a pull up at its end, let go, loads more once.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	public interface b extends OnHeaderRefreshListener {
	}

	public interface a extends OnFooterLoadListener {
	}

	/** The bar shown above the content while it refreshes. */
	public static class Bar extends LinearLayout {
		final ProgressBar progress;
		final TextView text;

		Bar(Context context, String label) {
			super(context);
			setGravity(Gravity.CENTER);
			progress = new ProgressBar(context);
			text = new TextView(context);
			text.setText(label);
			addView(progress, new LayoutParams(48, 48));
			addView(text);
			setVisibility(GONE);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progress.setIndeterminateDrawable(drawable);
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			progress.setIndeterminateDrawable(drawable);
		}
	}

	private final Bar header;
	private final Bar footer;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private boolean pullRefreshEnable = true;
	private boolean loadMoreEnable = true;
	private float downY;
	/** How far a finger moves before the drag is the list's or this view's: the system's, as the list's own. */
	private final int touchSlop;
	/** How far a pull goes before letting go refreshes or loads. */
	private final int pullDistance;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new Bar(context, "正在刷新...");
		footer = new Bar(context, "正在加载...");
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child != footer) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = event.getY() - downY;
			View content = content();
			if (content != null && Math.abs(dy) > touchSlop) {
				return dy > 0 ? !content.canScrollVertically(-1) : !content.canScrollVertically(1);
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float dy = event.getY() - downY;
			if (dy > pullDistance) {
				headerRefreshing();
			} else if (dy < -pullDistance) {
				footerLoading();
			}
		}
		return true;
	}

	/** Starts a refresh as a pull down would. */
	public void headerRefreshing() {
		if (pullRefreshEnable && header.getVisibility() != VISIBLE && headerListener != null) {
			header.setVisibility(VISIBLE);
			headerListener.onHeaderRefresh(this);
		}
	}

	/** Starts loading more as a pull up would. */
	public void footerLoading() {
		if (loadMoreEnable && footer.getVisibility() != VISIBLE && footerListener != null) {
			footer.setVisibility(VISIBLE);
			footerListener.onFooterLoad(this);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshFinish() {
		header.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		footer.setVisibility(GONE);
	}

	public void b() {
		onHeaderRefreshFinish();
	}

	public void c() {
		onFooterLoadFinish();
	}

	/** Whether a refresh is under way. */
	public boolean d() {
		return header.getVisibility() == VISIBLE;
	}

	/** Whether a load of more is showing. */
	public boolean e() {
		return footer.getVisibility() == VISIBLE;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
	}

	public Bar getHeaderView() {
		return header;
	}

	public Bar getFooterView() {
		return footer;
	}
}
