// Stand-in for MPAndroidChart 2.2.x: line data set type.
package com.github.mikephil.charting.d.b;

public interface f {
}
