// Stand-in for MPAndroidChart 2.2.x: the chart's content area (real name).
package com.github.mikephil.charting.utils;

public class ViewPortHandler extends com.github.mikephil.charting.f.h {
}
