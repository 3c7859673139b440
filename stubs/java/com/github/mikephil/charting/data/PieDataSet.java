// Stand-in for MPAndroidChart 2.2.x: pie slices, one per entry.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
    private float sliceSpace;
    private float selectionShift = 12f;
    private boolean highlightEnabled = true;

    public PieDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Gap between slices, in dp. */
    public void a(float space) {
        sliceSpace = space;
    }

    /** How far a selected slice moves out, in dp. */
    public void c(float shift) {
        selectionShift = shift;
    }

    /** Whether a tapped slice is shown selected. */
    public void a(boolean enabled) {
        highlightEnabled = enabled;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }
}
