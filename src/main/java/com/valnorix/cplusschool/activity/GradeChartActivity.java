/*
 * Shows a grade summary screen with four charts filled from fixed values in the code. onCreate
 * sets the layout and calls init, which finds the views and builds the pass-count, arts/science,
 * per-course and radar charts in that order. The pass chart is configured inline, while the
 * arts/science and course charts share initBarChart, which adds percent signs and shortens long
 * axis labels. The radar chart compares a historical average score and a historical pass rate for
 * each course. One DecimalFormat field is shared by the number formatters of all three bar charts.
 */
package com.valnorix.cplusschool.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.valnorix.cplusschool.chartmanager.RadarMarkerView;
import com.valnorix.cplusschool.ranklist.chart.ChartHelper;

import edu.cn.sdutcmCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 成绩详情界面
 */

public class GradeChartActivity extends ImmersiveBaseActivity {
    private BarChart passChart, artScienceChart,courseChart;
    private RadarChart radarChart;
    private TextView titleView;
    private ImageView returnButton;
    /**
     * Pattern "0" prints whole numbers with no fraction digits, so 38.0 becomes "38" and 58.6
     * becomes "59".
     */
    private DecimalFormat decimalFormat=new DecimalFormat("0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init runs, because init looks up every chart with
        // findViewById, and without a layout those lookups return null.
        setContentView(R.layout.grade_list_chart);
        init();
    }

    @Override
    protected void init() {
        super.init();
        // Every view field is filled here before any setup method runs, since each setup method
        // reads its chart field directly.
        returnButton=(ImageView) findViewById(R.id.iv_return);
        titleView=(TextView) findViewById(R.id.tv_title);
        passChart=(BarChart) findViewById(R.id.km_chart);
        artScienceChart=(BarChart) findViewById(R.id.wl_chart);
        courseChart=(BarChart) findViewById(R.id.gk_chart);
        radarChart=(RadarChart) findViewById(R.id.pj_chart);
        //通过率
        setupPassChart();
        //文理科
        setupArtScienceChart();
        //各课成绩
        setupCourseChart();
        //成绩评价
        setupRadarChart();
    }
    //通过率
    private void setupPassChart() {
        //初始化样式
        ChartHelper.getInstance().initChart(passChart);
        //设置标题
        ChartHelper.getInstance().setTitle("");
        //设置数据
        ArrayList<String> xVals=new ArrayList<>();
        // Each axis label matches, by position, the bar whose BarEntry index is the same: index 0
        // for passed subjects and index 1 for failed ones.
        xVals.add("通过科目");
        xVals.add("挂科数");
        ArrayList<BarEntry> yVals=new ArrayList<>();
        yVals.add(new BarEntry(38f,0));
        yVals.add(new BarEntry(3f,1));
        //初始化X轴样式
        passChart.getXAxis().e(0);
        passChart.getXAxis().f(0f);
        passChart.getXAxis().c(-5f);
        passChart.getXAxis().e(9f);
        passChart.getLegend().d(false);
        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.b(true);
        set1.b(9f);
        set1.a(10f);
        set1.a(buildColors());
        set1.a(50f);
        set1.a(new String[]{"通过科目","挂科数"});
        // Unlike the formatter in initBarChart, this one adds no percent sign, because the bars
        // hold counts (38 prints as "38").
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return decimalFormat.format(value);
            }
        });
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);
        data.b(0xffff0000);
        data.a(true);
        passChart.setData(data);
        //设置X轴的文字格式
        passChart.getXAxis().setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String s, int i, ViewPortHandler viewPortHandler) {
                //通过科目、挂科数
                return s;
            }
        });
        //设置Y轴文字样式如添加符号
        passChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // The left axis shows plain whole numbers here, including "0" at the bottom, which
                // initBarChart's formatter leaves blank.
                return decimalFormat.format(value);
            }
        });
        passChart.getAxisLeft().a(0f);
        // Turning off touch keeps the chart fixed, so taps and drags do not change it.
        passChart.setTouchEnabled(false);
        //图表显示动画
        passChart.b(1000, Easing.EasingOption.Linear);
        //刷新图表
        passChart.invalidate();
    }

    //文理科
    private void setupArtScienceChart() {
        //初始化样式
        ChartHelper.getInstance().initChart(artScienceChart);
        //设置标题
        ChartHelper.getInstance().setTitle("");
        //设置数据
        ArrayList<String> xVals=new ArrayList<>();
        xVals.add("文科");
        xVals.add("理科");
        ArrayList<BarEntry> yVals=new ArrayList<>();
        // Values are percentages, so initBarChart's "%" formatter turns 37 into "37%".
        yVals.add(new BarEntry(37f,0));
        yVals.add(new BarEntry(63f,1));
        artScienceChart.getLegend().d(false);
        // No colour list is passed, so initBarChart falls back to the two colours from
        // buildColors.
        initBarChart(artScienceChart,xVals,yVals,null,new String[]{"文科","理科"});
    }


    //各课成绩
    private void setupCourseChart() {
        //初始化样式
        ChartHelper.getInstance().initChart(courseChart);
        //设置标题
        ChartHelper.getInstance().setTitle("");
        //设置数据,科目成绩
        String scores="60,10,15,30,5,5,63,59";
        // The names line up one-to-one with the scores above by position: both strings split into
        // 8 parts, and the same index ties a score to its course.
        String names="数据结构课程设计,毛泽东思想和中国特色社会主义理论体系概论,移动设备应用开发,大学英语4,大学体育4,德国社会和文化概论,数据库原理及应用A,数字逻辑与数字系统";
        String [] arrayScore=scores.split(",");
        String [] arrayName=names.split(",");
        ArrayList<String> xVals=new ArrayList<>();
        xVals.addAll(Arrays.asList(arrayName));
        ArrayList<BarEntry> yVals=new ArrayList<>();
        for (int i = 0; i < arrayScore.length; i++) {
            // Float.parseFloat throws NumberFormatException on a blank or non-numeric part, for
            // example from a doubled comma in the scores string.
            yVals.add(new BarEntry(Float.parseFloat(arrayScore[i]),i));
        }
        //设置柱状的颜色
        ArrayList<Integer> colors=new ArrayList<>();
        // The three ColorTemplate arrays are joined into one list so the bars can take colours
        // from all of them.
        for (int i : ColorTemplate.e) {
            colors.add(i);
        }
        for (int i : ColorTemplate.b) {
            colors.add(i);
        }
        for (int i : ColorTemplate.c) {
            colors.add(i);
        }
        //初始化X轴样式
        courseChart.getXAxis().e(0);
        courseChart.getXAxis().f(10f);
        courseChart.getXAxis().c(true);
        // Passing a non-null colour list makes initBarChart use it instead of buildColors; the
        // full course names are passed as labels, while the axis text is shortened.
        initBarChart(courseChart,xVals,yVals,colors,arrayName);
    }



    //雷达图
    private void setupRadarChart() {
        radarChart.setDescription("");
        radarChart.setWebLineWidth(1.0f);
        radarChart.setWebColor(Color.LTGRAY);
        radarChart.setWebLineWidthInner(1.0f);
        radarChart.setWebColorInner(Color.LTGRAY);
        radarChart.setWebAlpha(100);
        radarChart.setRotationEnabled(false);
        // The marker view is built from the radar_markerview layout and tied to this chart.
        RadarMarkerView mv = new RadarMarkerView(this, R.layout.radar_markerview);
        radarChart.setMarkerView(mv);
        radarChart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);
        XAxis xAxis=radarChart.getXAxis();
        xAxis.e(9f);
        xAxis.d(0f);
        xAxis.c(0f);
        xAxis.a(1f);
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String s, int i, ViewPortHandler viewPortHandler) {
                return s;
            }
        });
        YAxis yAxis=radarChart.getYAxis();
        yAxis.e(10f);
        yAxis.a(0f);
        yAxis.b(100f);
        yAxis.c(false);
        radarChart.getLegend().d(true);
        //雷达图数据
        String scores="70,73,85,63,80,90,77,63";
        String passRate="83.5,72,90,58.6,95,97,75,66.3";
        String names="数据结构课程设计,毛泽东思想和中国特色社会主义理论体系概论,移动设备应用开发,大学英语4,大学体育4,德国社会和文化概论,数据库原理及应用A,数字逻辑与数字系统";
        String [] arrayScore=scores.split(",");
        String [] arrayPassRate=passRate.split(",");
        String [] arrayName=names.split(",");
        ArrayList<Entry> yVals=new ArrayList<>();
        ArrayList<Entry> yVals2=new ArrayList<>();
        for (int i = 0; i < arrayScore.length; i++) {
            // Index i places each value on the spoke of the course name at the same position in
            // arrayName.
            yVals.add(new Entry(Integer.parseInt(arrayScore[i]),i));
        }
        for (int i = 0; i < arrayPassRate.length; i++) {
            yVals2.add(new Entry(Float.parseFloat(arrayPassRate[i]),i));
        }
        // Both sets share the same spokes, so each course shows its average score and its pass
        // rate on one web.
        RadarDataSet set1 = new RadarDataSet(yVals, "历史平均分");
        RadarDataSet set2 = new RadarDataSet(yVals2, "历史通过率");
        set1.c(ColorTemplate.e[0]);
        set2.c(ColorTemplate.c[3]);
        ArrayList<IRadarDataSet> sets = new ArrayList<IRadarDataSet>();
        sets.add(set1);
        sets.add(set2);
        // The course names become the spoke labels and are shown in full, because the x-axis
        // formatter above returns them unchanged.
        RadarData data = new RadarData(arrayName, sets);
        data.b(8f);
        data.a(false);
        radarChart.setData(data);
        radarChart.invalidate();
    }


    /**
     * Builds one bar data set from yVals, attaches it to chart with xVals as category labels,
     * installs the percent formatters, and starts the chart's one-second linear animation. The
     * colour list and labels are optional: a null colour list falls back to buildColors, and null
     * labels skip the label call.
     */
    public void initBarChart(final BarChart chart, ArrayList<String> xVals, ArrayList<BarEntry> yVals,
                             ArrayList<Integer> colors,String [] labels){
        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.b(true);
        set1.b(9f);
        set1.a(50f);
        if (colors==null) {
            set1.a(buildColors());
        }else {
            set1.a(colors);
        }
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                // Bar values get a percent sign after rounding, so 63.0 shows as "63%".
                return decimalFormat.format(value)+"%";
            }
        });
        // Only the course and arts/science charts pass labels. A null array skips the call and
        // leaves the data set as it was built.
        if (labels!=null) {
            set1.a(labels);
        }
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);
        data.b(0xffff0000);
        data.a(true);
        chart.setData(data);
        //设置X轴的文字格式，过长时截断
        chart.getXAxis().setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String s, int i, ViewPortHandler viewPortHandler) {
                // Names longer than four characters are cut to their first four plus "...", so an
                // eight-character course name keeps its first four characters and the tooltip-free
                // chart stays readable.
                if (s.length()>4)
                    return s.substring(0,4)+"...";
                return s;
            }
        });
        chart.getAxisLeft().a(0f);
        //设置Y轴文字样式如添加符号
        chart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Positive values print as the raw float plus "%", so 20 shows as "20.0%"; zero
                // and negative values print nothing, which hides the label at the origin.
                return value>0?value+"%":"";
            }
        });
        // Touch is turned off, as it is on the pass chart, so the shared bar charts cannot be
        // dragged or zoomed.
        chart.setTouchEnabled(false);
        //图表显示动画
        chart.b(1000, Easing.EasingOption.Linear);
        //刷新图表
        chart.invalidate();
    }
    /**
     * Returns a new two-colour array each call, taking ColorTemplate.a[1] first and
     * ColorTemplate.a[0] second, for the pass chart and for initBarChart when no colours are
     * given.
     */
    private int[] buildColors(){
        return new int[]{ColorTemplate.a[1],ColorTemplate.a[0]};
    }
}
