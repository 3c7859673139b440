/*
 * Inflates the given layout and writes the highlighted entry's value into its text view as plain
 * text.
 */
package com.valnorix.cplusschool.chartmanager;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.c.d;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import edu.cn.sdutcmCSchool.R;

/**
 * Shows the value of the radar chart's selected point above it.
 */
public class RadarMarkerView extends MarkerView {
	private final TextView content;

	public RadarMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		// The layout passed in must contain tv_marker_content. Otherwise content is null and the
		// first setText throws.
		content = (TextView) findViewById(R.id.tv_marker_content);
	}

	@Override
	public void a(Entry entry, d highlight) {
		content.setText(String.valueOf(entry.b()));
	}

	@Override
	public int a(float xpos) {
		// Returns minus half the view's width, so a marker 120px wide gives -60.
		return -(getWidth() / 2);
	}

	@Override
	public int b(float ypos) {
		return -getHeight();
	}
}
