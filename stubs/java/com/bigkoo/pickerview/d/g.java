// Stand-in for Android-PickerView: called with the chosen date when a time picker is confirmed.
package com.bigkoo.pickerview.d;

import android.view.View;

import java.util.Date;

public interface g {
    void a(Date date, View v);
}
