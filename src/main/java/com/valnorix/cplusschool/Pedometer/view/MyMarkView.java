/*
 * A chart marker that writes the highlighted entry's number into a TextView from the marker
 * layout, formatted with comma grouping and no decimals. The two offset methods return minus half
 * the width and minus the full height.
 */
package com.valnorix.cplusschool.Pedometer.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.c.d;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import edu.cn.sdutcmCSchool.R;

import java.text.DecimalFormat;

public class MyMarkView extends MarkerView {
    private TextView valueText;
    private DecimalFormat format;
    public MyMarkView(Context context) {
        super(context, R.layout.pedo_linechart_mark_view);
        valueText = (TextView) findViewById(R.id.tvMarkText);
        // Groups digits by three and rounds away any fraction, so 1234567.8 becomes "1,234,568".
        format = new DecimalFormat("###,###,###,###");
    }

    @Override
    public void a(Entry e, d highlight) {
        // Candle entries read a() instead of b() for the shown number.
        if (e instanceof CandleEntry) {
            CandleEntry entry = (CandleEntry) e;
            valueText.setText("" + format.format(entry.a()));
        } else {
            valueText.setText("" + format.format(e.b()));
        }
    }

    @Override
    public int a(float xpos) {
        // Integer division: a width of 121 gives -60.
        return -(getWidth() / 2);
    }

    @Override
    public int b(float ypos) {
        return -getHeight();
    }
}
