// Stand-in for MPAndroidChart 2.2.x: a view drawn over the selected value; subclasses fill it and place it.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Fills the view for the selected entry. */
    public abstract void a(Entry entry, com.github.mikephil.charting.c.d highlight);

    /** Horizontal shift from the value's position, in pixels. */
    public abstract int a(float xpos);

    /** Vertical shift from the value's position, in pixels. */
    public abstract int b(float ypos);
}
