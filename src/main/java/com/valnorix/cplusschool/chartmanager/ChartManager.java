/*
 * Builds one combined chart from two series. showCombinedChart wraps the line and bar entries in
 * data sets named by the static labels, pairs them with the shared x labels and redraws the chart.
 * The labels are static, so setBarLabel and setLineLabel must run before showCombinedChart. The
 * names then hold for every later chart until changed, and both are empty strings if never set.
 */
package com.valnorix.cplusschool.chartmanager;

import android.graphics.Color;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Draws a bar series and a line series over the same x labels in one combined chart; the series'
 * legend names are set beforehand.
 */
public class ChartManager {

    private static String barLabel = "";
    private static String lineLabel = "";

    public static void setBarLabel(String label) {
        barLabel = label;
    }

    public static void setLineLabel(String label) {
        lineLabel = label;
    }

    public static void showCombinedChart(CombinedChart chart, ArrayList<String> labels,
                                         ArrayList<Entry> lineEntries, ArrayList<BarEntry> barEntries) {
        LineDataSet lineSet = new LineDataSet(lineEntries, lineLabel);
        lineSet.d(Color.parseColor("#F57C00"));
        BarDataSet barSet = new BarDataSet(barEntries, barLabel);
        // An empty description keeps the library's default description text off the chart.
        chart.setDescription("");
        chart.setData(new ChartData(labels, Arrays.asList(barSet, lineSet)) {
        });
        chart.invalidate();
    }
}
