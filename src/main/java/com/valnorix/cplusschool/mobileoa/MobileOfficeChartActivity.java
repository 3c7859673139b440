/*
 * Builds a screen of OA usage charts: a pie chart, a combined bar-and-line chart, three bar charts
 * and a multi-line chart, each filled from its own JSON string field. onCreate inflates the
 * layout, then init looks up every chart view and runs one setup method per chart, and setListener
 * wires the return button. Each setup method parses its JSON into x-axis label lists and entry
 * lists, then hands them to the chart library or to the shared helpers ChartHelper, ChartManager
 * and initBarChart. A JSONException in any parse is printed and caught, so that chart is still
 * drawn with whatever entries were collected before the failure.
 */
package com.valnorix.cplusschool.mobileoa;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.b.g;
import com.github.mikephil.charting.b.i;
import com.github.mikephil.charting.c.d;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.d.b.f;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.b;
import com.github.mikephil.charting.data.j;
import com.github.mikephil.charting.data.m;
import com.github.mikephil.charting.f.a;
import com.github.mikephil.charting.f.h;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.chartmanager.ChartManager;
import com.valnorix.cplusschool.ranklist.chart.ChartHelper;

import edu.cn.sdutcmCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OA的各种数据分析界面
 */
public class MobileOfficeChartActivity extends ImmersiveBaseActivity {
    /**
     * View fields stay null until init runs; every setup method and setListener reads them, so
     * they must be called after init.
     */
    private ImageView returnButton;
    private TextView titleView;
    private PieChart pieChart;
    private CombinedChart combinedChart;
    private BarChart barChart;
    private BarChart barChart2;
    private BarChart barChart3;
    private LineChart lineChart;

    /**
     * Hard-coded pie source: a "data" array of ten objects, each with a "name" label and a "value"
     * that is stored as a string but read as a float in setupPieChart.
     */
    private String pieJson = "{\"data\":[{\"name\":\"公文管理\",\"value\":\"340\"},{\"name\":\"会议管理\",\"value\":\"850\"},{\"name\":\"证件借用\",\"value\":\"211\"},{\"name\":\"用章申请\",\"value\":\"1703\"},{\"name\":\"采购审批\",\"value\":\"204\"},{\"name\":\"行政服务\",\"value\":\"119\"},{\"name\":\"信息服务\",\"value\":\"151\"},{\"name\":\"请假申请\",\"value\":\"111\"},{\"name\":\"销假管理\",\"value\":\"121\"},{\"name\":\"出差申请\",\"value\":\"120\"}]}";
    /**
     * Sources for the combined, percentage-bar, app/pc bar, line and third bar charts, parsed once
     * during init; a value that fails to parse leaves its chart with no entries.
     */
    private String startDoJson = "";
    private String gzJson = "";
    private String appPcJson = "";
    private String lineJson = "";
    private String thirdBarJson = "";

    //格式化数据
    DecimalFormat decimalFormat = new DecimalFormat("0");

    /**
     * Layout must be set before init, because init finds every chart by id; setListener runs last
     * because it needs returnButton, which init assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_chart1);
        init();
        setListener();
    }

    /**
     * Looks up all views, then configures each chart; the pie chart field is assigned before
     * setupPieChart because setupPieData writes to the field rather than to its parameter.
     */
    @Override
    protected void init() {
        super.init();
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("OA使用情况分析");

        //初始化图表
        combinedChart = (CombinedChart) findViewById(R.id.combChart);
        pieChart = (PieChart) findViewById(R.id.pie_chart);
        barChart = (BarChart) findViewById(R.id.barChart);
        barChart2 = (BarChart) findViewById(R.id.barChart2);//app和pc访问占比率
        barChart3 = (BarChart) findViewById(R.id.barChart3);
        lineChart = (LineChart) findViewById(R.id.lineChart);

        setupPieChart(pieChart);
        setupCombinedChart();
        setupGzBarChart();
        setupAppPcBarChart();
        setupThirdBarChart();
        // configureLineChart sets axes and legend and then loads the data itself through
        // setupLineChart, so the line chart gets no separate data call here.
        configureLineChart(lineChart);

    }

    /**
     * 设置折线图
     */
    private void setupLineChart(LineChart lineChart) {
        // Left axis labels go through the shared "0" pattern, so a tick at 35.6 is shown as "36".
        lineChart.getAxisLeft().a(new i() {
            @Override
            public String a(float v, YAxis yAxis) {
                return decimalFormat.format(v);
            }
        });
        // One data set is made per line listed in "spList".
        ArrayList<f> dataSets = new ArrayList<f>();
        List<Integer> colors = new ArrayList<>();
        // Colors are concatenated from three library color arrays; line i takes colors.get(i), so
        // more lines than collected colors throws IndexOutOfBoundsException, which the
        // JSONException catch below does not handle.
        for (int c : a.e) {
            colors.add(c);
        }
        for (int c : a.b) {
            colors.add(c);
        }
        for (int c : a.c) {
            colors.add(c);
        }
        // X labels come from "xList"; point j of every line is placed at x index j, so each line's
        // data array should match the label count.
        ArrayList<String> xValues = new ArrayList<>();
        try {
            // "spList" and "xList" hold JSON array text that is read as a string and then parsed
            // again as an array.
            JSONObject jsonObject = new JSONObject(lineJson);
            String spList = Function.getInstance().getString(jsonObject, "spList");
            String xList = Function.getInstance().getString(jsonObject, "xList");
            JSONArray jsonArray = new JSONArray(spList);
            JSONArray dayList = new JSONArray(xList);
            for (int i = 0; i < dayList.length(); i++) {
                String day = dayList.getString(i);
                xValues.add(day);
            }

            // Each element carries a "name", used as the data set label, and a "data" array of
            // integers.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonLine = jsonArray.getJSONObject(i);
                String name = Function.getInstance().getString(jsonLine, "name");
                String data = Function.getInstance().getString(jsonLine, "data");
                List<Entry> yValues = new ArrayList<>();
                JSONArray jsonArray1 = new JSONArray(data);
                for (int j = 0; j < jsonArray1.length(); j++) {
                    int value = jsonArray1.getInt(j);
                    // The value comes first and the x index second, for example the third integer
                    // 12 becomes Entry(12, 2).
                    yValues.add(new Entry(value, j));
                }
                LineDataSet dataSet = new LineDataSet(yValues, name);
                // Several color and style setters share index i so each line keeps a single color
                // across its parts.
                dataSet.c(colors.get(i));
                dataSet.d(colors.get(i));
                dataSet.a(getResources().getColor(R.color.holo_purple));
                dataSet.l(colors.get(i));
                dataSet.d(1f);
                dataSet.a(0f);
                dataSet.c(0f);
                dataSet.a(LineDataSet.Mode.CUBIC_BEZIER);
                dataSet.c(false);
                dataSet.b(false);
                dataSet.b(8f);

                dataSets.add(dataSet);
            }

        } catch (JSONException e) {
            // Failure is only printed; lines built before the failure are still charted below.
            e.printStackTrace();
        }

        // The chart data pairs the label list with all data sets, and its value formatter prints
        // whole numbers.
        j data = new j(xValues, dataSets);
        data.a(new g() {
            @Override
            public String a(float value, Entry entry, int dataSetIndex, h viewPortHandler) {
                return decimalFormat.format(value);
            }
        });
        // Data is set before the two 1000 ms linear animations and the invalidate that redraws the
        // chart.
        lineChart.setData(data);
        lineChart.b(1000, Easing.EasingOption.Linear);
        lineChart.a(1000, Easing.EasingOption.Linear);
        lineChart.invalidate();
    }

    /**
     * gzvalue占比柱状图
     */
    private void setupGzBarChart() {
        // The helper prepares the shared bar styling first; the data and axis settings are then
        // applied by initBarChart.
        ChartHelper.getInstance().setupBarChart(barChart);
        ChartHelper.getInstance().setDescription("");
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
        try {
            // "gzvalue" is a JSON array text of objects with "name" and integer "value".
            JSONObject jsonObject = new JSONObject(gzJson);
            String gzValue = Function.getInstance().getString(jsonObject, "gzvalue");
            JSONArray jsonArray = new JSONArray(gzValue);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject pie = jsonArray.getJSONObject(i);
                String name = Function.getInstance().getString(pie, "name");
                int value = Function.getInstance().getInteger(pie, "value");
                xValues.add(name);
                // Each bar is a two-part stack of the value and its remainder to 100, for example
                // 35 becomes [35, 65], so every bar totals 100 and fits the percent axis.
                float[] vals = new float[2];
                vals[0] = value;
                vals[1] = 100 - value;
                yValues.add(new BarEntry(vals, i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both stack labels are empty strings, so this chart's legend entries carry no text.
        initBarChart(barChart, xValues, yValues, new String[]{"", ""});

    }

    /**
     * app和pc访问占比率
     */
    private void setupAppPcBarChart() {
        // Same helper setup as the percentage chart, but the stack here is an app count and a pc
        // count rather than a value and its remainder.
        ChartHelper.getInstance().setupBarChart(barChart2);
        ChartHelper.getInstance().setDescription("");
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
        try {
            JSONObject jsonObject = new JSONObject(appPcJson);
            String name = Function.getInstance().getString(jsonObject, "name");
            String appvalue = Function.getInstance().getString(jsonObject, "appvalue");
            String pcvalue = Function.getInstance().getString(jsonObject, "pcvalue");
            JSONArray appArray = new JSONArray(appvalue);
            JSONArray pcArray = new JSONArray(pcvalue);

            // The loop length comes from appArray alone; a shorter pcArray makes getJSONObject
            // throw at the missing index, ending the loop with the bars built so far.
            for (int i = 0; i < appArray.length(); i++) {
                JSONObject appJson = appArray.getJSONObject(i);
                // The app and pc objects at the same index form one bar, each read from its
                // "value" key.
                JSONObject pcJson = pcArray.getJSONObject(i);

                int appValue = Function.getInstance().getInteger(appJson, "value");
                int pcValue = Function.getInstance().getInteger(pcJson, "value");
                float[] vals = new float[2];
                vals[0] = appValue;
                vals[1] = pcValue;
                yValues.add(new BarEntry(vals, i));
            }
            // Names are parsed only after all bars, so any failure inside the loop leaves the x
            // labels empty even if some bars were added.
            JSONArray nameArray = new JSONArray(name);
            for (int i = 0; i < nameArray.length(); i++) {
                xValues.add(nameArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These x-axis calls run before initBarChart, which later only replaces the axis label
        // formatter.
        barChart2.getXAxis().e(0);
        barChart2.getXAxis().f(15f);
        barChart2.getXAxis().c(-5f);
        barChart2.getXAxis().e(7f);
        // Only the first stack segment gets a legend label ("app"); the second is left blank.
        initBarChart(barChart2, xValues, yValues, new String[]{"app", ""});

    }

    /**
     * 第三个柱状图
     */
    private void setupThirdBarChart() {
        // Colors are gathered as in the line chart and then given to the single bar data set, one
        // bar per value.
        List<Integer> colors = new ArrayList<>();
        for (int c : a.e) {
            colors.add(c);
        }
        for (int c : a.b) {
            colors.add(c);
        }
        for (int c : a.c) {
            colors.add(c);
        }
        ChartHelper.getInstance().setupBarChart(barChart3);
        ChartHelper.getInstance().setDescription("");
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
        // A bar and its label are appended in the same iteration, so a short name array throws
        // before the bar at that index has a label.
        try {
            JSONObject jsonObject = new JSONObject(thirdBarJson);
            String name = Function.getInstance().getString(jsonObject, "");
            String appvalue = Function.getInstance().getString(jsonObject, "");
            JSONArray appArray = new JSONArray(appvalue);
            JSONArray nameArray = new JSONArray(name);
            // Plain integer values build unstacked bars, unlike the two percentage charts.
            for (int i = 0; i < appArray.length(); i++) {
                int appValue = appArray.getInt(i);
                yValues.add(new BarEntry(appValue, i));
                xValues.add(nameArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        barChart3.getXAxis().e(0);
        barChart3.getXAxis().f(0f);
        barChart3.getXAxis().c(-5f);
        barChart3.getXAxis().e(9f);
        barChart3.getLegend().d(false);

        // Built inline, not through initBarChart, because values print as plain whole numbers with
        // no "%" and there is no fixed 0 to 110 axis.
        b bds = new b(yValues, "");
        bds.b(true);
        bds.b(9f);
        bds.a(10f);
        bds.a(colors);
        bds.a(new g() {
            @Override
            public String a(float value, Entry entry, int dataSetIndex, h viewPortHandler) {
                return decimalFormat.format(value);
            }
        });
        ArrayList<com.github.mikephil.charting.d.b.a> dataSets = new ArrayList<>();
        dataSets.add(bds);

        // One data set wrapped with the x labels; the same wrapper settings as initBarChart
        // follow.
        com.github.mikephil.charting.data.a dataa = new com.github.mikephil.charting.data.a(xValues, dataSets);
        dataa.b(Color.RED);
        dataa.a(true);
        barChart3.setData(dataa);

        // Returns each label unchanged.
        barChart3.getXAxis().a(new com.github.mikephil.charting.b.h() {
            @Override
            public String a(String originalValue, int index, h viewPortHandler) {
                return originalValue;
            }
        });
        // Whole-number axis labels through the shared "0" format.
        barChart3.getAxisLeft().a(new i() {
            @Override
            public String a(float v, YAxis yAxis) {
                return decimalFormat.format(v);
            }
        });
        // Touch is disabled, then the 1000 ms animation runs before the redraw.
        barChart3.setTouchEnabled(false);
        barChart3.b(1000, Easing.EasingOption.Linear);
        barChart3.invalidate();

    }

    /**
     * 各功能占比饼图
     */
    private void setupPieChart(PieChart mChart) {
        // Styling is applied first; the data is parsed and set at the end through setupPieData.
        mChart.setDescription("");
        mChart.setNoDataText("");
        mChart.b(5f, 10f, 5f, 5f);
        //是否绘制扇区文字
        mChart.setDrawSliceText(false);
        //设置圆环中间是否有圆洞
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);
        //设置半透明的颜色
        mChart.setTransparentCircleColor(Color.WHITE);
        //设置半透明的透明度
        mChart.setTransparentCircleAlpha(110);
        //设置圆环中间的圆洞半径
        mChart.setHoleRadius(0);
        //设置半透明的半径
        mChart.setTransparentCircleRadius(0);
        //设置是否绘制圆洞的内容(即中间文字)
        mChart.setDrawCenterText(false);
        //设置是否使用百分比
        mChart.setUsePercentValues(false);
        // 初始旋转角度
        mChart.setRotationAngle(0);
        // 可以手动旋转
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);
        mChart.b(1000, Easing.EasingOption.EaseInOutQuad);
        // Legend is placed above the chart at the right.
        Legend l = mChart.getLegend();
        l.a(Legend.LegendPosition.ABOVE_CHART_RIGHT);// 设置比例图的位置
        l.a(1f);
        l.b(1f);
        l.d(true);
        l.a(true);
        //解析饼图数据
        try {
            List<Entry> yValues = new ArrayList<>();
            List<String> xValues = new ArrayList<>();
            // Parses the hard-coded pieJson: each "data" object becomes one slice, with its index
            // i as the x position and its name as the label.
            JSONObject jsonObject = new JSONObject(pieJson);
            String data = Function.getInstance().getString(jsonObject, "data");
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject pie = jsonArray.getJSONObject(i);
                String name = Function.getInstance().getString(pie, "name");
                // Values are stored as strings such as "340" and are read as floats here.
                float value = Function.getInstance().getFloat(pie, "value");
                xValues.add(name);
                yValues.add(new Entry(value, i));
            }
            // Called only when the whole array parses; a JSONException skips it, leaving the pie
            // with no data.
            setupPieData(yValues, xValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the pie data from matching lists: entry i belongs to name i.
     */
    private void setupPieData(List<Entry> entries, List<String> names) {
        // 设置数据
        PieDataSet lDataSet = new PieDataSet(entries, "");
        lDataSet.a(3f);
        lDataSet.c(5f);
        lDataSet.b(true);
        // 设置颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : a.e) {
            colors.add(c);
        }
        for (int c : a.b) {
            colors.add(c);
        }
        for (int c : a.c) {
            colors.add(c);
        }
        lDataSet.a(colors);
        lDataSet.a(true);
        // Slice labels come from names, with the value text drawn in white.
        m lpieData = new m(names, lDataSet);
        lpieData.b(10f);
        lpieData.b(getResources().getColor(R.color.white));
        // Writes to the pieChart field rather than a parameter, so the field must be set before
        // this runs.
        pieChart.setData(lpieData);
        pieChart.setCenterText("");
        // A null array is passed to the chart's d[]-typed method.
        pieChart.a((d[]) null);
        pieChart.invalidate();
    }

    /**
     * 折线柱状组合图
     */
    private void setupCombinedChart() {
        //设置描述
        combinedChart.setDescription("");
        // Bar entries stack two values per time point, line entries hold one value, and labels
        // hold the time text.
        ArrayList<BarEntry> bardata = new ArrayList<>();
        ArrayList<Entry> linedata = new ArrayList<>();
        ArrayList<String> lablelist = new ArrayList<>();
        try {
            // Four arrays are read by index; the loop length comes from the "startkey" array
            // alone.
            JSONObject jsonObject = new JSONObject(startDoJson);
            String startkey = Function.getInstance().getString(jsonObject, "startkey");
            String Dokey = Function.getInstance().getString(jsonObject, "dokey");
            String allkey = Function.getInstance().getString(jsonObject, "");
            String time = Function.getInstance().getString(jsonObject, "");
            JSONArray startKeyArray = new JSONArray(startkey);
            JSONArray doKeyArray = new JSONArray(Dokey);
            JSONArray allKeyArray = new JSONArray(allkey);
            JSONArray timeArray = new JSONArray(time);
            // Any shorter array throws JSONException mid-loop; the time label is read last, after
            // the bar and line entries are added, so a short time array leaves those two lists one
            // entry longer than the labels.
            for (int i = 0; i < startKeyArray.length(); i++) {
                int startKeyvalue = startKeyArray.getInt(i);
                int DoKeyValue = doKeyArray.getInt(i);
                int allKeyValue = allKeyArray.getInt(i);
                // The stack is [start, do] for point i, for example start 4 and do 9 give
                // BarEntry([4, 9], i).
                float[] vals = new float[2];
                vals[0] = startKeyvalue;
                vals[1] = DoKeyValue;
                bardata.add(new BarEntry(vals, i));
                linedata.add(new Entry(allKeyValue, i));
                lablelist.add(timeArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Static labels are set first, then the chart is built from the label, line and bar lists.
        ChartManager.setBarLabel("");
        ChartManager.setLineLabel("");
        ChartManager.showCombinedChart(combinedChart, lablelist, linedata, bardata);

    }

    /**
     * 将BarChart添加到界面的具体实现
     */
    public void initBarChart(BarChart barChart, ArrayList<String> xValues, ArrayList<BarEntry> yValues, String[] legendLabels) {
        // Shared builder for the two percentage bar charts: one stacked data set, the two-color
        // pair from getBarColors, and "%" value labels.
        b bds = new b(yValues, "");
        bds.b(true);
        bds.b(9f);
        bds.a(10f);
        bds.a(getBarColors());
        // Appends "%" after whole-number rounding, for example 64.7 prints as "65%".
        bds.a(new g() {
            @Override
            public String a(float value, Entry entry, int dataSetIndex, h viewPortHandler) {
                return decimalFormat.format(value) + "%";
            }
        });
        // Stack labels are applied only when an array is given; both callers pass a two-element
        // array.
        if (legendLabels != null) {
            bds.a(legendLabels);
        }
        ArrayList<com.github.mikephil.charting.d.b.a> dataSets = new ArrayList<>();
        dataSets.add(bds);
        // One data set is paired with the x labels.
        com.github.mikephil.charting.data.a dataa = new com.github.mikephil.charting.data.a(xValues, dataSets);
        dataa.b(Color.RED);
        dataa.a(true);
        barChart.setData(dataa);
        // Returns each label unchanged.
        barChart.getXAxis().a(new com.github.mikephil.charting.b.h() {
            @Override
            public String a(String originalValue, int index, h viewPortHandler) {
                return originalValue;
            }
        });
        // The left axis gets the numbers 110 and 0 through two setters; percent stacks total up to
        // 100.
        barChart.getAxisLeft().b(110f);
        barChart.getAxisLeft().a(0f);
        // Float concatenation keeps the decimal, so 20 shows as "20.0%", while 0 and negatives
        // show no label.
        barChart.getAxisLeft().a(new i() {
            @Override
            public String a(float v, YAxis yAxis) {
                return v > 0f ? v + "%" : "";
            }
        });
        // Touch is turned off before the 1000 ms animation and the redraw.
        barChart.setTouchEnabled(false);
        barChart.b(1000, Easing.EasingOption.Linear);
        barChart.invalidate();
    }

    /**
     * Returns a.a[1] then a.a[0] in that order; both charts built by initBarChart share this pair.
     */
    private int[] getBarColors() {
        int[] barColors = new int[2];
        barColors[0] = a.a[1];
        barColors[1] = a.a[0];
        return barColors;
    }

    /**
     * Sets touch, scale, legend and axis options first, then loads the data by calling
     * setupLineChart; any other order would apply the data before the options.
     */
    private void configureLineChart(LineChart lineChart) {
        //设置描述
        lineChart.setDescription("");
        //设置提示(没有数据的时候显示)
        lineChart.setNoDataText("");
        //是否在折线图上添加边框
        lineChart.setDrawBorders(false);
        lineChart.setTouchEnabled(true); // 设置是否可以触摸
        lineChart.setDragEnabled(true);// 是否可以拖拽
        lineChart.setScaleYEnabled(false);// Y轴可否缩放
        lineChart.setScaleXEnabled(true);
        lineChart.setDoubleTapToZoomEnabled(false);

        // Legend is drawn horizontally at the top, above the chart at the right.
        Legend legend = lineChart.getLegend();
        legend.d(true);
        legend.a(Legend.LegendVerticalAlignment.TOP);  //垂直方向的位置
        legend.a(Legend.LegendOrientation.HORIZONTAL);  //排列的方式
        legend.a(true);

        legend.a(Legend.LegendPosition.ABOVE_CHART_RIGHT);

        //x轴
        XAxis xAxis = lineChart.getXAxis();
        xAxis.d(true);

        xAxis.b(true);
        xAxis.a(false);
        xAxis.c(true);
        xAxis.e(9f);
        xAxis.d(5);
        xAxis.e(3);
        xAxis.c(-5f);
        //设置x轴显示的位置
        xAxis.a(XAxis.XAxisPosition.BOTTOM);
        xAxis.e(false);

        //y轴
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.d(true);

        leftAxis.e(10f);
        leftAxis.e(true);
        leftAxis.f(0f);
        leftAxis.a(false);

        // Only the left axis stays in use; the right axis gets false through its d setter.
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.d(false);


        //设置lineDatas,刷新图表
        setupLineChart(this.lineChart);
    }

    /**
     * The return button ends the activity with finish().
     */
    @Override
    protected void setListener() {
        super.setListener();
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
