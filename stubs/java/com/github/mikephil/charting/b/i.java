// Stand-in for MPAndroidChart 2.2.x: y-axis label formatter.
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.components.YAxis;

public interface i {
    String a(float value, YAxis yAxis);
}
