/*
 * Shows the return-to-dormitory statistics for one ClassBean passed in through the intent: a pie
 * of returned versus not returned, and a stacked percentage bar for each row of the server's class
 * list. onCreate runs init, which finds the views and configures both charts before loadClassData
 * sends the getClassinfoWithColl request. The response handler fills the bar chart from the JSON
 * rows, while its dismissProgress hook fills the pie from the ClassBean's own count and total, so
 * the two charts draw on different sources. One DecimalFormat is shared by both charts' value
 * formatters.
 */
package com.valnorix.cplusschool.sleeping.leader;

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
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.m;
import com.github.mikephil.charting.f.h;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.ranklist.chart.ChartHelper;
import com.valnorix.cplusschool.leaveSchool.bean.ClassBean;

import edu.cn.sdutcmCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 归寝统计详情
 */
public class SleepingLeaderDetailActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private PieChart pieChart;
    private BarChart barChart;
    private TextView backedView ;
    private TextView unbackedView;
    /**
     * Pattern 0.00 always prints two decimals, so 75f becomes 75.00 and 33.333f becomes 33.33 in
     * both charts' labels.
     */
    DecimalFormat decimalFormat =new DecimalFormat("0.00");
    private ClassBean classBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleeping_leader_detail);
        init();
        // setListener must follow init, since it attaches a click handler to a view that init
        // looks up.
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // The ClassBean arrives under the key collegeBean; without it the title is not set and no
        // request is sent, so both charts stay empty.
        classBean = (ClassBean) getIntent().getSerializableExtra("collegeBean");
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        pieChart = (PieChart) findViewById(R.id.line_sleeping_leader_piechat);
        backedView = (TextView) findViewById(R.id.tv_sleeping_backed);
        unbackedView = (TextView) findViewById(R.id.tv_sleeping_unback);
        barChart = (BarChart) findViewById(R.id.barChart);

        //初始化图表，参数都在这里
        setupPieChart(pieChart);
        ChartHelper.getInstance().setupBarChart(barChart);
        ChartHelper.getInstance().setLabel("归寝人数");
        if (classBean != null) {
            titleView.setText(classBean.getBjm());

            loadClassData(classBean.getBjdm());
        }
    }

    /**
     * 根据班级码获取各班级归寝信息
     */
    private void loadClassData(String classCode) {
        String url = AppConfig.cplusApiUrl;
        final CommonRequestParams params = new CommonRequestParams("getClassinfoWithColl");
        // The class code goes out as xydm, while day and state are sent as the fixed values 1 and
        // "0".
        params.put("xydm", classCode);
        params.put("day", 1);
        params.put("state", "0");
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String json) {

                // The whole body is parsed inside one try, so a malformed row aborts the loop
                // before initBarChart and the bar chart never receives partial data.
                try {
                    JSONObject object = new JSONObject(json);
                    String jsonStr = Function.getInstance().getString(object, "data");
                    // An empty data field or the literal [] skips the bar chart entirely, leaving
                    // it without data rather than drawing zero-height bars.
                    if (!TextUtils.isEmpty(jsonStr) && !"[]".equals(jsonStr)) {
                        ArrayList<String> xLabels = new ArrayList<>();
                        ArrayList<BarEntry> yValues = new ArrayList<>();
                        JSONArray array = new JSONArray(jsonStr);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String classid = Function.getInstance().getString(jsonObject, "classid");
                            int count = Function.getInstance().getInteger(jsonObject, "count");
                            int total = Function.getInstance().getInteger(jsonObject, "total");
                            // Labels and entries are appended in the same step so that label i
                            // names the bar at x-index i.
                            xLabels.add(classid);
                            // 已归寝与未归寝所占百分比
                            float[] shares = new float[]{total == 0 ? 0f : (float) count / total * 100, total == 0 ? 0f : (float) (total - count) / total * 100};
                            // A float array makes this a stacked entry whose two segments sum to
                            // 100: count 30 of total 40 gives 75 and 25, and a zero total gives 0
                            // and 0 instead of dividing by zero.
                            BarEntry entry1 = new BarEntry(shares , i);
                            yValues.add(entry1);
                        }
                        initBarChart(barChart, xLabels, yValues);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // set 已归寝和未归寝
                List<Entry> entries = new ArrayList<>();
                // Pie figures come from the intent's ClassBean, not from the response; count 30
                // and total 40 give 30 at index 0 and 10 at index 1.
                int returnedCount = classBean.getCount() ;
                int notReturnedCount = classBean.getTotal() - returnedCount ;
                entries.add(new Entry(returnedCount, 0));
                entries.add(new Entry(notReturnedCount, 1));
                // Labels follow the entry indices, so index 0 names the returned slice and index 1
                // the not-returned slice.
                List<String> xLable = new ArrayList<String>();
                xLable.add("已归寝");
                xLable.add("未归寝");
                updatePieChart(entries, xLable,returnedCount,notReturnedCount);
            }
        });
    }


    /**
     * @Description:  initBarChart
     * 柱状图显示设定
     */
    public void initBarChart(BarChart barChart, ArrayList<String> xAxisValues, ArrayList<BarEntry> yAxisValues) {
        // One data set holds every stacked entry, so all bars share the same two segment colors
        // and value formatter; the x values must be in the same order as the entries.
        com.github.mikephil.charting.data.b barDataSet = new com.github.mikephil.charting.data.b(yAxisValues, "");
        barDataSet.c(Color.parseColor("#7EC0EE"));
        barDataSet.b(true);
        //字体大小
        barDataSet.b(9f);
        barDataSet.a(50f);
        barDataSet.a(getBarColors());
        //自定义图标上的数值显示
        barDataSet.a(new g() {
            @Override
            public String a(float value, Entry entry, int i, h viewPortHandler) {
                // Each segment prints its share with two decimals, so a share of 75f is drawn as
                // 75.00%.
                return decimalFormat.format(value) +"%";
            }
        });
        // The stack labels follow the order of shares: the returned share first, then the
        // not-returned share.
        barDataSet.a(new String[]{"已归寝比例", "未归寝比例"});


        ArrayList<com.github.mikephil.charting.d.b.a> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        com.github.mikephil.charting.data.a data = new com.github.mikephil.charting.data.a(xAxisValues, dataSets);
        //字体颜色
        data.b(Color.RED);
        barChart.setData(data);

        // custom ValueFormatter
        barChart.getXAxis().a(new com.github.mikephil.charting.b.h(){

            @Override
            public String a(String s, int i, h h) {
                // Each x label is the row's classid with 级 appended, so a label of 2019 shows as
                // 2019级.
                return s +"级";
            }

        });
        //设置Y轴最大值
        barChart.getAxisLeft().b(100f);
        //设置Y轴的显示格式
        barChart.getAxisLeft().a(new i() {
            @Override
            public String a(float v, YAxis baseAxis) {
                // Zero and negative ticks get an empty label; positive ticks use float text, so a
                // tick at 50 reads 50.0%.
                if (v > 0) {
                    return v + "%";

                } else {
                    return "";
                }
            }
        });
        //设置动画效果
        barChart.b(1000, Easing.EasingOption.Linear);
        barChart.invalidate();
    }

    /**
     * Copies the first two entries of that library array, one color per stack segment, in the same
     * order as the segments.
     */
    private int[] getBarColors() {
        int[] colors = new int[2];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = com.github.mikephil.charting.f.a.e[i];
        }
        return colors;
    }

    /**
     * @param values   当前的数据值
     * @param xVals    xAxis的数据，
     * @param returnedCount 已归寝
     * @param notReturnedCount 未归寝
     */
    private void updatePieChart(List<Entry> values, List<String> xVals, int returnedCount, int notReturnedCount) {
        // create a dataset
        PieDataSet set1 = new PieDataSet(values, "");
        set1.a(2f);
        set1.c(5f);
        set1.b(true);
        // Colors are matched to slices in entry order, so piechart colors the returned slice and
        // piechart_un the not-returned one.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.piechart));
        colors.add(getResources().getColor(R.color.piechart_un));
        set1.a(colors);
        m data = new m(xVals, set1);
        data.a(new g() {
            @Override
            public String a(float value, Entry entry, int dataSetIndex, h viewPortHandler) {
                // With percent values enabled in setupPieChart, the formatter receives each
                // slice's percentage: 30 of 40 prints as 75.00%, and an empty slice gets no label.
                if (value > 0) {
                    return decimalFormat.format(value) + "%";
                } else {
                    return "";
                }
            }
        });
        data.b(12f);
        data.b(getResources().getColor(R.color.white));
        pieChart.setData(data);
        pieChart.setCenterText("");
        pieChart.a((com.github.mikephil.charting.c.d[]) null);

        pieChart.invalidate();
        //下面文字显示
        backedView.setText(returnedCount+"人");
        unbackedView.setText(notReturnedCount+"人");
    }

    /**
     * @Description: 初始化饼图
     */
    private void setupPieChart(PieChart pieChart) {
        // Only fixed settings are applied here; data arrives later through updatePieChart, and
        // until then the chart shows its no-data text.
        pieChart.setDescription("");
        pieChart.setNoDataText("暂无数据");
        pieChart.b(5f, 10f, 5f, 5f);
        //只显示value
        pieChart.setDrawSliceText(false);

        //在饼图中显示内部圆形
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleColor(Color.TRANSPARENT);
        //透明圈
        pieChart.setTransparentCircleAlpha(110);

        //内部圆形的大小
        pieChart.setHoleRadius(40f);
        pieChart.setTransparentCircleRadius(0);

        //显示中心文字
        pieChart.setDrawCenterText(true);
        //当前的百分比
        pieChart.setUsePercentValues(true);
        //起始角度
        pieChart.setRotationAngle(0);

        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        //显示动画
        pieChart.b(1000, Easing.EasingOption.EaseInOutQuad);

        //图注设置
        Legend legend = pieChart.getLegend();
        legend.a(2f);
        legend.b(2f);
        legend.d(false);
        legend.a(true);
    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
