// Stand-in for MPAndroidChart 2.2.x: colour palettes (real name; same arrays as f.a).
package com.github.mikephil.charting.utils;

public class ColorTemplate extends com.github.mikephil.charting.f.a {
}
