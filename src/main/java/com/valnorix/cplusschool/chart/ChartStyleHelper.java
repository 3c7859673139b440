package com.valnorix.cplusschool.chart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;

/**
 * The app's chart look: a pie with a plain hole and percentage values, as the sign-in detail screen
 * sets its pie up.
 */
public class ChartStyleHelper {
    private static final ChartStyleHelper INSTANCE = new ChartStyleHelper();

    public static ChartStyleHelper getInstance() {
        return INSTANCE;
    }

    public void initPieChart(PieChart chart) {
        chart.setDescription("");
        chart.setNoDataText("暂无数据");
        chart.setDrawSliceText(false);
        chart.setDrawHoleEnabled(true);
        chart.setTransparentCircleColor(Color.TRANSPARENT);
        chart.setHoleRadius(40f);
        chart.setTransparentCircleRadius(0f);
        chart.setUsePercentValues(true);
    }
}
