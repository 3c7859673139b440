/*
 * Styles an MPAndroidChart LineChart and fills it with one line of values. styleChart sets the
 * look once. refreshChart then passes 0 and a given maximum to the left axis, after which
 * setChartData replaces the data with a single data set and redraws.
 */
package com.valnorix.cplusschool.Pedometer.core;

import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.b.g;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.d.b.f;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.j;
import com.github.mikephil.charting.f.h;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 主要用于处理与图表有关的逻辑
 */
public class StepChartHelper {
    public static int MODE_DAY = 1;
    public static int MODE_WEEK = 2;
    public static int MODE_MONTH = 3;

    public static StepChartHelper instance;

    /**
     * Lazily creates one shared helper; setChartData is static and needs no instance.
     */
    public static StepChartHelper getInstance() {
        if (instance == null) {
            synchronized (StepChartHelper.class) {
                if (instance == null) {
                    instance = new StepChartHelper();
                }
            }
        }
        return instance;
    }

    /** 设置图表样式 */
    public LineChart styleChart(LineChart lineChart) {
        // The description is empty, and dragging and scaling are both off, so the chart stays
        // fixed in place.
        lineChart.setDescription("");//描述文本
        lineChart.setNoDataText("暂无数据");
        lineChart.setDrawGridBackground(false);//设置表格背景是否网格显示
        lineChart.setDragEnabled(false);//设置是否可以拖动和伸缩图表
        lineChart.setScaleEnabled(false);

        XAxis x = lineChart.getXAxis();
        x.d(true);//显示X值点评所在的线
        x.b(true);//显示y坐标轴的水平线
        x.a(true);//显示所有x
        x.e(0);// 设置标签的距离
        x.a(XAxis.XAxisPosition.BOTTOM);//显示在坐标系中的位置
        x.e(10f);//设置坐标系文字大小
        x.c(0xff000000);
        x.e(true);// 缩放时，不改变数据的显示比例

        x.a(0xff000000); //定义每个标签的颜色
        x.b (0xff000000);// 设置坐标轴的颜色
        lineChart.getAxisRight().d(false);//设置右边y轴是否显示
        lineChart.getAxisLeft().a(true);

        Legend l = lineChart.getLegend();
        l.a(Legend.LegendForm.LINE);//显示的样式
        l.d(false);//设置不显示x坐标图例文字描述
        l.a(false);

        lineChart.invalidate();//刷新页面
        // Returns the same chart it was given, after invalidate, so a caller can style and use it
        // in one expression.
        return lineChart;
    }

    /** 填充数据 */
    public static void setChartData(final LineChart lineChart, ArrayList<String> xValues, List<Entry> yValues) {
        LineDataSet lineDataSet = new LineDataSet(yValues, "");

        lineDataSet.c(Color.parseColor("#ffaa66cc"));
        lineDataSet.l(Color.parseColor("#ffaa66cc"));
        lineDataSet.b(false);
        ArrayList<f> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet); // add the datasets

        // create a data object with the datasets
        j lineData = new j(xValues, lineDataSets);
        lineData.a(new g() {
            @Override
            public String a(float value, Entry entry, int dataSetIndex, h viewPortHandler) {
                // Values are shown as whole numbers by casting to int, which truncates toward
                // zero, so 1234.7 becomes "1234".
                int v = (int) value;
                return v + "";
            }
        });
        lineChart.setData(lineData);
        lineChart.b(1000, Easing.EasingOption.Linear); //立即执行的动画(X轴),时间单位是毫秒
        lineChart.a(1000, Easing.EasingOption.Linear);   //立即执行的动画(Y轴)
        lineChart.invalidate();
    }

    /** 刷新图表 */
    public void refreshChart(LineChart lineChart, ArrayList<String> xValues, float lineMax, List<Entry> yValues) {
        // The left axis gets 0 and lineMax before setChartData, so the new data is drawn with
        // these values already in place.
        lineChart.getAxisLeft().a(0.0F);
        lineChart.getAxisLeft().b(lineMax);
        lineChart.invalidate();
        setChartData(lineChart, xValues, yValues);
    }
}
