/*
 * Shows a bar chart of consumption counts per canteen window for a chosen period: week, month,
 * term or year. init prepares the chart through the ChartHelper singleton and loads the week view.
 * Each tab click marks its tab, sets type to 1–4 and calls getData again. getData sends type as
 * "status" and turns the reply's "data" array into window-name labels and bar entries for
 * ChartHelper.setData. The chart changes only when a reply arrives, so the previous period's bars
 * stay visible until then.
 */
package com.valnorix.cplusschool.ranklist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.ranklist.chart.ChartHelper;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc：食堂排行榜
 */

public class SchoolRestaurantRankActivity extends ImmersiveBaseActivity {
    private ImageView backView;
    private TextView titleView;
    private BarChart barChart;
    private TextView weekTab;
    private TextView monthTab;
    private TextView termTab;
    private TextView yearTab;

    private List<TextView> tabs;

    /**
     * Sent as the request's status; each click handler sets it before calling getData, since
     * getData reads it when building the request.
     */
    private int type = 1;   // 1 周 2 月 3 学期 4 年

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_restaurant_rank);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backView = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("餐厅排行榜");
        weekTab = (TextView) findViewById(R.id.tv_week);
        // Week starts selected because type starts at 1; the tabs get their coloured or unpressed
        // backgrounds only from the first selectTab call.
        weekTab.setSelected(true);
        monthTab = (TextView) findViewById(R.id.tv_month);
        termTab = (TextView) findViewById(R.id.tv_term);
        yearTab = (TextView) findViewById(R.id.tv_year);
        tabs = new ArrayList<>();
        tabs.add(weekTab);
        tabs.add(monthTab);
        tabs.add(termTab);
        tabs.add(yearTab);
        barChart = (BarChart) findViewById(R.id.barChart);

        // 图表初始化
        ChartHelper.getInstance().setupChart(barChart);
        // The chart is set up, then titled, before the first getData, so the first reply is drawn
        // on a configured chart.
        ChartHelper.getInstance().setTitle("消费次数");
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        CommonRequestParams requestParams = new CommonRequestParams("windowConsumeRankingList");
        requestParams.put("status", type);
        e.a(this).a(AppConfig.cplusApiUrl, requestParams, new BaseResponseHandler(this, true, requestParams){
            @Override
            public void onDataReceived(String content) {
                // A JSONException in the reply is only printed, leaving whatever the chart already
                // shows.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    // Empty or "[]" data clears the chart, so no earlier period's ranking stays
                    // on screen.
                    if(!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                        // Only the exact string "[]" counts as empty here; an array written as "[
                        // ]" is parsed and passes empty lists on to setData.
                        JSONArray jsonArray = new JSONArray(data);
                        ArrayList<String> xvalues=new ArrayList<>();
                        ArrayList<BarEntry> yvalues=new ArrayList<>();
                        // Each element yields a label from "wname" and a bar whose height is
                        // "count" cast to float and whose x position is its array index. Example:
                        // [{"wname":"A","count":12},{"wname":"B","count":7}] gives labels A, B and
                        // entries (12, 0) and (7, 1), so labels and bars line up by index.
                        for(int i =0;i <jsonArray.length();i++){
                            JSONObject tempJsonObject = jsonArray.getJSONObject(i);
                            String wname = Function.getInstance().getString(tempJsonObject, "wname");
                            double count = Function.getInstance().getDouble(tempJsonObject, "count");
                            xvalues.add(wname);
                            yvalues.add(new BarEntry((float) count, i));
                        }
                        // 图表加载数据
                        ChartHelper.getInstance().setData(barChart, xvalues, yvalues);
                    } else {
                        barChart.u();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 选中周、月、学期、年中的一项
     * @param index
     */
    private void selectTab(int index) {
        // Highlights the tab at index (0 week through 3 year) with the logo colour and gives every
        // other tab the unpressed drawable; an index outside 0–3 unselects all four.
        for(int i = 0; i < tabs.size(); i++){
            if(index == i) {
                tabs.get(i).setSelected(true);
                tabs.get(i).setBackgroundColor(getResources().getColor(R.color.logo_color));
            } else {
                tabs.get(i).setSelected(false);
                tabs.get(i).setBackgroundResource(R.drawable.button_librarynopress);
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();

        weekTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab index i maps to type i+1, and type is set before getData so the request
                // carries the new period.
                selectTab(0);
                type = 1;
                getData();
            }
        });

        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                type = 2;
                getData();
            }
        });

        termTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
                type = 3;
                getData();
            }
        });

        yearTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3);
                type = 4;
                getData();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
