// Stand-in for MPAndroidChart 2.2.x: bar data set type (obfuscated name).
package com.github.mikephil.charting.d.b;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public interface a extends IBarDataSet {
}
