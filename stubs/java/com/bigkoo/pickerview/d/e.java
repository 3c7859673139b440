// Stand-in for Android-PickerView: called with the chosen option indexes when an options picker is confirmed.
package com.bigkoo.pickerview.d;

import android.view.View;

public interface e {
    void a(int options1, int options2, int options3, View v);
}
