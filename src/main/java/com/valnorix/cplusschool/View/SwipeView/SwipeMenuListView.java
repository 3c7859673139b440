package com.valnorix.cplusschool.View.SwipeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/** A list whose rows open their menu when swiped to the left; a tap on a menu button is reported. */
public class SwipeMenuListView extends ListView {
    SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;
    private SwipeMenuLayout touchView;
    private float downX;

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

    /** The row last swiped open. */
    public SwipeMenuLayout getTouchView() {
        return touchView;
    }

    void menuItemClicked(SwipeMenuLayout row, SwipeMenu menu, int index) {
        touchView = row;
        if (listener != null && !listener.onMenuItemClick(row.position, menu, index)) {
            row.close();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downX - ev.getX() > getWidth() / 8f) {
            int position = pointToPosition((int) downX, (int) ev.getY());
            View row = getChildAt(position - getFirstVisiblePosition());
            if (row instanceof SwipeMenuLayout) {
                if (touchView != null && touchView != row) {
                    touchView.close();
                }
                touchView = (SwipeMenuLayout) row;
                touchView.open();
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
