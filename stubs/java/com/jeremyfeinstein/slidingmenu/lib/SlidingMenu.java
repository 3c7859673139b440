// Stand-in for SlidingMenu: a content view that slides right, by toggle or by drag, to show a menu view behind it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Slides the content right to uncover one menu on the left, by toggle() or by a drag, and has only
 * a constructor for use from code. The SlidingMenu library can also place the menu on the right or
 * on both sides, and it can be inflated from XML.
 */
public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behindView;
    private final FrameLayout aboveView;
    private final int touchSlop;
    private final int marginWidth;
    private int behindOffset;
    private float fadeDegree;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean showing;
    private boolean dragging;
    private boolean closeOnTap;
    private float downX;
    private float downY;
    private float startTranslation;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
        behindView = new FrameLayout(context);
        aboveView = new FrameLayout(context);
        addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behindView.setVisibility(INVISIBLE);
        setWillNotDraw(false);
    }

    public void setContent(View view) {
        aboveView.removeAllViews();
        aboveView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behindView.removeAllViews();
        behindView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** How much of the content, in pixels, stays visible while the menu is open. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        requestLayout();
    }

    /** How far the menu is faded while it is only partly uncovered (0 none, 1 fully). */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    /** Where a drag on the content opens the menu: {@link #TOUCHMODE_MARGIN}, FULLSCREEN or NONE. */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    /** Opens the menu if it is closed, closes it if it is open. */
    public void d() {
        slideTo(!showing);
    }

    /** Whether the menu is open. */
    public boolean e() {
        return showing;
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = Math.max(0, getMeasuredWidth() - behindOffset);
        behindView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (showing && !dragging) {
            setAboveTranslation(menuWidth());
        }
    }

    private void slideTo(boolean open) {
        showing = open;
        float target = open ? menuWidth() : 0;
        behindView.setVisibility(VISIBLE);
        aboveView.animate().translationX(target).setDuration(250).setUpdateListener(
                animation -> updateBehind()).withEndAction(this::updateBehind).start();
    }

    private void setAboveTranslation(float x) {
        aboveView.setTranslationX(Math.max(0, Math.min(menuWidth(), x)));
        updateBehind();
    }

    private void updateBehind() {
        float open = menuWidth() == 0 ? 0 : aboveView.getTranslationX() / menuWidth();
        behindView.setVisibility(open > 0 ? VISIBLE : INVISIBLE);
        // The fade lowers the menu's own alpha here, so whatever lies under the menu shows through
        // it, while SlidingMenu instead darkens the menu with a black overlay whose strength
        // follows the fade degree.
        behindView.setAlpha(1f - fadeDegree * (1f - open));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = aboveView.getTranslationX();
        if (shadowDrawable != null && shadowWidth > 0 && x > 0) {
            shadowDrawable.setBounds((int) x - shadowWidth, 0, (int) x, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // While the menu is open, the uncovered strip of content only closes it.
                closeOnTap = showing && ev.getX() >= aboveView.getTranslationX();
                return closeOnTap;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev)) {
                    setAboveTranslation(startTranslation + ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    slideTo(aboveView.getTranslationX() > menuWidth() / 2f);
                } else if (closeOnTap) {
                    slideTo(false);
                }
                closeOnTap = false;
                return true;
            default:
                return true;
        }
    }

    /** Starts a drag once the finger moves sideways past the slop where the touch mode allows it. */
    private boolean startDrag(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        boolean allowed;
        if (showing) {
            allowed = dx < 0 && downX >= aboveView.getTranslationX();
        } else if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
            allowed = dx > 0 && !canScrollRight(aboveView, (int) downX, (int) downY);
        } else if (touchModeAbove == TOUCHMODE_MARGIN) {
            allowed = dx > 0 && downX <= marginWidth;
        } else {
            allowed = false;
        }
        if (allowed) {
            dragging = true;
            downX = ev.getX();
            startTranslation = aboveView.getTranslationX();
            behindView.setVisibility(VISIBLE);
        }
        return allowed;
    }

    /** Whether a view under the point can itself scroll back (a pager or list), so the drag is its. */
    private static boolean canScrollRight(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + view.getScrollX() - child.getLeft();
                int cy = y + view.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cx < child.getWidth()
                        && cy >= 0 && cy < child.getHeight() && canScrollRight(child, cx, cy)) {
                    return true;
                }
            }
        }
        return view.canScrollHorizontally(-1);
    }
}
