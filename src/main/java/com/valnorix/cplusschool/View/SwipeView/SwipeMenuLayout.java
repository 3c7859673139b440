package com.valnorix.cplusschool.View.SwipeView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row: its content and, to its right, the menu buttons, shown while the row is swiped open. */
public class SwipeMenuLayout extends LinearLayout {
    View content;
    final LinearLayout menuView;
    int position;

    SwipeMenuLayout(Context context, final SwipeMenu menu, final SwipeMenuListView list) {
        super(context);
        setOrientation(HORIZONTAL);
        menuView = new LinearLayout(context);
        menuView.setVisibility(GONE);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(context);
            button.setText(item.title);
            button.setTextSize(item.titleSize);
            button.setTextColor(item.titleColor);
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.background);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.menuItemClicked(SwipeMenuLayout.this, menu, index);
                }
            });
            menuView.addView(button, new LayoutParams(item.width > 0 ? item.width : LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
        }
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    void setContent(View view) {
        if (content != view) {
            if (content != null) {
                removeView(content);
            }
            if (view.getParent() != null) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            content = view;
        }
    }

    public void open() {
        menuView.setVisibility(VISIBLE);
    }

    public void close() {
        menuView.setVisibility(GONE);
    }

    public boolean isOpen() {
        return menuView.getVisibility() == VISIBLE;
    }
}
