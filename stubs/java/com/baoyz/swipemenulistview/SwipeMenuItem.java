// Stand-in for SwipeMenuListView: one button of a row's swipe menu (background, title, size, colour, width).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    final Context context;
    Drawable background;
    String title;
    int titleSize = 15;
    int titleColor = Color.BLACK;
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** Background of the button. */
    public void a(Drawable drawable) {
        background = drawable;
    }

    /** Title text. */
    public void a(String text) {
        title = text;
    }

    /** Title size in sp. */
    public void a(int size) {
        titleSize = size;
    }

    /** Title colour. */
    public void b(int color) {
        titleColor = color;
    }

    /** Button width in pixels. */
    public void c(int px) {
        width = px;
    }
}
