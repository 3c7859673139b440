// Stand-in for MPAndroidChart 2.2.x: x values and the data sets drawn over them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.b.g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData {
    private final List<String> xVals;
    private final List<DataSet<?>> dataSets = new ArrayList<>();

    protected ChartData(List<String> xVals, List<?> sets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        if (sets != null) {
            for (Object set : sets) {
                dataSets.add((DataSet<?>) set);
            }
        }
    }

    protected ChartData(String[] xVals, List<?> sets) {
        this(new ArrayList<>(Arrays.asList(xVals)), sets);
    }

    public void a(g formatter) {
        for (DataSet<?> set : dataSets) {
            set.a(formatter);
        }
    }

    /** Colour of the drawn values of every set. */
    public void b(int color) {
        for (DataSet<?> set : dataSets) {
            set.l(color);
        }
    }

    /** Size of the drawn values of every set, in dp. */
    public void b(float size) {
        for (DataSet<?> set : dataSets) {
            set.b(size);
        }
    }

    /** Whether the values of every set are drawn. */
    public void a(boolean enabled) {
        for (DataSet<?> set : dataSets) {
            set.b(enabled);
        }
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<DataSet<?>> getDataSets() {
        return dataSets;
    }

    /** The number of x slots: the x values, or more if an entry lies beyond them. */
    public int getXCount() {
        int count = xVals.size();
        for (DataSet<?> set : dataSets) {
            for (Entry e : set.getEntries()) {
                count = Math.max(count, e.f() + 1);
            }
        }
        return count;
    }

    public boolean isEmpty() {
        for (DataSet<?> set : dataSets) {
            if (!set.getEntries().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
