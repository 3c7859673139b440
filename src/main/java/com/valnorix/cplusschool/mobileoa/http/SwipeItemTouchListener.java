/*
 * Detects horizontal swipes on RecyclerView rows from the down and up events alone. ACTION_DOWN
 * records the touch point and the row under it, and ACTION_UP decides whether the gesture was a
 * swipe. At most one row stays open, tracked in openView, and rows move with scrollTo, with no
 * animation. The SwipeHost supplies hit testing and each row's swipe width, so the listener holds
 * no list data.
 */
package com.valnorix.cplusschool.mobileoa.http;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe-to-delete for a RecyclerView's rows: a row swiped left slides over by its host's swipe width,
 * showing the delete button behind it; swiped right (or another row opened) it slides back.
 */
public class SwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final SwipeHost host;
    private final int touchSlop;
    private float downX;
    private float downY;
    private View downView;
    /**
     * The row currently slid open, or null; it is closed before a different row opens.
     */
    private View openView;

    public SwipeItemTouchListener(Context context, SwipeHost host) {
        this.host = host;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                downView = host.findChildViewUnder(downX, downY);
                return false;
            case MotionEvent.ACTION_UP:
                float dx = e.getX() - downX;
                // Ignored unless a row was hit, the move reaches the touch slop, and it is more
                // horizontal than vertical. For example, dx -40 and dy 10 with a slop of 16 counts
                // as a swipe; dx 10 does not.
                if (downView == null || Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(e.getY() - downY)) {
                    return false;
                }
                if (openView != null && openView != downView) {
                    openView.scrollTo(0, 0);
                    openView = null;
                }
                if (dx < 0) {
                    downView.scrollTo(host.getSwipeWidth(host.getChildViewHolder(downView)), 0);
                    openView = downView;
                } else {
                    downView.scrollTo(0, 0);
                    openView = null;
                }
                // Returning true intercepts the gesture, so the row itself does not receive the up
                // event as a click.
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** The list whose rows are swiped. */
    public interface SwipeHost {
        int getSwipeWidth(RecyclerView.ViewHolder viewHolder);

        RecyclerView.ViewHolder getChildViewHolder(View childView);

        View findChildViewUnder(float x, float y);
    }
}
