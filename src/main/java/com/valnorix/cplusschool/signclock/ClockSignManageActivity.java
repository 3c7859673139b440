/*
 * Sets up the attendance management screen: a pie chart styled by ChartStyleHelper, two tappable
 * rows and a list whose adapter starts on an empty list. In the code shown, the row clicks and the
 * load-more callback do nothing, and nothing puts data into the chart or the list; only the return
 * button acts, by closing the screen.
 */
package com.valnorix.cplusschool.signclock;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.chart.ChartStyleHelper;
import com.valnorix.cplusschool.signclock.adapter.ClockSignManageListAdapter;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤管理
 */
public class ClockSignManageActivity extends ImmersiveBaseActivity {

    private ImageView returnButton;  //返回按钮
    private TextView titleView;      //标题
    private PieChart pieChart;       //饼图
    private TextView signedView;     //已打卡人员
    private TextView unsignView;     //未打卡人员
    private RelativeLayout signStateLayout;   //考勤状态
    private RelativeLayout signTimeLayout;    //考勤时间
    private RecyclerView signList;   //考勤列表
    private ClockSignManageListAdapter listAdapter;
    /**
     * Handed to the adapter empty; nothing in this class adds entries to it.
     */
    private List<String> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_sign_manage);
        // init must come first, because setListener attaches to views and the adapter created
        // there.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();

        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        pieChart = (PieChart) findViewById(R.id.chart_clock_sign_count);
        // The chart is styled before it holds any data; this class sets none.
        ChartStyleHelper.getInstance().initPieChart(pieChart);
        signedView = (TextView) findViewById(R.id.tv_clock_signed);
        unsignView = (TextView) findViewById(R.id.tv_clock_unsign);
        signStateLayout = (RelativeLayout) findViewById(R.id.rl_sign_state);
        signTimeLayout = (RelativeLayout) findViewById(R.id.rl_sign_time);
        signList = (RecyclerView) findViewById(R.id.rlv_sign_list);

        signList.setLayoutManager(new MyLinearLayoutManager(this));
        // Puts a 10 dp gap in color_F0 between list rows.
        signList.addItemDecoration(new DividerItemDecoration(
                this, 1,
                DensityUtils.dip2px(this, 10), getResources().getColor(R.color.color_F0)));

        items = new ArrayList<>();
        listAdapter = new ClockSignManageListAdapter(items);
        signList.setAdapter(listAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // The click is registered but its handler is empty, so a tap on either row has no effect.
        signStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        signTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Load-more is tied to signList, but the callback requests nothing.
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, signList);

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
