/*
 * Shows one grade of a college: a pie of in-school versus left counts and a stacked bar per class
 * with both shares as percentages. onCreate runs init and then setListener. init reads the xyId
 * and classBean extras, binds the views, styles both charts and starts the request. The response
 * fills classNames, classIds and the bars, and the pie is built from classBean's own counts once
 * the handler dismisses its progress. Tapping a bar reads the two shared lists to open that
 * class's student list, so the lists must have been filled in the same order as the bars.
 */
package com.valnorix.cplusschool.leaveSchool.leader;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.b.g;
import com.github.mikephil.charting.b.i;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.m;
import com.github.mikephil.charting.f.h;
import com.github.mikephil.charting.listener.c;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.leaveSchool.bean.SleepingBean;
import com.valnorix.cplusschool.leaveSchool.teacher.LeaveSchoolTeacherStudentListActivity;
import com.valnorix.cplusschool.ranklist.chart.ChartHelper;

import edu.cn.sdutcmCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveSchoolLeaderClassDetailActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private PieChart sleepingPieChart;
    private TextView backedCountText;
    private TextView unbackCountText;
    private BarChart classBarChart;

    /**
     * Counts for the whole grade, read once from the intent; loadClassInfo, dismissProgress and
     * the bar listener all dereference it, so they only run safely after init found it non-null.
     */
    private SleepingBean classBean;
    /**
     * College id from the xyId extra; it is sent as depart in the request and passed on as xyId
     * when a bar is tapped.
     */
    private String collegeId;
    /**
     * Two fixed decimals, e.g. a share of 75 is formatted as 75.00 before the % sign is appended.
     */
    DecimalFormat percentFormat = new DecimalFormat("0.00");
    /**
     * Filled from the response in bar order, so a bar's position picks both its name and its id;
     * both lists stay null until a non-empty response arrives.
     */
    private ArrayList<String> classNames;
    private List<String> classIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_school_leader_class_detail);
        // init must run before setListener, because setListener attaches listeners to the views
        // that init looks up.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        collegeId = getIntent().getStringExtra("xyId");
        classBean = (SleepingBean) getIntent().getSerializableExtra("classBean");

        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        sleepingPieChart = (PieChart) findViewById(R.id.line_sleeping_leader_piechat);
        backedCountText = (TextView) findViewById(R.id.tv_sleeping_backed);
        unbackCountText = (TextView) findViewById(R.id.tv_sleeping_unback);
        classBarChart = (BarChart) findViewById(R.id.barChart);

        // Charts are styled before any request, so if classBean is missing or the data is empty
        // they still show their no-data text.
        setupPieChart(sleepingPieChart);
        setupBarChart(classBarChart);

        ChartHelper.getInstance().setLabel("在离校人数");
        // Without classBean the title keeps its layout text and no request is sent.
        if (classBean != null) {
            titleText.setText(classBean.getClassId() + "级");
            loadClassInfo();
        }
    }

    private void loadClassInfo() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getClassInfoByInput");
        // The user id comes from the ROLE_ID preference and falls back to an empty string when it
        // was never stored.
        params.put("userid", new SharePreferenceUtils(this).getString("ROLE_ID", ""));
        //学院
        params.put("depart", collegeId);
        //届数
        params.put("nj", classBean.getClassId());
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                try {
                    JSONObject resultObj = new JSONObject(content);
                    String resultData = Function.getInstance().getString(resultObj, "data");
                    // An empty data string and a literal empty JSON array both skip the bar chart,
                    // which leaves its no-data text showing and the class lists null.
                    if (!TextUtils.isEmpty(resultData)) {
                        if (!"[]".equals(resultData)) {
                            classNames = new ArrayList<>();
                            classIds = new ArrayList<>();
                            ArrayList<BarEntry> entries = new ArrayList<>();
                            JSONArray dataArray = new JSONArray(resultData);
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObj = dataArray.getJSONObject(i);
                                String bjm = Function.getInstance().getString(dataObj, "bjm");
                                String bjdm = Function.getInstance().getString(dataObj, "bjdm");
                                int yes = Function.getInstance().getInteger(dataObj, "yes");
                                int no = Function.getInstance().getInteger(dataObj, "no");
                                classNames.add(bjm);
                                classIds.add(bjdm);
                                // all is a float so the divisions below are floating point; with
                                // ints, yes divided by yes + no would be 0 for any class with
                                // someone away. E.g. yes 30 and no 10 give all 40 and shares {75,
                                // 25}.
                                float all = yes + no;
                                // A class with no counts gets {0, 0} instead of dividing by zero,
                                // which would make both shares NaN.
                                float[] shares = all == 0 ? new float[]{0f, 0f}
                                        : new float[]{(yes / all) * 100, (no / all) * 100};
                                // Each bar stacks the two shares at x index i, the same position
                                // its name and id hold in classNames and classIds.
                                entries.add(new BarEntry(shares, i));
                            }

                            initBarChart(classBarChart, classNames, entries);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; entries parsed before the error are
                    // never drawn.
                    e.printStackTrace();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // The pie uses classBean's counts rather than the response, so it does not depend
                // on anything onDataReceived parsed.
                List<Entry> entries = new ArrayList<>();
                int back = classBean.getBack();
                // The left count is derived, e.g. total 40 and back 32 give 8 离校 beside 32 在校.
                int unback = classBean.getTotal() - back;
                // Entry order matters: index 0 pairs with the 在校 name and the first pie color,
                // index 1 with 离校 and the second.
                entries.add(new Entry(back, 0));
                entries.add(new Entry(unback, 1));

                List<String> name = new ArrayList<String>();
                name.add("在校");
                name.add("离校");
                setPieData(entries, name, back, unback);
            }
        });
    }

    /**
     * Wraps the per-class stacked entries in a single data set with xVals as bar labels, appends 级
     * to x labels and % to y labels, then animates and redraws the chart.
     */
    public void initBarChart(BarChart chart, ArrayList<String> xVals, ArrayList<BarEntry> yVals1) {
        //设置BarData 柱形图每组的名字和值列表
        //注意：DataSet名字是图例显示内容；
        com.github.mikephil.charting.data.b set1 = new com.github.mikephil.charting.data.b(yVals1, "");
        set1.c(Color.parseColor("#7EC0EE"));
        set1.b(true);
        set1.b(9f);
        set1.a(50f);
        set1.a(getBarColors());//设置柱形图的颜色组，循环上色
        set1.a(new g() {
            @Override
            public String a(float value, Entry entry, int dataSetIndex, h viewPortHandler) {
                // Segments of size zero get no label, so a class with shares {0, 0} shows no text
                // at all.
                if(value>0) {
                    return percentFormat.format(value) + "%";
                } else {
                    return "";
                }
            }
        });
        // Legend strings follow the order inside each stacked array: the yes share first, then the
        // no share.
        set1.a(new String[]{"在校比例", "离校比例"});//设置图例字符串组，显示在图例区

        ArrayList<com.github.mikephil.charting.d.b.a> mBarDataSets = new ArrayList<>();
        mBarDataSets.add(set1);
        //添加多组就添加多条，
        com.github.mikephil.charting.data.a barData = new com.github.mikephil.charting.data.a(xVals, mBarDataSets);

        barData.b(Color.RED);//设置柱形图里面的字体颜色

        //添加数据
        chart.setData(barData);
        XAxis xAxis = chart.getXAxis();
        xAxis.a(new com.github.mikephil.charting.b.h() {
            @Override
            public String a(String s, int i, h viewPortHandler) {
                // Each class name is shown with 级 appended.
                return s + "级";
            }
        });
        chart.getAxisLeft().b(100f);

        chart.getAxisLeft().a(new i() {

            @Override
            public String a(float value, YAxis yAxis) {
                // Plain float concatenation without percentFormat, so an axis value of 50 renders
                // as 50.0%.
                return value + "%";
            }
        });
        //设置柱形的动画，设置动画样式，和动画时间
        chart.b(1000, Easing.EasingOption.Linear);
        chart.invalidate();
    }

    /**
     * 设置柱形图的颜色组，循环上色
     */
    private int[] getBarColors() {
        // Exactly two colors, one for each stacked segment, copied from the first two slots of
        // com.github.mikephil.charting.f.a.e.
        int[] colors = new int[2];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = com.github.mikephil.charting.f.a.e[i];
        }
        return colors;
    }

    /**
     * Fixes the bar chart's look before data arrives: taps stay enabled so a bar can be selected,
     * while double-tap zoom and both scale gestures are off and the right y-axis is disabled.
     */
    private void setupBarChart(BarChart chart) {
        chart.setDescription("");
        chart.setNoDataText("暂无数据");
        chart.setTouchEnabled(true);

        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setScaleXEnabled(false);
        //设置边距
        chart.setExtraBottomOffset(20.0f);
        //设置图例
        Legend l = chart.getLegend();
        //设置图例的形状
        l.a(Legend.LegendForm.SQUARE);
        //设置图例的位置
        l.a(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        XAxis xAxis = chart.getXAxis();
        xAxis.f(-20f);
        xAxis.e(7f);
        xAxis.c(-5f);
        xAxis.e(0);
        xAxis.d(10);
        xAxis.a(XAxis.XAxisPosition.BOTTOM);
        xAxis.b(Color.parseColor("#66CDAA"));
        xAxis.a(false);
        xAxis.d(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.e(8f);
        leftAxis.b(Color.parseColor("#66CDAA"));
        leftAxis.a(false);
        leftAxis.f(0f);

        leftAxis.d(true);
        YAxis rightAxis = chart.getAxisRight();
        //设置图表右边的y轴禁用
        rightAxis.d(false);
    }

    /**
     * 设置PieChart内部圆文字和内部圆颜色
     * 设置PieChart是否显示百分比
     * 设置xy轴动画动画
     */
    private void setupPieChart(PieChart chart) {
        // Called once from init; setPieData later only swaps in data and clears the highlight,
        // keeping this styling.
        chart.setDescription("");
        chart.setNoDataText("暂无数据");
        chart.b(5f, 10f, 5f, 5f);
        // 设置是否在PieChart中每个区域显示扇形名字，如果设置后没法和图例结合，显示含糊不清，
        // 这里就不显示了
        chart.setDrawSliceText(false);
        //中间hole
        chart.setDrawHoleEnabled(true);
        //设置半透明圈的颜色是透明
        chart.setTransparentCircleColor(Color.TRANSPARENT);
        //设置半透明圈透明度
        chart.setTransparentCircleAlpha(110);
        //设置hole半径
        chart.setHoleRadius(40f);
        //设置半透明圈半径
        chart.setTransparentCircleRadius(0f);
        //设置中间以触摸后文字显示选中的扇形
        chart.setDrawCenterText(true);
        //显示百分比
        chart.setUsePercentValues(true);
        //设置pieChart图表起始角度
        chart.setRotationAngle(0);
        //设置pieChart图表是否可以手动旋转
        chart.setRotationEnabled(true);
        //设置piecahrt图表点击ChartView Item 是否高亮显示
        chart.setHighlightPerTapEnabled(true);
        //设置XY轴动画，使扇形柱状图挨个呈现
        chart.b(1000, Easing.EasingOption.EaseInOutQuad);
        //设置图例
        Legend l = chart.getLegend();
        l.a(2f);
        l.b(2f);
        l.d(false);
        l.a(true);
    }


    /**
     * Called from dismissProgress with two entries built from classBean. Two colors are paired
     * with the entries by position, the data goes to sleepingPieChart, and the raw counts go to
     * the two text views.
     */
    private void setPieData(List<Entry> pieData, List<String> name, int backed, int unback) {
        //设置饼图数据集
        PieDataSet dataSet = new PieDataSet(pieData, "");
        //设置饼块之间的间隔
        dataSet.a(2f);
        dataSet.c(5f);
        //改变选择某一扇形块时区块大小
        dataSet.b(true);

        //设置每个区域所显示颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // 饼图颜色
        colors.add(getResources().getColor(R.color.piechart));
        // The second color belongs to the second entry, the 离校 count; adding or reordering entries
        // needs the same change here.
        colors.add(getResources().getColor(R.color.piechart_un));
        dataSet.a(colors);

        //重新整理数据
        m pieDataSet = new m(name, dataSet);

        pieDataSet.a(new com.github.mikephil.charting.b.f());
        pieDataSet.b(12f);
        pieDataSet.b(getResources().getColor(R.color.white));

        sleepingPieChart.setData(pieDataSet);
        sleepingPieChart.setCenterText("");
        //清除高亮
        sleepingPieChart.a((com.github.mikephil.charting.c.d[]) null);
        sleepingPieChart.invalidate();
        // The text views show raw counts, while the pie shows percentages because setupPieChart
        // turned percent values on.
        backedCountText.setText(backed + "");
        unbackCountText.setText(unback + "");
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Bars only exist after a non-empty response, and the same response fills classIds and
        // classNames, so a selected bar always has a matching id and name.
        classBarChart.setOnChartValueSelectedListener(new c() {
            @Override
            public void a(Entry entry, int dataSetIndex, com.github.mikephil.charting.c.d highlight) {
                Intent intent = new Intent(LeaveSchoolLeaderClassDetailActivity.this,
                        LeaveSchoolTeacherStudentListActivity.class);
                // The lookup relies on the bar entries having been created with x index i,
                // matching each list position.
                intent.putExtra("classId", classIds.get(entry.f()));
                intent.putExtra("className", classNames.get(entry.f()));
                intent.putExtra("xyId", collegeId);
                // nj repeats classBean's classId, the same value loadClassInfo sent as nj; goType
                // is fixed at 1 from this screen.
                intent.putExtra("nj", classBean.getClassId());
                intent.putExtra("goType", 1);
                startActivity(intent);
            }

            @Override
            public void a() {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen and returns no result to the caller.
                finish();
            }
        });
    }
}
