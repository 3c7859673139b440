/*
 * Drives a dormitory return screen whose content depends on the comma-separated role codes stored
 * under "RIID". In class-teacher mode one summary request fills the overall and per-sex counts,
 * and its dismissProgress then triggers the per-class list request. In leader mode one request
 * builds the counts from per-sex rows, and its dismissProgress then starts three more requests:
 * local/non-local counts, a seven-day per-class line chart, and a per-department list. Every
 * response writes into fields that the RadioGroup listener reads later to redraw the pie chart,
 * and both list requests append to classBeans, which the adapter shares. Tapping a list row opens
 * a detail screen chosen by the same role test.
 */
package com.valnorix.cplusschool.sleeping.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.d.e;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.b.g;
import com.github.mikephil.charting.b.i;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.j;
import com.github.mikephil.charting.data.m;
import com.github.mikephil.charting.f.h;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.leaveSchool.bean.ClassBean;
import com.valnorix.cplusschool.sleeping.bean.SleepingBean;
import com.valnorix.cplusschool.sleeping.leader.SleepingLeaderDetailActivity;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdutcmCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 教师端归寝统计主界面
 */
public class SleepingTeacherMainActivity extends ImmersiveBaseActivity {
    private ImageView backIcon;
    private TextView titleView;
    private TextView tipView;
    private RadioGroup sexGroup;
    private TextView backedCountView;
    private TextView unbackCountView;
    private ListViewInScrollView classListView;
    private int maxValue = 100;
    private PieChart sexPieChart;
    // 折线图
    private LineChart lineChart;
    private LinearLayout chartContainer;
    /**
     * Backed/unback pairs for each pie view (all, boy, girl, local, other). The network handlers
     * fill them, and showPieData and the RadioGroup listener read them. Pairs that no response has
     * filled stay 0.
     */
    private int allBacked;
    private int allUnback;
    private int boyBacked;
    private int boyUnback;
    private int girlBacked;
    private int girlUnback;
    private int localBacked;// 本地
    private int localUnback;
    private int otherBacked;// 非本地
    private int otherUnback;

    /**
     * Two-decimal pattern used by the pie, line and list percentages, e.g. 66.666 formats as
     * "66.67".
     */
    private DecimalFormat percentFormat = new DecimalFormat("0.00");

    /**
     * Reused pie entry list, always in the order backed then unback. Index 0 and 1 line up with
     * legendLabels and with the two colours in showPieData.
     */
    private List<Entry> entries;
    private List<String> legendLabels;
    /**
     * The same list instance is handed to ClassListAdapter, so the department handlers only append
     * here and call notifyDataSetChanged.
     */
    private List<ClassBean> classBeans;
    private ClassListAdapter classAdapter;
    private SharePreferenceUtils preferences;
    /**
     * Role codes parsed from "RIID". An empty preference splits to a single empty string, so
     * neither role branch in init matches and no data request is made.
     */
    private List<String> identityCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleeping_teacher_main);
        // init must run before setListener, because the listeners are attached to views that init
        // looks up. Without it sexGroup and classListView would still be null.
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        tipView = (TextView) findViewById(R.id.tv_sleeping_tishi);
        sexGroup = (RadioGroup) findViewById(R.id.rg_sleeping_sex);
        backedCountView = (TextView) findViewById(R.id.tv_sleeping_backed);
        unbackCountView = (TextView) findViewById(R.id.tv_sleeping_unback);
        classListView = (ListViewInScrollView) findViewById(R.id.lv_sleeping_teacher_class_list);
        // 饼状图
        sexPieChart = (PieChart) findViewById(R.id.line_sleeping_teacher_sex_chat);
        // 折线图
        lineChart = (LineChart) findViewById(R.id.line_main_chat);
        chartContainer = (LinearLayout) findViewById(R.id.ll_linechart);
        // chart style
        setupPieChart(sexPieChart);

        setupLineChart(lineChart);

        // The adapter is bound to an empty list first. Rows appear once a department handler
        // appends and notifies.
        classBeans = new ArrayList<ClassBean>();
        classAdapter = new ClassListAdapter(this, classBeans);
        classListView.setAdapter(classAdapter);

        // Legend labels are fixed at two, matching the two entries that every pie redraw adds.
        entries = new ArrayList<Entry>();
        legendLabels = new ArrayList<String>();
        legendLabels.add("已归寝");
        legendLabels.add("未归寝");

        // E.g. "1,2" gives ["1","2"]. Because "2" is tested first, that user gets the
        // class-teacher layout, and the click handler applies the same precedence.
        identityCodes = Arrays.asList(preferences.getString("RIID", "").split(","));
        // Class-teacher mode hides the local/non-local radio buttons and the line chart container.
        // Its local/other counters are never loaded, so hiding the buttons keeps those zeros
        // unreachable.
        if (identityCodes.contains("2")) {// 班级教师
            titleView.setText("所管班级学生归寝");
            tipView.setText("所管学生的归寝概况");
            findViewById(R.id.tv_sleeping_teacher_local).setVisibility(View.GONE);
            findViewById(R.id.tv_sleeping_teacher_nonlocal).setVisibility(View.GONE);
            chartContainer.setVisibility(View.GONE);
            loadSleepSummary();
        } else if (identityCodes.contains("1")) {
            titleView.setText("学生归寝");
            tipView.setText("全校学生的归寝概况");
            titleView.setText(getIntent().getStringExtra("functionName"));
            findViewById(R.id.tv_sleeping_teacher_local).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_sleeping_teacher_nonlocal).setVisibility(View.VISIBLE);
            chartContainer.setVisibility(View.VISIBLE);
            loadLeaderData();
        }
    }

    /**
     * Class-teacher summary request for both sexes (sex "0") with state "0". It fills the
     * all/boy/girl pairs straight from server totals and draws the "all" pie.
     */
    private void loadSleepSummary() {
        e.a(this, 0, getString(R.string.loading));
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getSleepListBySearchNoGroup");
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("sex", "0");
        params.a("state", "0");
        com.ab.http.e.a(SleepingTeacherMainActivity.this).a(url, params,
                new BaseResponseHandler(SleepingTeacherMainActivity.this, false, params) {
                    @Override
                    public void onDataReceived(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            allBacked = Function.getInstance().getInteger(jsonObject, "isback");
                            allUnback = Function.getInstance().getInteger(jsonObject, "noback");
                            boyBacked = Function.getInstance().getInteger(jsonObject, "boy");
                            boyUnback = Function.getInstance().getInteger(jsonObject, "noboy");
                            girlBacked = Function.getInstance().getInteger(jsonObject, "girl");
                            girlUnback = Function.getInstance().getInteger(jsonObject, "nogirl");
                            // Entries are appended without clearing, so this relies on the list
                            // still being empty from init. The RadioGroup listener clears before
                            // each later redraw.
                            entries.add(new Entry((float) allBacked, 0));
                            entries.add(new Entry((float) allUnback, 1));
                            showPieData(entries, 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        loadDepartmentForTeacher();
                    }
                });
    }

    /**
     * Leader summary request. Unlike the teacher path, the server returns per-sex rows and the
     * unback counts are derived locally.
     */
    private void loadLeaderData() {
        e.a(this, 0, getString(R.string.loading));
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getBoyAndGrilForLeader");
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("state", "0");
        com.ab.http.e.a(SleepingTeacherMainActivity.this).a(url, params,
                new BaseResponseHandler(SleepingTeacherMainActivity.this, false, params) {
                    @Override
                    public void onDataReceived(String data) {
                        try {
                            // "data" holds a JSON array as a string and is parsed a second time.
                            // Malformed text throws JSONException, which is only printed, and the
                            // pie is then not drawn.
                            JSONObject jsonObject = new JSONObject(data);
                            String dataStr = Function.getInstance().getString(jsonObject, "data");
                            JSONArray jsonArray = new JSONArray(dataStr);
                            int total = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                // Totals use +=, so they sum across all rows. Rows whose sex is
                                // neither 1 nor 2 still count toward the overall figures but
                                // toward no per-sex pair.
                                allBacked += Function.getInstance().getInteger(jo, "count");
                                total += Function.getInstance().getInteger(jo, "total");
                                int sex = Function.getInstance().getInteger(jo, "sex");
                                // Worked example: a row with sex 1, count 40, total 50 gives
                                // boyBacked 40 and boyUnback 10. A row with sex 2, count 30, total
                                // 35 gives girlBacked 30 and girlUnback 5.
                                if (sex == 1) {
                                    int boyTotal = Function.getInstance().getInteger(jo, "total");
                                    boyBacked += Function.getInstance().getInteger(jo, "count");
                                    boyUnback += (boyTotal - Function.getInstance().getInteger(jo, "count"));
                                } else if (sex == 2) {
                                    int girlTotal = Function.getInstance().getInteger(jo, "total");
                                    girlBacked += Function.getInstance().getInteger(jo, "count");
                                    girlUnback += (girlTotal - Function.getInstance().getInteger(jo, "count"));
                                }
                            }
                            // Continuing the example: allBacked 70, total 85, so allUnback is 15.
                            allUnback = total - allBacked;

                            entries.add(new Entry((float) allBacked, 0));
                            entries.add(new Entry((float) allUnback, 1));
                            showPieData(entries, 0);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        loadLocalOther();
                        loadClassCollection();
                        loadDepartmentForLeader();
                    }
                });
    }

    /**
     * 获取一周内数据，按班级
     */
    private void loadClassCollection() {
        // Requests seven days of per-class return counts and turns them into one line per class,
        // with dates on the x axis.
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getAllCollByClass");
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("day", 7);
        com.ab.http.e.a(SleepingTeacherMainActivity.this).a(url, params,
                new BaseResponseHandler(SleepingTeacherMainActivity.this, false, params) {
                    @Override
                    public void onDataReceived(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String dataStr = Function.getInstance().getString(jsonObject, "data");
                            // An empty or "[]" payload skips drawing entirely, so the line chart
                            // keeps its no-data text.
                            if (!TextUtils.isEmpty(dataStr) && !"[]".equals(dataStr)) {
                                Map<String, List<SleepingBean>> sleepDatas = new HashMap<String, List<SleepingBean>>();
                                JSONArray jsonArray = new JSONArray(dataStr);
                                ArrayList<String> xVals = new ArrayList<String>();
                                List<String> classArr = new ArrayList<String>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // 数组是二维的
                                    JSONArray jsonArray2 = jsonArray.getJSONArray(i);
                                    for (int j = 0; j < jsonArray2.length(); j++) {
                                        // A fresh list is built for every record, but it is only
                                        // stored when the record's class is seen for the first
                                        // time. Otherwise the bean joins the existing list.
                                        List<SleepingBean> beans = new ArrayList<SleepingBean>();
                                        SleepingBean bean = new SleepingBean();
                                        JSONObject jo = jsonArray2.getJSONObject(j);
                                        String classId = Function.getInstance().getString(jo, "classid");
                                        String ymd = Function.getInstance().getString(jo, "ymd");
                                        int back = Function.getInstance().getInteger(jo, "back");
                                        int total = Function.getInstance().getInteger(jo, "total");
                                        bean.setBack(back);
                                        bean.setTotal(total);
                                        bean.setYmd(ymd);
                                        bean.setClassId(classId);
                                        // Dates collect as unique x labels in first-seen order
                                        // across all classes.
                                        if (!xVals.contains(ymd)) {
                                            xVals.add(ymd);
                                        }
                                        // classArr keeps classes in first-seen order, and
                                        // showLineData uses that order for both the line order and
                                        // the palette colour index.
                                        if (!sleepDatas.containsKey(classId)) {
                                            beans.add(bean);
                                            sleepDatas.put(classId, beans);
                                            classArr.add(classId);
                                        } else {
                                            sleepDatas.get(classId).add(bean);
                                        }
                                    }
                                }
                                // Only the leader path calls this, which matches the chart
                                // container being visible only in that mode.
                                showLineData(lineChart, xVals, classArr, sleepDatas);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        e.a(SleepingTeacherMainActivity.this);
                    }
                });
    }

    /**
     * Fetches today's local and non-local counts (day 1, state 0) into the local/other fields.
     * Nothing is redrawn here; the values show only when the matching radio is checked.
     */
    private void loadLocalOther() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getLocalOrOtherForLeader");
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("day", 1);
        params.a("state", "0");
        com.ab.http.e.a(SleepingTeacherMainActivity.this).a(url, params,
                new BaseResponseHandler(SleepingTeacherMainActivity.this, false, params) {
                    @Override
                    public void onDataReceived(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String dataStr = Function.getInstance().getString(jsonObject, "data");
                            // "data" is an object whose "local" and "other" values are themselves
                            // JSON strings, so each level is parsed separately.
                            JSONObject jo = new JSONObject(dataStr);
                            String local = Function.getInstance().getString(jo, "local");
                            String other = Function.getInstance().getString(jo, "other");

                            JSONObject jsonLocal = new JSONObject(local);
                            localBacked = Function.getInstance().getInteger(jsonLocal, "back");
                            int total = Function.getInstance().getInteger(jsonLocal, "total");
                            // Unback is derived as total minus back, e.g. back 120 of total 150
                            // gives localUnback 30.
                            localUnback = total - localBacked;

                            JSONObject jsonOther = new JSONObject(other);
                            otherBacked = Function.getInstance().getInteger(jsonOther, "back");
                            int otherTotal = Function.getInstance().getInteger(jsonOther, "total");
                            otherUnback = otherTotal - otherBacked;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Leader list source. Department fields "xym"/"xydm" are stored in the bean's bjm/bjdm slots,
     * so the adapter and click handler can treat departments like classes.
     */
    private void loadDepartmentForLeader() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getDepartmentForLeader");
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("day", 1);
        params.a("state", "0");
        com.ab.http.e.a(SleepingTeacherMainActivity.this).a(url, params,
                new BaseResponseHandler(SleepingTeacherMainActivity.this, false, params) {
                    @Override
                    public void onDataReceived(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String dataStr = Function.getInstance().getString(jsonObject, "data");
                            // Empty or "[]" data leaves the list unchanged and skips the notify.
                            if (!TextUtils.isEmpty(dataStr) && !"[]".equals(dataStr)) {
                                JSONArray jsonArray = new JSONArray(dataStr);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    ClassBean bean = new ClassBean();
                                    bean.setBjm(Function.getInstance().getString(jo, "xym"));
                                    bean.setBjdm(Function.getInstance().getString(jo, "xydm"));
                                    bean.setCount(Function.getInstance().getInteger(jo, "count"));
                                    bean.setTotal(Function.getInstance().getInteger(jo, "total"));
                                    // Rows are appended, never replaced, to the list the adapter
                                    // shares. notifyDataSetChanged after the loop refreshes all of
                                    // them in one pass.
                                    classBeans.add(bean);
                                }
                                classAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        e.a(SleepingTeacherMainActivity.this);
                    }
                });
    }

    /**
     * Class-teacher list source for today's per-class counts, read from "bjm"/"bjdm" with the same
     * bean layout as the leader path.
     */
    private void loadDepartmentForTeacher() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getDepartmentForTeacherWithToday");
        params.a("userid", preferences.getString("ROLE_ID", ""));
        com.ab.http.e.a(SleepingTeacherMainActivity.this).a(url, params,
                new BaseResponseHandler(SleepingTeacherMainActivity.this, false, params) {
                    @Override
                    public void onDataReceived(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String dataStr = Function.getInstance().getString(jsonObject, "data");
                            if (!TextUtils.isEmpty(dataStr) && !"[]".equals(dataStr)) {
                                JSONArray jsonArray = new JSONArray(dataStr);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    ClassBean bean = new ClassBean();
                                    // bjdm is what the click handler later passes as "classId",
                                    // and bjm is passed as "className".
                                    bean.setBjm(Function.getInstance().getString(jo, "bjm"));
                                    bean.setBjdm(Function.getInstance().getString(jo, "bjdm"));
                                    bean.setCount(Function.getInstance().getInteger(jo, "count"));
                                    bean.setTotal(Function.getInstance().getInteger(jo, "total"));
                                    classBeans.add(bean);
                                }
                                classAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        e.a(SleepingTeacherMainActivity.this);
                    }
                });
    }

    /**
     * Rebuilds the pie from two entries (backed, unback) and updates the two count labels. type
     * selects which counter pair the labels show: 0 all, 1 boy, 2 girl, 3 local, 4 other.
     */
    private void showPieData(List<Entry> datas, int type) {
        PieDataSet dataSet = new PieDataSet(datas, "");
        dataSet.a(2f);//饼块之间的间隔
        dataSet.c(5f);//选中饼块增大值

        dataSet.b(true);
        // Two colours, applied in entry order: backed first, unback second.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.piechart));
        colors.add(getResources().getColor(R.color.piechart_un));
        dataSet.a(colors);

        // Pairs the fixed two legend labels with the data set by index.
        m data = new m(legendLabels, dataSet);

        // With percent values enabled in setupPieChart, the value here is already a share, e.g. 45
        // backed and 5 unback shows "90.00%" and "10.00%".
        data.a(new g() {
            @Override
            public String a(float value, Entry entry, int dataSetIndex, h viewPortHandler) {
                return percentFormat.format(value) + "%";
            }
        });

        data.b(12f);
        data.b(getResources().getColor(R.color.white));
        sexPieChart.setData(data);
        // undo all highlights
        sexPieChart.setCenterText("");
        sexPieChart.a((com.github.mikephil.charting.c.d[]) null);
        sexPieChart.invalidate();

        // The labels show raw head counts from the fields, not the entry values. A type outside
        // 0–4 leaves the labels as they were.
        if (type == 0) {
            backedCountView.setText(allBacked + "人");
            unbackCountView.setText(allUnback + "人");
        } else if (type == 1) {
            backedCountView.setText(boyBacked + "人");
            unbackCountView.setText(boyUnback + "人");
        } else if (type == 2) {
            backedCountView.setText(girlBacked + "人");
            unbackCountView.setText(girlUnback + "人");
        } else if (type == 3) {
            backedCountView.setText(localBacked + "人");
            unbackCountView.setText(localUnback + "人");
        } else if (type == 4) {

            backedCountView.setText(otherBacked + "人");
            unbackCountView.setText(otherUnback + "人");
        }
    }

    /**
     * One-time pie styling, called from init before any data exists, so the chart shows "暂无数据"
     * until showPieData sets data.
     */
    private void setupPieChart(PieChart chart) {
        chart.setDescription("");
        chart.setNoDataText("暂无数据");
        chart.b(5f, 10f, 5f, 5f);
        chart.setDrawSliceText(false);// 是否显示文本
        chart.setDrawHoleEnabled(true);
        chart.setTransparentCircleColor(Color.TRANSPARENT);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(40f);

        chart.setTransparentCircleRadius(0f);

        chart.setDrawCenterText(true);
        // Makes the chart pass percentages rather than raw counts to the formatter installed in
        // showPieData.
        chart.setUsePercentValues(true);//显示的百分比的值
        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        chart.b(1000, Easing.EasingOption.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.a(2f);
        l.b(2f);

        l.d(false);//设置左下角详情
        l.a(true);
    }

    // 画折线
    private void showLineData(LineChart chart, ArrayList<String> xVals, List<String> classIds,
                              Map<String, List<SleepingBean>> sleepData) {
        // Each point is a percentage, so the left axis labels simply append "%" to the raw float,
        // e.g. 80.0 becomes "80.0%".
        chart.getAxisLeft().b(100f);
        chart.getAxisLeft().a(new i() {

            @Override
            public String a(float value, YAxis yAxis) {
                return value + "%";
            }
        });
        // One LineDataSet per class is collected here and drawn together over the shared xVals
        // labels.
        ArrayList<com.github.mikephil.charting.d.b.f> dataSets = new ArrayList<com.github.mikephil.charting.d.b.f>();// 数据集合
        List<Integer> colors = new ArrayList<Integer>();

        // 遍历班级，每个班级一条折线
        for (int i = 0; i < classIds.size(); i++) {
            // A class past the end of the palette starts it again.
            int color = com.github.mikephil.charting.f.a.d[i % com.github.mikephil.charting.f.a.d.length];
            colors.add(color);

            String classId = classIds.get(i);
            // The key always exists, because showLineData is only given classIds that were added
            // alongside a list in the map.
            List<SleepingBean> sleepingBeans = sleepData.get(classId);

            List<Entry> entryList = new ArrayList<Entry>();// 表示第i条曲线的点

            // The x index is the bean's position in its class list, so the j-th record of each
            // class sits under the j-th date label.
            for (int j = 0; j < sleepingBeans.size(); j++) {
                // A class with total 0 plots 0 instead of dividing by zero, e.g. back 27 of total
                // 30 gives 90.0.
                float value = sleepingBeans.get(j).getTotal() == 0 ? 0f : ((float) sleepingBeans.get(j).getBack() / sleepingBeans.get(j).getTotal()) * 100;
                entryList.add(new Entry(value, j));
            }

            // 创建折线
            LineDataSet set1 = new LineDataSet(entryList, classId + "级");
            set1.c(color);
            set1.d(color);
            set1.a(getResources().getColor(R.color.holo_purple));// 折线圆点的颜色
            set1.l(color);//在折线图上显示具体数值取文字颜色
            set1.d(1f);// 折线粗度
            set1.a(2f);// 折线上的圆点大小
            set1.c(1.5f);
            set1.c(false);
            set1.b(false);
            set1.b(8f);// 显示的字体大小

            dataSets.add(set1);
        }

        // Combines the shared date labels with every class line into one chart data object.
        j lineData = new j(xVals, dataSets);

        // Point labels show two decimals plus "%", e.g. 90.0 becomes "90.00%".
        lineData.a(new g() {
            @Override
            public String a(float value, Entry entry, int dataSetIndex, h viewPortHandler) {
                return percentFormat.format(value) + "%";
            }
        });
        chart.setData(lineData);

        chart.b(1000, Easing.EasingOption.Linear);
        chart.a(1000, Easing.EasingOption.Linear);
        chart.invalidate();
    }

    /**
     * One-time line chart styling from init. Only the left y axis is shown, and the x axis sits at
     * the bottom.
     */
    private void setupLineChart(LineChart mChart) {
        mChart.setDescription("");// 数据描述
        mChart.setNoDataText("没有数据喔~~");// 没有数据时显示的文字
        mChart.setDrawBorders(false);//禁止绘制图表边框
        // With touch disabled, the drag and X-scale settings below have no effect through touch.
        mChart.setTouchEnabled(false); //点击操作图表
        mChart.setDragEnabled(true);// 拖拽
        mChart.setScaleYEnabled(false); // 缩放
        mChart.setScaleXEnabled(true);
        mChart.setDoubleTapToZoomEnabled(false);//双击操作(false)
        mChart.b(500, Easing.EasingOption.Linear);
        mChart.a(500, Easing.EasingOption.Linear);

        Legend l = mChart.getLegend();
        l.d(true);// 图例显示
        l.a(Legend.LegendVerticalAlignment.TOP);

        XAxis xAxis = mChart.getXAxis();

        xAxis.d(true);// 支持x底部坐标线
        xAxis.b(true);//x轴的显示
        xAxis.a(false);//x的网格
        xAxis.c(true);
        xAxis.e(7f);
        xAxis.d(5);
        xAxis.e(0);
        xAxis.f(-35f);
        xAxis.a(XAxis.XAxisPosition.BOTTOM); //x轴的位置
        xAxis.e(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.d(true);//左边y 轴上的值
        leftAxis.e(8f);
        leftAxis.e(true);
        leftAxis.a(false);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.d(false);//右边y轴上的值
    }

    /**
     * Wires the pie filter radios, list row taps and the back icon.
     */
    @Override
    protected void setListener() {
        super.setListener();
        // Each case clears the shared entries and re-adds the chosen pair in backed/unback order,
        // so the legend and colours stay matched. It draws whatever the fields hold at that
        // moment, which is 0 if the request for that pair has not completed.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tv_sleeping_teacher_local://本地
                        entries.clear();
                        entries.add(new Entry((float) localBacked, 0));
                        entries.add(new Entry((float) localUnback, 1));
                        showPieData(entries, 3);
                        break;
                    case R.id.tv_sleeping_teacher_nonlocal:
                        entries.clear();
                        entries.add(new Entry((float) otherBacked, 0));
                        entries.add(new Entry((float) otherUnback, 1));
                        showPieData(entries, 4);
                        break;
                    case R.id.tv_sleeping_teacher_sex_all:// 全部
                        entries.clear();
                        entries.add(new Entry((float) allBacked, 0));
                        entries.add(new Entry((float) allUnback, 1));
                        showPieData(entries, 0);
                        break;
                    case R.id.tv_sleeping_teacher_sex_man:// 男生
                        entries.clear();
                        entries.add(new Entry((float) boyBacked, 0));
                        entries.add(new Entry((float) boyUnback, 1));
                        showPieData(entries, 1);
                        break;
                    case R.id.tv_sleeping_teacher_sex_woman:// 女生
                        entries.clear();
                        entries.add(new Entry((float) girlBacked, 0));
                        entries.add(new Entry((float) girlUnback, 1));
                        showPieData(entries, 2);
                        break;
                }
            }
        });
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Roles are tested in init's order: with both codes the rows are classes.
                if (identityCodes.contains("1") && !identityCodes.contains("2")) {//领导身份
                    intent.setClass(SleepingTeacherMainActivity.this, SleepingLeaderDetailActivity.class);
                    // Leader rows are departments, so the whole bean is passed under
                    // "collegeBean".
                    intent.putExtra("collegeBean", classBeans.get(position));
                } else if (identityCodes.contains("2")) {//班级教师身份
                    // Class-teacher rows pass the class code and name as separate extras. With
                    // neither role the intent has no target class.
                    intent.setClass(SleepingTeacherMainActivity.this, SleepingTeacherStudentListActivity.class);
                    intent.putExtra("classId", classBeans.get(position).getBjdm());
                    intent.putExtra("className", classBeans.get(position).getBjm());
                }
                startActivity(intent);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * List adapter that shows each class or department name with a donut of backed versus total.
     * It reads the activity's classBeans list directly.
     */
    private class ClassListAdapter extends BaseAdapter {
        /**
         * Same instance as the activity's classBeans, so appends made by the network handlers are
         * visible here after notifyDataSetChanged.
         */
        private List<ClassBean> classBeans;
        private Context context;

        public ClassListAdapter(Context context, List<ClassBean> classBeans) {
            this.context = context;
            this.classBeans = classBeans;
        }

        @Override
        public int getCount() {
            // Row count follows the shared list, starting at 0 until a department response
            // arrives.
            return classBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when there is no view to reuse. Otherwise it takes the cached
            // holder from the tag to skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.sleeping_teacher_main_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_class_name);
                holder.progressView = (DonutProgress) convertView.findViewById(R.id.pg_sleeping_teacher_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(classBeans.get(position).getBjm());
            int back = classBeans.get(position).getCount();
            int total = classBeans.get(position).getTotal();
            // The donut range is the row's total and its progress is the backed count, so the arc
            // shows back/total.
            holder.progressView.setMax(total);
            holder.progressView.setProgress(back);
            // The inner text gives the same ratio as a percentage, e.g. 18 of 24 shows "75.00%". A
            // total of 0 shows "0.00%" instead of dividing by zero.
            holder.progressView.setInnerBottomText(percentFormat.format(total == 0 ? 0f : ((float) back / total) * 100) + "%");
            return convertView;
        }

        class ViewHolder {
            private TextView nameView;
            private DonutProgress progressView;
        }
    }
}
