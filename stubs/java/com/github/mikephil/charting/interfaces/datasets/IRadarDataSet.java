// Stand-in for MPAndroidChart 2.2.x: radar data set type.
package com.github.mikephil.charting.interfaces.datasets;

public interface IRadarDataSet {
}
