// Stand-in for SwipeMenuListView: the buttons a row shows when swiped open.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();

    /** Adds a button; buttons are numbered from 0 in the order added. */
    public void a(SwipeMenuItem item) {
        items.add(item);
    }
}
