/*
 * Fetches one vote by the "viId" extra and shows its answer counts as a donut pie chart, beside a
 * table legend of counts and percentages. onCreate runs init first, which finds the views and
 * styles the chart, then getData and setListener. The response handler resets and refills the
 * shared labels, entries, answerBeans and totalCount. It then calls setupPieData to build the
 * chart data and buildLegend to add table rows. Those rows read the legend's colors and labels and
 * the answerBeans counts at the same index.
 */
package com.valnorix.cplusschool.Vote;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ab.http.e;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.m;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Vote.bean.VoteListBean;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteStatisticsActivity extends ImmersiveBaseActivity {

    private ImageView ivBack;
    /**
     * Taken from the "viId" extra and sent as the "id" request parameter.
     */
    private String voteId = "";
    private PieChart chart;
    private TextView tvSurveyTitle;
    private TableLayout legendTable;
    /**
     * answerBeans, labels and entries are parallel lists: index i in each refers to the same
     * answer.
     */
    private List<VoteListBean.DataBean.AnswersBean> answerBeans;
    private List<String> labels = new ArrayList<>();
    private List<Entry> entries = new ArrayList<>();
    /**
     * Sum of all answer counts, used for the chart's center text and as the denominator of the
     * legend percentages.
     */
    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_statistics);
        init();
        getData();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        voteId = getIntent().getStringExtra("viId");
        ivBack = (ImageView) findViewById(R.id.iv_return);
        ((TextView) findViewById(R.id.tv_title)).setText("投票结果统计");
        chart = (PieChart) findViewById(R.id.pchart);
        tvSurveyTitle = (TextView) findViewById(R.id.tv_vote_statistic_title);
        legendTable = (TableLayout) findViewById(R.id.child_layout);
        styleChart(chart);
        answerBeans = new ArrayList<>();
    }

    @Override
    protected void getData() {
        super.getData();
        CommonRequestParams params = new CommonRequestParams("getVoteInfoByid");
        params.a("id",voteId);
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void a(String strResult) {
                try {
                    // The shared lists and total are reset before parsing, so a repeated response
                    // does not add to earlier counts.
                    labels.clear();
                    entries.clear();
                    answerBeans.clear();
                    totalCount = 0;
                    JSONObject json = new JSONObject(strResult);
                    // "answers" is read from the top level of the response next to "data", not
                    // from inside the "data" object.
                    String dataStr = Function.getInstance().getString(json, "data");
                    String answers = Function.getInstance().getString(json, "answers");
                    JSONObject suveyJson = new JSONObject(dataStr);
                    String viTitle = Function.getInstance().getString(suveyJson, "vi_title");
                    tvSurveyTitle.setText(viTitle);
                    // The chart and legend are built only when an answers array with content
                    // arrives; otherwise the chart keeps its "暂无数据" no-data text.
                    if (answers != "" && !"[]".equals(answers)) {
                        JSONArray answersArrays = new JSONArray(answers);
                        for (int i = 0; i < answersArrays.length(); i++) {
                            JSONObject answerJson = answersArrays.getJSONObject(i);
                            String vo_content = Function.getInstance().getString(answerJson, "vo_content");
                            int count = Function.getInstance().getInteger(answerJson, "count");
                            String vo_id = Function.getInstance().getString(answerJson, "vo_id");
                            String vi_id = Function.getInstance().getString(answerJson, "vi_id");
                            VoteListBean.DataBean.AnswersBean ab = new VoteListBean.DataBean.AnswersBean();
                            // The count is stored as a string; buildLegend converts it back with
                            // Integer.parseInt to compute the percentage.
                            ab.setCount(count + "");
                            ab.setVi_id(vi_id);
                            ab.setVo_id(vo_id);
                            ab.setVo_content(vo_content);
                            answerBeans.add(ab);
                            labels.add(vo_content);
                            // The x-index i pairs each slice with labels.get(i), which
                            // setupPieData passes as the chart's x-values.
                            entries.add(new Entry(count, i));
                            totalCount += count;
                        }
                        setupPieData(labels, entries);
                        buildLegend();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void buildLegend() {
        Legend legend = chart.getLegend();
        // This int array supplies each legend row's color swatch, indexed together with the label
        // legend.a(i) and answerBeans.get(i).
        int[] palette = legend.a();
        for (int i = 0; i < legend.a().length-1; i++) {
            TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.table_row_legend, legendTable, false);
            legendTable.addView(row);
            LinearLayout legendLayout = (LinearLayout) ((LinearLayout) row.getChildAt(0)).getChildAt(0);
            TextView legendLabel = (TextView) row.getChildAt(1);
            TextView legendValue = (TextView) row.getChildAt(2);
            legendLayout.setBackgroundColor(palette[i]);
            legendLabel.setText(legend.a(i));
            if (totalCount > 0) {
                // Count divided by total, times 100, rounded half-up to one decimal: 3 of 7 gives
                // 42.857…, shown as "3(42.9%)".
                float nubPer = ((float) Integer.parseInt(answerBeans.get(i).getCount()) / totalCount) * 100;
                float percent = new BigDecimal(nubPer).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                legendValue.setText(answerBeans.get(i).getCount() + "(" + percent + "%)");
            } else {
                // A zero total skips the division, which for floats would give NaN, and shows 0.0%
                // instead.
                legendValue.setText(answerBeans.get(i).getCount() + "(0.0%)");
            }
        }
    }


    @Override
    protected void setListener() {
        super.setListener();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupPieData(List<String> labels, List<Entry> entries) {
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.a(2f);
        dataSet.c(5f);
        dataSet.b(false);
        // Colors are gathered in a fixed order: one single color, then five arrays. Slices take
        // colors by position, so the same answer order always gives the same colors.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(com.github.mikephil.charting.f.a.a());
        for (int c : com.github.mikephil.charting.f.a.e)
            colors.add(c);
        for (int c : com.github.mikephil.charting.f.a.b)
            colors.add(c);
        for (int c : com.github.mikephil.charting.f.a.d)
            colors.add(c);
        for (int c : com.github.mikephil.charting.f.a.a)
            colors.add(c);
        for (int c : com.github.mikephil.charting.f.a.c)
            colors.add(c);
        dataSet.a(colors);
        // labels become the x-values that the entries' indexes refer to.
        m data = new m(labels, dataSet);
        data.a(new com.github.mikephil.charting.b.f());
        data.b(12f);
        data.b(getResources().getColor(R.color.white));
        chart.setData(data);
        // The center shows "总票数" with the vote total on the next line.
        chart.setCenterText("总票数" + "\n" + totalCount);
        chart.a((com.github.mikephil.charting.c.d[]) null);
        chart.invalidate();
    }

    //饼状图样式设置
    private void styleChart(PieChart chart) {
        //设置绘制内容
        chart.setDescription("");
        chart.b(5f, 10f, 5f, 5f);
        // Slice labels are turned off, since the table legend below shows each label, count and
        // percentage.
        chart.setDrawSliceText(false);
        chart.setDrawHoleEnabled(true);
        chart.setTransparentCircleColor(Color.TRANSPARENT);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(40f);
        // A zero radius hides the translucent ring, leaving only the 40% hole.
        chart.setTransparentCircleRadius(0f);
        chart.setDrawCenterText(true);
        chart.setNoDataText("暂无数据");
        // Values stay as raw vote counts; percentages appear only in the legend table.
        chart.setUsePercentValues(false);
        //设置旋转角度
        chart.setRotationAngle(0f);
        // Rotation is fixed at 0 degrees with dragging disabled, so slices keep the same position
        // while tapping still highlights them.
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(true);
        //设置绘制动画
        chart.b(1000, Easing.EasingOption.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.a(2f);
        l.b(2f);
        l.d(false);
        l.a(true);

    }
}
