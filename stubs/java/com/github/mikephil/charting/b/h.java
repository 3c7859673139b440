// Stand-in for MPAndroidChart 2.2.x: x-axis label formatter.
package com.github.mikephil.charting.b;

public interface h {
    String a(String original, int index, com.github.mikephil.charting.f.h viewPortHandler);
}
