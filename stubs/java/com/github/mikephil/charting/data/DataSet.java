// Stand-in for MPAndroidChart 2.2.x: entries with a label, colours and value-text settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.b.g;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private float valueTextSize = 9f;
    private int valueTextColor = Color.DKGRAY;
    private g formatter;

    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /** One colour for every entry. */
    public void c(int color) {
        colors.clear();
        colors.add(color);
    }

    public void a(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public void a(int[] colors) {
        this.colors.clear();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    /** Colour of the drawn values. */
    public void l(int color) {
        valueTextColor = color;
    }

    /** Size of the drawn values, in dp. */
    public void b(float size) {
        valueTextSize = size;
    }

    /** Whether the values are drawn. */
    public void b(boolean enabled) {
        drawValues = enabled;
    }

    public void a(g formatter) {
        this.formatter = formatter;
    }

    public void setValueFormatter(final ValueFormatter f) {
        formatter = (value, entry, index, handler) -> f.getFormattedValue(value, entry, index, (ViewPortHandler) handler);
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public List<Integer> getColors() {
        return colors;
    }

    /** The colour at a position, the colour list repeating. */
    public int getColor(int index) {
        return colors.isEmpty() ? Color.GRAY : colors.get(Math.abs(index) % colors.size());
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** The entry at an x index, or null. */
    public T entryForXIndex(int xIndex) {
        for (T e : entries) {
            if (e.f() == xIndex) {
                return e;
            }
        }
        return null;
    }

    /** The text of a value: the formatter's, else a whole number or one decimal. */
    public String format(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.f.h handler) {
        if (formatter != null) {
            return formatter.a(value, entry, dataSetIndex, handler);
        }
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return new DecimalFormat("###,###,##0.0").format(value);
    }
}
