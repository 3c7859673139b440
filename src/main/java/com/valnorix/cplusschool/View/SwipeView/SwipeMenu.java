package com.valnorix.cplusschool.View.SwipeView;

import java.util.ArrayList;
import java.util.List;

/** The buttons a row shows when swiped open. */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
