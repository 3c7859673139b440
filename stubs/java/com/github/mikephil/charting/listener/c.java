// Stand-in for MPAndroidChart 2.2.x: listener told when a tap selects a value or selects nothing.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;

public interface c {
    void a(Entry entry, int dataSetIndex, com.github.mikephil.charting.c.d highlight);

    void a();
}
