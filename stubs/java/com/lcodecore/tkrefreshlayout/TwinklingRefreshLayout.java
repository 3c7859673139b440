// Stand-in for TwinklingRefreshLayout: a FrameLayout around one scrolling child that shows a header and calls back on pull-to-refresh.
package com.lcodecore.tkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pulling down while the content is at its top grows a header container and, unless refreshes
 * float, pushes the content down with it. On release at or past the header height, the header
 * stays open and the listener is called until a() slides the header away. Otherwise the header
 * animates shut.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private static final float DRAG_RATE = 0.5f;

    private final FrameLayout headerContainer;
    private final int touchSlop;
    private View targetView;
    private f listener;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableOverScroll = true;
    private boolean floatRefresh;
    private float headerHeight;
    private float maxHeadHeight;

    private float downY;
    private boolean dragging;
    private boolean refreshing;
    private float offset;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        maxHeadHeight = dp(120);
        headerContainer = new FrameLayout(context);
        headerContainer.setVisibility(GONE);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachHeaderContainer();
    }

    private void attachHeaderContainer() {
        if (headerContainer.getParent() == null) {
            addView(headerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        }
        // The header is drawn above the content.
        headerContainer.bringToFront();
    }

    public void setHeaderView(View header) {
        headerContainer.removeAllViews();
        headerContainer.addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        attachHeaderContainer();
    }

    public void setTargetView(View target) {
        targetView = target;
    }

    public void setOnRefreshListener(f refreshListener) {
        listener = refreshListener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    /** Kept as a setting: this stand-in has no pull-up gesture. */
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Kept as a setting: this stand-in never over-scrolls. */
    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    /** When true the header floats over the content instead of pushing it down. */
    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
    }

    /** Height in dp that a pull must reach to refresh, and that the header keeps while refreshing. */
    public void setHeaderHeight(float heightDp) {
        headerHeight = dp(heightDp);
    }

    /** Height in dp beyond which the header stops following the finger. */
    public void setMaxHeadHeight(float heightDp) {
        maxHeadHeight = dp(heightDp);
    }

    /** Ends the refresh: the header slides away. */
    public void a() {
        refreshing = false;
        animateTo(0);
    }

    /** Ends the running pull as well; callers use it after a refresh like a(). */
    public void d() {
        a();
    }

    private View content() {
        if (targetView != null) {
            return targetView;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerContainer) {
                return child;
            }
        }
        return null;
    }

    private boolean canContentScrollUp() {
        View content = content();
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableRefresh || refreshing || listener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && !canContentScrollUp()) {
                    dragging = true;
                    downY += touchSlop;
                    cancelAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableRefresh || refreshing || listener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && !canContentScrollUp()) {
                    dragging = true;
                    downY += touchSlop;
                }
                if (dragging) {
                    float pulled = Math.max(0, (ev.getY() - downY) * DRAG_RATE);
                    setOffset(Math.min(pulled, Math.max(maxHeadHeight, headerHeight)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= headerHeight) {
                        startRefreshing();
                    } else {
                        animateTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefreshing() {
        refreshing = true;
        animateTo(headerHeight);
        listener.a(this);
    }

    private void setOffset(float value) {
        offset = value;
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        if (lp != null) {
            lp.height = (int) value;
            headerContainer.setLayoutParams(lp);
        }
        headerContainer.setVisibility(value > 0 ? VISIBLE : GONE);
        View content = content();
        if (content != null && !floatRefresh) {
            content.setTranslationY(value);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateTo(float target) {
        cancelAnimation();
        if (offset == target) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
