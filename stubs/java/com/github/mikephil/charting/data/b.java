// Stand-in for MPAndroidChart 2.2.x: bar data set (obfuscated name of BarDataSet).
package com.github.mikephil.charting.data;

import java.util.List;

public class b extends BarDataSet implements com.github.mikephil.charting.d.b.a {
    public b(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
