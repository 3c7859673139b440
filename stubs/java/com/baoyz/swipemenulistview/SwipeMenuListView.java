// Stand-in for SwipeMenuListView: a ListView whose rows slide left to show menu buttons that call back when tapped.
package com.baoyz.swipemenulistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Rows here slide only to the left; the library can also be set to open menus from the other side.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns false to close the row's menu after the click. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private SwipeRow touchedRow;
    private SwipeRow openRow;
    private float downX;
    private float downY;
    private int startScroll;
    private boolean swiping;
    private boolean vertical;
    private boolean swallow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            vertical = false;
            swallow = false;
            touchedRow = rowAt((int) ev.getX(), (int) ev.getY());
            if (openRow != null && (touchedRow != openRow
                    || ev.getX() < openRow.getWidth() - openRow.getScrollX())) {
                // A touch outside the open menu only closes it.
                closeRow(openRow);
                swallow = true;
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (swallow) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallow = false;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && (swiping || startSwipe(ev))) {
            int scroll = startScroll - (int) (ev.getX() - downX);
            touchedRow.scrollTo(Math.max(0, Math.min(touchedRow.menuWidth(), scroll)), 0);
            return true;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
            swiping = false;
            // This stub opens the menu only when it is dragged past half the menu width, while the
            // library also opens it on a quick fling.
            if (touchedRow.getScrollX() > touchedRow.menuWidth() / 2) {
                animateRow(touchedRow, touchedRow.menuWidth());
                openRow = touchedRow;
            } else {
                closeRow(touchedRow);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Starts a swipe once the finger has moved sideways past the touch slop. */
    private boolean startSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        if (touchedRow == null || vertical || touchedRow.menuWidth() == 0) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dy > touchSlop && dy >= dx) {
            vertical = true;
            return false;
        }
        if (dx > touchSlop && dx > dy) {
            swiping = true;
            downX = ev.getX();
            startScroll = touchedRow.getScrollX();
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return false;
    }

    private SwipeRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private void closeRow(SwipeRow row) {
        animateRow(row, 0);
        if (openRow == row) {
            openRow = null;
        }
    }

    private static void animateRow(SwipeRow row, int scrollX) {
        ObjectAnimator.ofInt(row, "scrollX", scrollX).setDuration(200).start();
    }

    /** Wraps each row of the caller's adapter together with its menu. */
    private class MenuAdapter extends BaseAdapter {
        /**
         * Unlike the library's adapter, this one does not pass on the caller's view types, so
         * every row counts as the same type when it is recycled.
         */
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                View content = inner.getView(position, row.content, parent);
                if (content != row.content) {
                    row.setContent(content);
                }
                if (openRow == row) {
                    openRow = null;
                }
                row.scrollTo(0, 0);
            } else {
                row = new SwipeRow(getContext());
                row.setContent(inner.getView(position, null, parent));
            }
            row.position = position;
            return row;
        }
    }

    /** A row: the caller's view at full width with the menu buttons laid out to its right. */
    private class SwipeRow extends ViewGroup {
        View content;
        final LinearLayout menuView;
        final SwipeMenu menu = new SwipeMenu();
        int position;

        SwipeRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.items.size(); i++) {
                menuView.addView(button(menu.items.get(i), i),
                        new LinearLayout.LayoutParams(menu.items.get(i).width, LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        /**
         * Each button shows only its title on its background; the library's buttons can also show
         * an icon.
         */
        private View button(SwipeMenuItem item, final int index) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.title);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            button.setTextColor(item.titleColor);
            button.setBackground(item.background);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = menuItemClickListener != null
                            && menuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        closeRow(SwipeRow.this);
                    }
                }
            });
            return button;
        }

        void setContent(View view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view, 0);
        }

        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.items) {
                width += item.width;
            }
            return width;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec;
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }
}
