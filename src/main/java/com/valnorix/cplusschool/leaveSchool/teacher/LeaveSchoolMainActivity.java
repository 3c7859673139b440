/*
 * Shows how many students are in or away from school, as a two-slice pie chart with totals and a
 * list of progress rings per class or per college. Which data loads depends on comma-separated
 * role ids stored in preferences under "RIID". Role "2" chains a sex summary request and then a
 * per-class request. Role "1" chains a sex-by-days request, then starts a local/other request and
 * a per-college request. Every response writes into shared counter fields and the shared
 * classBeans list, and the radio group later redraws the chart from those counters without any new
 * request.
 */
package com.valnorix.cplusschool.leaveSchool.teacher;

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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.d.e;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.b.g;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.m;
import com.github.mikephil.charting.f.h;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.leaveSchool.bean.ClassBean;
import com.valnorix.cplusschool.leaveSchool.leader.LeaveSchoolLeaderDetailActivity;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdutcmCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveSchoolMainActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TextView mapButton;
    private TextView tipView;
    /**
     * Holds the all, male and female buttons, plus the local and nonlocal buttons, which are
     * visible only on the role "1" path.
     */
    private RadioGroup sexGroup;
    private TextView backedCountView;
    private TextView unbackedCountView;
    private ListViewInScrollView classListView;
    /**
     * The adapter is built on the same list instance as classBeans, so a response that appends to
     * classBeans only needs notifyDataSetChanged to show the new rows.
     */
    private ClassListAdapter adapter;
    private PieChart pieChart;

    private SharePreferenceUtils preferences;
    private List<String> roles;

    /**
     * Rows appear in list order, and item clicks index into this list by position, so any change
     * to it has to be followed by notifyDataSetChanged.
     */
    private List<ClassBean> classBeans;
    /**
     * Reused for every chart redraw: it is cleared and refilled with exactly two entries, x-index
     * 0 for the in-school count and 1 for the away count, in the same order as legendLabels.
     */
    private List<Entry> entries;
    private List<String> legendLabels;

    /**
     * Shared by the chart's slice labels and the list's ring text, so both always show two
     * decimals, e.g. 75 becomes "75.00".
     */
    private DecimalFormat percentFormat = new DecimalFormat("0.00");
    /**
     * Per-sex pairs: the first of each pair is the in-school count and the second the away count.
     * The role "2" path assigns them, while the role "1" path adds into them from the field
     * default of zero, so that load must run only once per activity instance.
     */
    private int maleYes;
    private int maleNo;
    private int femaleYes;
    private int femaleNo;
    /**
     * Combined totals, used for chart type 0 and for the "all" radio button.
     */
    private int allYes;
    private int allNo;
    /**
     * Filled only by loadLocalStatistics from rows whose addr is "local" or "other". On the role
     * "2" path they stay zero, and the matching radio buttons are hidden there.
     */
    private int localYes;
    private int localNo;
    private int otherYes;
    private int otherNo;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.leave_school_teacher_main);
        // init has to come after setContentView because it looks views up by id, and setListener
        // has to come after init because its listeners use the views, lists and roles created
        // there.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();

        preferences = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        mapButton = (TextView) findViewById(R.id.tv_next);
        mapButton.setText("热力图");
        mapButton.setVisibility(View.GONE);
        tipView = (TextView) findViewById(R.id.tv_sleeping_tishi);
        sexGroup = (RadioGroup) findViewById(R.id.rg_sleeping_sex);
        backedCountView = (TextView) findViewById(R.id.tv_sleeping_backed);
        unbackedCountView = (TextView) findViewById(R.id.tv_sleeping_unback);
        classListView = (ListViewInScrollView) findViewById(R.id.lv_sleeping_teacher_class_list);
        pieChart = (PieChart) findViewById(R.id.line_sleeping_teacher_sex_chat);

        classBeans = new ArrayList<>();
        adapter = new ClassListAdapter(this, classBeans);
        classListView.setAdapter(adapter);

        // Styling is applied once here; updatePieChart later replaces only the data.
        stylePieChart(pieChart);
        entries = new ArrayList<>();
        legendLabels = new ArrayList<>();
        legendLabels.add("在校");
        legendLabels.add("离校");

        // RIID is split on commas, so for example "1,2" yields the ids "1" and "2". A value that
        // contains neither id matches no branch below, so nothing loads and the chart keeps its
        // no-data text.
        roles = Arrays.asList(preferences.getString("RIID", "").split(","));
        // Role "2" is tested first, so a user who holds both ids gets the per-class view; the item
        // click handler applies the same precedence.
        if (roles.contains("2")) {
            titleView.setText("所管班级学生在离校信息");
            tipView.setText("所管学生的在离校概况");
            // These buttons are hidden because this path never fills the local and other counters.
            findViewById(R.id.tv_sleeping_teacher_local).setVisibility(View.GONE);
            findViewById(R.id.tv_sleeping_teacher_nonlocal).setVisibility(View.GONE);
            loadSexStatistics();
        } else if (roles.contains("1")) {
            titleView.setText("在离校信息");
            tipView.setText("全校学生的在离校概况");
            // Replaces the title set just above with the launcher's functionName extra; if that
            // extra is missing, the title ends up empty.
            titleView.setText(getIntent().getStringExtra("functionName"));
            findViewById(R.id.tv_sleeping_teacher_local).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_sleeping_teacher_nonlocal).setVisibility(View.VISIBLE);
            loadSexAndDayStatistics();
        }
    }

    /**
     * Requests the sex summary for the stored ROLE_ID with state 0. Here the away total is derived
     * as total minus in-school, not as bno plus wno. For example, byes 30, wyes 20 and total 80
     * give allYes 50 and allNo 30. The per-class request starts from dismissProgress, so the two
     * requests never overlap.
     */
    private void loadSexStatistics() {
        e.a(this, 0, getString(R.string.loading));
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getLeaveListByUseridForSex");
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("state", 0);

        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String data = Function.getInstance().getString(object, "data");
                    JSONObject json = new JSONObject(data);
                    maleYes = Function.getInstance().getInteger(json, "byes");
                    maleNo = Function.getInstance().getInteger(json, "bno");
                    femaleYes = Function.getInstance().getInteger(json, "wyes");
                    femaleNo = Function.getInstance().getInteger(json, "wno");
                    int total = Function.getInstance().getInteger(json, "total");

                    allYes = maleYes + femaleYes;
                    allNo = total - allYes;
                    entries.clear();
                    entries.add(new Entry(allYes, 0));
                    entries.add(new Entry(allNo, 1));
                    // Type 0 makes the count views show the combined figures that were just drawn.
                    updatePieChart(entries, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // Chains the per-class request onto the end of this request instead of starting
                // both from init.
                loadClassStatistics();
            }
        });
    }

    /**
     * Appends one ClassBean per class row, taking count from yes and total from total; the list
     * adapter draws its ring from those two values. Rows are appended, never replaced, so a second
     * call would list every class twice.
     */
    private void loadClassStatistics() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getLeaveListByUseridForClass");
        params.a("userid", preferences.getString("ROLE_ID", ""));

        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String data = Function.getInstance().getString(object, "data");
                    // An empty data string or "[]" is skipped, which leaves both the list and the
                    // adapter untouched.
                    if (!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            ClassBean classBean = new ClassBean();
                            classBean.setBjm(Function.getInstance().getString(json, "bjm"));
                            classBean.setBjdm(Function.getInstance().getString(json, "bjdm"));
                            classBean.setCount(Function.getInstance().getInteger(json, "yes"));
                            classBean.setTotal(Function.getInstance().getInteger(json, "total"));
                            classBeans.add(classBean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // Final step of the role "2" request chain.
                e.a(LeaveSchoolMainActivity.this);
            }
        });
    }

    /**
     * School-wide summary: data is an array of rows, each carrying a sex code and yes/no counts.
     * Rows with sex 1 add into the male counters and rows with sex 2 into the female counters;
     * rows with any other sex value are ignored and counted in neither total. For example, rows
     * (1, 10, 2), (2, 8, 4) and (1, 5, 1) give maleYes 15, maleNo 3, femaleYes 8 and femaleNo 4,
     * so allYes is 23 and allNo is 7.
     */
    private void loadSexAndDayStatistics() {
        e.a(this, 0, getString(R.string.loading));
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getLeaveBoyAndGrilsByDays");
        params.a("userid", preferences.getString("ROLE_ID", ""));

        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String data = Function.getInstance().getString(object, "data");
                    // There is no empty check here, so data that is not a JSON array throws a
                    // JSONException, which is caught below with the counters left unchanged.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        int sex = Function.getInstance().getInteger(json, "sex");
                        if (sex == 1) {
                            maleYes += Function.getInstance().getInteger(json, "yes");
                            maleNo += Function.getInstance().getInteger(json, "no");
                        } else if (sex == 2) {
                            femaleYes += Function.getInstance().getInteger(json, "yes");
                            femaleNo += Function.getInstance().getInteger(json, "no");
                        }
                    }
                    allYes = maleYes + femaleYes;
                    // On this path the away total is the sum of the per-sex away counts, unlike
                    // the total-minus-in-school rule used in loadSexStatistics.
                    allNo = maleNo + femaleNo;
                    entries.clear();
                    entries.add(new Entry(allYes, 0));
                    entries.add(new Entry(allNo, 1));
                    updatePieChart(entries, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // Both follow-up requests start together once the summary finishes. They write to
                // disjoint state, the local counters on one side and classBeans on the other, so
                // it does not matter which one finishes first.
                loadLocalStatistics();
                loadLeaveInfo();
            }
        });
    }

    /**
     * Sums the local and other counters by the addr field. It never redraws the chart: these
     * numbers appear only when the user picks the local or nonlocal button, and a pick made before
     * the reply arrives shows zeros. It has no dismissProgress override, so loadLeaveInfo alone
     * ends the role "1" chain.
     */
    private void loadLocalStatistics() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getLeaveLocalByDays");
        params.a("userid", preferences.getString("ROLE_ID", ""));

        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String data = Function.getInstance().getString(object, "data");
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        String address = Function.getInstance().getString(json, "addr");
                        if ("local".equals(address)) {
                            localYes += Function.getInstance().getInteger(json, "yes");
                            localNo += Function.getInstance().getInteger(json, "no");
                        } else if ("other".equals(address)) {
                            otherYes += Function.getInstance().getInteger(json, "yes");
                            otherNo += Function.getInstance().getInteger(json, "no");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles rows the same way as loadClassStatistics, but each row is a college. xymc and xydm
     * go into the class-name and class-code slots of ClassBean, so the adapter and the click
     * handler read college rows without any change.
     */
    private void loadLeaveInfo() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getLeaveInfoByDays");
        params.a("userid", preferences.getString("ROLE_ID", ""));

        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String data = Function.getInstance().getString(object, "data");
                    if (!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            ClassBean classBean = new ClassBean();
                            classBean.setBjm(Function.getInstance().getString(json, "xymc"));
                            classBean.setBjdm(Function.getInstance().getString(json, "xydm"));
                            classBean.setCount(Function.getInstance().getInteger(json, "yes"));
                            classBean.setTotal(Function.getInstance().getInteger(json, "total"));
                            classBeans.add(classBean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                e.a(LeaveSchoolMainActivity.this);
            }
        });
    }

    /**
     * Rebuilds the pie data from the two entries and sets the count text by type: 0 all, 1 male, 2
     * female, 3 local, 4 other. Any other type still redraws the chart but leaves both count views
     * as they were. The color list follows entry order, so the first color always marks the
     * in-school slice.
     */
    private void updatePieChart(List<Entry> yVals, int type) {
        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.a(2f);
        dataSet.c(5f);
        dataSet.b(true);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.piechart));
        colors.add(getResources().getColor(R.color.piechart_un));

        dataSet.a(colors);
        m data = new m(legendLabels, dataSet);
        data.a(new g() {
            @Override
            public String a(float v, Entry entry, int i, h viewPortHandler) {
                // Because stylePieChart turns on percent values, v arrives as a percentage: 30 in
                // school and 10 away are labelled 75.00% and 25.00%. A zero slice gets empty text,
                // so no "0.00%" label is drawn.
                if (v > 0) {
                    return percentFormat.format(v) + "%";
                }
                return "";
            }
        });
        data.b(12f);
        data.b(getResources().getColor(R.color.white));
        pieChart.setData(data);
        pieChart.setCenterText("");
        // undo all highlights
        pieChart.a((com.github.mikephil.charting.c.d[]) null);
        pieChart.invalidate();

        if (type == 0) {
            // The count views show the raw counts rather than percentages, followed by the
            // per-person unit character.
            backedCountView.setText(allYes + "人");
            unbackedCountView.setText(allNo + "人");
        } else if (type == 1) {
            backedCountView.setText(maleYes + "人");
            unbackedCountView.setText(maleNo + "人");
        } else if (type == 2) {
            backedCountView.setText(femaleYes + "人");
            unbackedCountView.setText(femaleNo + "人");
        } else if (type == 3) {
            backedCountView.setText(localYes + "人");
            unbackedCountView.setText(localNo + "人");
        } else if (type == 4) {
            backedCountView.setText(otherYes + "人");
            unbackedCountView.setText(otherNo + "人");
        }
    }

    /**
     * Called once from init. It draws slices with a 40 percent hole and no slice text, so values
     * appear only through the formatter set in updatePieChart, and it turns on percent values,
     * which that formatter relies on.
     */
    private void stylePieChart(PieChart chart) {
        chart.setDescription("");
        chart.setNoDataText("暂无数据");
        chart.b(5, 10, 5, 5);

        chart.setDrawSliceText(false);
        chart.setDrawHoleEnabled(true);
        chart.setTransparentCircleColor(Color.TRANSPARENT);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(40f);
        chart.setTransparentCircleRadius(0);
        chart.setDrawCenterText(true);
        chart.setUsePercentValues(true);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);  //旋转
        chart.setHighlightPerTapEnabled(true);
        chart.b(1000, Easing.EasingOption.EaseInOutQuad);

        Legend legend = chart.getLegend();
        legend.a(2f);
        legend.b(2f);
        legend.d(false);
        legend.a(true);
    }

    @Override
    protected void setListener() {
        super.setListener();

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case rebuilds the two entries from counters that are already loaded and
                // sends no request, so the chart shows whatever the latest responses left in the
                // fields.
                switch (checkedId) {
                    case R.id.tv_sleeping_teacher_sex_all: {
                        entries.clear();
                        entries.add(new Entry(allYes, 0));
                        entries.add(new Entry(allNo, 1));
                        updatePieChart(entries, 0);
                        break;
                    }
                    case R.id.tv_sleeping_teacher_sex_man: {
                        entries.clear();
                        entries.add(new Entry(maleYes, 0));
                        entries.add(new Entry(maleNo, 1));
                        updatePieChart(entries, 1);
                        break;
                    }
                    case R.id.tv_sleeping_teacher_sex_woman: {
                        entries.clear();
                        entries.add(new Entry(femaleYes, 0));
                        entries.add(new Entry(femaleNo, 1));
                        updatePieChart(entries, 2);
                        break;
                    }
                    case R.id.tv_sleeping_teacher_local: {
                        entries.clear();
                        entries.add(new Entry(localYes, 0));
                        entries.add(new Entry(localNo, 1));
                        updatePieChart(entries, 3);
                        break;
                    }
                    case R.id.tv_sleeping_teacher_nonlocal: {
                        entries.clear();
                        entries.add(new Entry(otherYes, 0));
                        entries.add(new Entry(otherNo, 1));
                        updatePieChart(entries, 4);
                        break;
                    }
                }
            }
        });

        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Uses the same precedence as init: only users who hold role "1" without role "2"
                // go to the leader detail screen with the whole bean, and any user holding "2"
                // goes to the student list with the row's code and name. The list is filled only
                // on those two paths, so every row that can be clicked falls into one of these
                // branches.
                if (roles.contains("1") && !roles.contains("2")) {
                    intent.setClass(LeaveSchoolMainActivity.this, LeaveSchoolLeaderDetailActivity.class);
                    intent.putExtra("collegeBean", classBeans.get(position));
                } else if (roles.contains("2")) {
                    intent.setClass(LeaveSchoolMainActivity.this, LeaveSchoolTeacherStudentListActivity.class);
                    intent.putExtra("classId", classBeans.get(position).getBjdm());
                    intent.putExtra("className", classBeans.get(position).getBjm());
                }
                startActivity(intent);
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored ROLE_ID is appended to the query as-is, with no encoding. This button
                // is hidden in init.
                String urlString = "http://leave-map.example/map.jsp?schoolCode=school&yhbh="
                        + preferences.getString("ROLE_ID", "");
                Intent intent = new Intent(LeaveSchoolMainActivity.this, CommonWebViewActivity.class);
                intent.putExtra("url", urlString);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Adapter over the activity's shared classBeans list. getItem returns null and getItemId
     * returns 0, so callers read rows from classBeans by position instead.
     */
    private class ClassListAdapter extends BaseAdapter {
        private Context context;
        private List<ClassBean> classBeans;

        public ClassListAdapter(Context context, List<ClassBean> classs) {
            this.context = context;
            this.classBeans = classs;
        }

        @Override
        public int getCount() {
            return classBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Recycles row views through the ViewHolder kept in the view tag. The ring's max is the
         * row total and its progress is the count, and the inner text is count over total as a
         * percentage: 45 of 60 shows 75.00%. A total of 0 shows 0.00% rather than dividing by
         * zero.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (null == view) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.sleeping_teacher_main_item, null);
                holder.classNameView = (TextView) view.findViewById(R.id.tv_class_name);
                holder.progressView = (DonutProgress) view.findViewById(R.id.pg_sleeping_teacher_number);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.classNameView.setText(classBeans.get(i).getBjm());
            int progress = classBeans.get(i).getCount();
            int total = classBeans.get(i).getTotal();
            holder.progressView.setMax(total);
            holder.progressView.setProgress(progress);
            holder.progressView.setInnerBottomText(percentFormat.format(total == 0 ? 0f : (float) progress / total * 100) + "%");

            return view;
        }

        class ViewHolder {
            private TextView classNameView;
            private DonutProgress progressView;
        }
    }
}
