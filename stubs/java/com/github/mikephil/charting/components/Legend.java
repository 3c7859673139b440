// Stand-in for MPAndroidChart 2.2.x: the legend: colour/label pairs worked out from the chart's data.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE, LINE }

    public enum LegendPosition { BELOW_CHART_LEFT, ABOVE_CHART_RIGHT }

    public enum LegendVerticalAlignment { TOP, BOTTOM }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    /** Colour of an entry that only carries a label (no colour box is drawn for it). */
    public static final int COLOR_SKIP = 0x00112234;

    private LegendForm form = LegendForm.SQUARE;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean wordWrap;
    private float xEntrySpace = 6f;
    private float yEntrySpace;
    private int[] colors = new int[0];
    private String[] labels = new String[0];

    public void a(LegendForm form) {
        this.form = form;
    }

    public void a(LegendPosition position) {
        this.position = position;
    }

    public void a(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public void a(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void a(boolean enabled) {
        wordWrap = enabled;
    }

    /** Horizontal space between entries, in dp. */
    public void a(float space) {
        xEntrySpace = space;
    }

    /** Vertical space between entries, in dp. */
    public void b(float space) {
        yEntrySpace = space;
    }

    /** The entry colours. */
    public int[] a() {
        return colors;
    }

    /** The label of entry i. */
    public String a(int i) {
        return labels[i];
    }

    public LegendForm getForm() {
        return form;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public boolean isWordWrapEnabled() {
        return wordWrap;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public String[] getLabels() {
        return labels;
    }

    /**
     * Works out the entries: a pie gives one entry per slice (named by the x values) and then its
     * set's label; a stacked bar set one entry per stack label and then its own label; any other
     * set one entry in its colour.
     */
    public void compute(ChartData data) {
        List<Integer> c = new ArrayList<>();
        List<String> l = new ArrayList<>();
        if (data != null) {
            for (DataSet<?> set : data.getDataSets()) {
                if (set instanceof PieDataSet) {
                    for (int i = 0; i < set.getEntries().size(); i++) {
                        c.add(set.getColor(i));
                        List<String> x = data.getXVals();
                        l.add(i < x.size() ? x.get(i) : "");
                    }
                    c.add(COLOR_SKIP);
                    l.add(set.getLabel());
                } else if (set instanceof BarDataSet && ((BarDataSet) set).getStackSize() > 1) {
                    String[] stack = ((BarDataSet) set).getStackLabels();
                    for (int i = 0; i < ((BarDataSet) set).getStackSize(); i++) {
                        c.add(set.getColor(i));
                        l.add(i < stack.length ? stack[i] : "");
                    }
                    c.add(COLOR_SKIP);
                    l.add(set.getLabel());
                } else {
                    c.add(set.getColor(0));
                    l.add(set.getLabel());
                }
            }
        }
        colors = new int[c.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = c.get(i);
        }
        labels = l.toArray(new String[0]);
    }
}
