// Stand-in for MPAndroidChart 2.2.x: value formatter (text of a drawn value).
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.data.Entry;

public interface g {
    String a(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.f.h viewPortHandler);
}
