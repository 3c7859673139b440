// Stand-in for Android-PickerView: the options picker builder under its plain name, taking the plain listener.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class OptionsPickerBuilder extends com.bigkoo.pickerview.b.a {

    public OptionsPickerBuilder(Context context, final OnOptionsSelectListener listener) {
        super(context, new com.bigkoo.pickerview.d.e() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
                listener.onOptionsSelect(options1, options2, options3, v);
            }
        });
    }
}
