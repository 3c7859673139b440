// Stand-in for MPAndroidChart 2.2.x: pie chart data: slice names and one data set.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class m extends ChartData {
    public m(List<String> xVals, PieDataSet set) {
        super(xVals, Collections.singletonList(set));
    }
}
