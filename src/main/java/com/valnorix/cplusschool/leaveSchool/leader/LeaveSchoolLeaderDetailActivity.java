/*
 * Shows a leader's view of one class group's in-school versus away counts. A pie chart is built
 * from the counts carried in the launching intent's ClassBean, and a stacked percentage bar chart
 * is built from a per-class server response. onCreate calls init, which binds views, configures
 * both charts and starts the request, then setListener, which wires the bar taps and back button
 * to the views init assigned. Each parsed response row becomes a SleepingBean in sleepingBeans and
 * a label in classIds at the same position as its bar entry, so a tapped bar can be mapped back to
 * its bean and passed to LeaveSchoolLeaderClassDetailActivity.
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
import com.valnorix.cplusschool.leaveSchool.bean.ClassBean;
import com.valnorix.cplusschool.leaveSchool.bean.SleepingBean;
import com.valnorix.cplusschool.ranklist.chart.ChartHelper;

import edu.cn.sdutcmCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离校详情
 */
public class LeaveSchoolLeaderDetailActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;

    private PieChart sleepingPieChart;
    private TextView backedCountView;
    private TextView unbackCountView;
    private BarChart barChart;
    /**
     * Read from the "collegeBean" intent extra; it supplies the title, the request code and the
     * pie counts, and stays null if the extra is absent.
     */
    private ClassBean classBean;

    /**
     * Gives two fixed decimals for the bar value labels, e.g. 75f becomes "75.00".
     */
    DecimalFormat percentFormat= new DecimalFormat("0.00");

    /**
     * X-axis labels for the bar chart, kept in the same order as sleepingBeans so label i names
     * bean i.
     */
    ArrayList<String> classIds=new ArrayList<>();
    /**
     * One bean per response row, looked up by position when a bar is tapped.
     */
    private List<SleepingBean> sleepingBeans=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_school_leader_detail);

        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        classBean= (ClassBean) getIntent().getSerializableExtra("collegeBean");
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);

        sleepingPieChart = (PieChart) findViewById(R.id.line_sleeping_leader_piechat);
        backedCountView = (TextView) findViewById(R.id.tv_sleeping_backed);
        unbackCountView = (TextView) findViewById(R.id.tv_sleeping_unback);
        barChart = (BarChart) findViewById(R.id.barChart);
        // Both charts are configured before any data arrives, so the later setData calls render
        // with these settings.
        initPieChart(sleepingPieChart);
        ChartHelper.getInstance().setupBarChart(barChart);

        ChartHelper.getInstance().setDescription("在离校人数");

        // Without the extra nothing is titled or requested, and no data is set on either chart.
        if(classBean!=null){
            titleView.setText(classBean.getBjm());
            loadLeaveData(classBean.getBjdm());
        }
    }

    /**
     * init passes classBean's getBjdm value here, and it is sent under the xydm key.
     */
    private void loadLeaveData(String xydm) {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams requestParams = new CommonRequestParams("getLeaveInfoByDaysWithXydm");
        SharePreferenceUtils sp = new SharePreferenceUtils(this);
        // The user id comes from the stored ROLE_ID preference, falling back to an empty string.
        requestParams.a("userid", sp.getString("ROLE_ID", ""));
        requestParams.a("xydm",xydm);
        e.a(this).a(url, requestParams, new BaseResponseHandler(LeaveSchoolLeaderDetailActivity.this, true, requestParams) {
            @Override
            public void onDataReceived(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    String dataJson = Function.getInstance().getString(jsonObject, "data");
                    // An empty or "[]" payload skips the bar chart entirely, so no bar data is
                    // set.
                    if (!TextUtils.isEmpty(dataJson) && !"[]".equals(dataJson)) {
                        ArrayList<BarEntry> deptLeaveIdentities=new ArrayList<>();
                        JSONArray classArray=new JSONArray(dataJson);
                        for (int i = 0; i < classArray.length(); i++) {
                            JSONObject jsonData=classArray.getJSONObject(i);
                            String classid=Function.getInstance().getString(jsonData,"classid");
                            int backCount=Function.getInstance().getInteger(jsonData, "yes");
                            int awayCount=Function.getInstance().getInteger(jsonData, "no");
                            // sumCount is the class total, e.g. yes=30 and no=10 give 40.
                            int sumCount=backCount+awayCount;
                            SleepingBean sleepingBean=new SleepingBean();
                            sleepingBean.setBack(backCount);
                            sleepingBean.setTotal(sumCount);
                            sleepingBean.setClassId(classid);

                            sleepingBeans.add(sleepingBean);
                            classIds.add(classid);

                            // Percentages of the class total, e.g. 30 and 10 of 40 give 75 and 25;
                            // a zero total yields 0 for both instead of the NaN that 0/0 would
                            // give.
                            float backPercent=sumCount==0?0f:(float) backCount/sumCount*100;
                            float awayPercent=sumCount==0?0f:(float) awayCount/sumCount*100;
                            // Each bar stacks the two percentages, back first, and uses i as its x
                            // position, matching the index the bean and label just received.
                            deptLeaveIdentities.add(new BarEntry(new float[]{backPercent,awayPercent},i));
                        }
                        initBarChart(barChart,classIds,deptLeaveIdentities);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void c() {
                super.c();
                List<Entry> sleepingQueryEntry = new ArrayList<Entry>();

                // The pie uses the ClassBean's own figures, not the response: count is in-school
                // and the rest of total is away, e.g. total 50 and count 42 give 8 away.
                int backedCount=classBean.getCount();
                int unbackCount=classBean.getTotal()-backedCount;
                sleepingQueryEntry.add(new Entry(backedCount, 0));
                sleepingQueryEntry.add(new Entry(unbackCount, 1));

                // Label order must match the entry indices 0 and 1 and the colour order in
                // setPieData.
                List<String> sleepingQueryString = new ArrayList<String>();
                sleepingQueryString.add("在校");
                sleepingQueryString.add("离校");
                setPieData(sleepingQueryEntry, sleepingQueryString, backedCount, unbackCount);
            }
        });
    }

    /**
     * Builds a single stacked data set from the bar entries, names its two stack segments as the
     * in-school and away ratios, and uses collegeArray as the x-axis labels.
     */
    public void initBarChart(BarChart mBarChart, ArrayList<String> collegeArray, ArrayList<BarEntry> dataList) {
        com.github.mikephil.charting.data.b set1 = new com.github.mikephil.charting.data.b(dataList, "");
        set1.c(Color.parseColor("#7EC0EE"));
        set1.b(true);
        set1.b(9f);
        set1.a(50f);
        set1.a(getChartColors());
        set1.a(new g() {
            @Override
            public String a(float value, Entry entry, int i, h viewPortHandler) {
                // Zero-height segments get an empty label so no "0.00%" text is drawn; the others
                // show e.g. "75.00%".
                if (value > 0) {
                    return percentFormat.format(value) + "%";
                }
                return "";
            }
        });
        set1.a(new String[]{"在校比例","离校比例"});

        ArrayList<com.github.mikephil.charting.d.b.a> dataSets = new ArrayList<com.github.mikephil.charting.d.b.a>();
        dataSets.add(set1);

         com.github.mikephil.charting.data.a data = new  com.github.mikephil.charting.data.a(collegeArray, dataSets);
        data.b(Color.RED);

        mBarChart.setData(data);

        mBarChart.getXAxis().a(new com.github.mikephil.charting.b.h() {
            @Override
            public String a(String value, int index, h viewPortHandler) {
                // Each x label is the class id followed by 级.
                return value + "级";
            }
        });

        mBarChart.getAxisLeft().b(100f);
        mBarChart.getAxisLeft().a(new i() {
            @Override
            public String a(float value, YAxis yAxis) {
                // Axis ticks show the raw float with a percent sign, e.g. "50.0%".
                return value + "%";
            }
        });
        mBarChart.b(1000, Easing.EasingOption.Linear);
        mBarChart.invalidate();
    }

    /**
     * Takes the first two values of a library int array, one for each stacked segment.
     */
    private int[] getChartColors() {
        int[] mColors = new int[2];
        for (int i = 0; i < mColors.length; i++) {
            mColors[i] = com.github.mikephil.charting.f.a.e[i];
        }

        return mColors;
    }

    /**
     * Fills the pie with two slices and copies the raw counts into the two text views beside it.
     */
    private void setPieData(List<Entry> entries, List<String> labels, int backedCount,int unbackCount) {
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.a(2f);
        dataSet.c(5f);
        dataSet.b(true);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Colours apply in entry order: the first goes to the in-school slice, the second to the
        // away slice.
        colors.add(getResources().getColor(R.color.piechart));
        colors.add(getResources().getColor(R.color.piechart_un));


        dataSet.a(colors);

        m data = new m(labels, dataSet);
        data.a(new com.github.mikephil.charting.b.f());
        data.b(12f);
        data.b(getResources().getColor(R.color.white));
        sleepingPieChart.setData(data);
        sleepingPieChart.setCenterText("");

        // undo all highlights
        sleepingPieChart.a((com.github.mikephil.charting.c.d[]) null);
        sleepingPieChart.invalidate();

        backedCountView.setText(""+backedCount);
        unbackCountView.setText(""+unbackCount);
    }

    /**
     * One-time pie set-up called from init: a hole with no transparent ring, no slice text, values
     * shown as percentages, and touch rotation and tap highlighting enabled.
     */
    private void initPieChart(PieChart mChart) {
        mChart.setDescription("");
        mChart.setNoDataText("暂无数据");

        mChart.b(5, 10, 5, 5);

        mChart.setDrawSliceText(false);
        mChart.setDrawHoleEnabled(true);
        mChart.setTransparentCircleColor(Color.TRANSPARENT);
        mChart.setTransparentCircleAlpha(110);

        mChart.setHoleRadius(40f);
        mChart.setTransparentCircleRadius(0f);
        mChart.setDrawCenterText(true);
        mChart.setUsePercentValues(true);
        mChart.setRotationAngle(0);
        // 触摸旋转
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        mChart.b(1000, Easing.EasingOption.EaseInOutQuad);
        Legend l = mChart.getLegend();
        l.a(2f);
        l.b(2f);
        l.d(false);
        l.a(true);

    }


    @Override
    protected void setListener() {
        super.setListener();
        // A tapped bar picks the bean at index e.f(), which must fall within sleepingBeans. It
        // then opens the class detail screen with the class code under xyId and the bean under
        // classBean.
        barChart.setOnChartValueSelectedListener(new c() {
            @Override
            public void a(Entry e, int dataSetIndex, com.github.mikephil.charting.c.d h) {
                SleepingBean sleepingBean=sleepingBeans.get(e.f());
                Intent intent=new Intent(LeaveSchoolLeaderDetailActivity.this,LeaveSchoolLeaderClassDetailActivity.class);
                intent.putExtra("xyId",classBean.getBjdm());
                intent.putExtra("classBean",sleepingBean);
                startActivity(intent);
            }

            @Override
            public void a() {

            }
        });
        // The back arrow just closes this screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
