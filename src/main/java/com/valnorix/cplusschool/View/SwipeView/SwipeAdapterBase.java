package com.valnorix.cplusschool.View.SwipeView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** An adapter whose rows get the list's swipe menu: subclasses give each row's content view. */
public abstract class SwipeAdapterBase extends BaseAdapter {

    public abstract SwipeViewHolder getSwipeView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!(parent instanceof SwipeMenuListView)) {
            return getSwipeView(position, convertView, parent).view;
        }
        SwipeMenuListView list = (SwipeMenuListView) parent;
        SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        if (row == null) {
            SwipeMenu menu = new SwipeMenu();
            if (list.creator != null) {
                list.creator.create(menu);
            }
            row = new SwipeMenuLayout(parent.getContext(), menu, list);
        }
        row.close();
        row.position = position;
        row.setContent(getSwipeView(position, row.content, row).view);
        return row;
    }
}
