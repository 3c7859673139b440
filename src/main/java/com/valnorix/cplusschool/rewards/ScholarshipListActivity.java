/*
 * Lists scholarship applications returned for the "getMyScholarship" request in a RecyclerView,
 * and switches to a no-data panel when nothing comes back. onCreate runs init, which wires the
 * views and adapter around the shared rewardList and starts the first loadScholarships;
 * setListener then attaches the click handlers. loadScholarships is the only path that refills the
 * list. It runs at startup, from the retry button, and when the add flow started with request code
 * 200 returns RESULT_OK. Each load clears rewardList in onDataReceived, and dismissProgress then
 * shows either the list or the no-data panel depending on its size.
 */
package com.valnorix.cplusschool.rewards;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.rewards.adapter.ScholarshipListAdapter;
import com.valnorix.cplusschool.rewards.bean.RewardBean;
import com.valnorix.cplusschool.rewards.bean.RewardListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ScholarshipListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;//返回键
    private TextView titleText;//中间标题
    private RelativeLayout noDataLayout;//无数据页面
    private ImageView retryButton;//重试按钮
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView addButton;
    private  ScholarshipListAdapter scholarshipAdapter;
    /**
     * Backing list shared with scholarshipAdapter; every load clears and refills this same
     * instance rather than creating a new one.
     */
    private List<RewardBean> rewardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scholarship_list);
        // init must run before setListener, because the listeners are attached to views that init
        // looks up and that would otherwise still be null.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getIntent().getStringExtra("functionName"));
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        retryButton = (ImageView) findViewById(R.id.iv_dis);
        addButton = (ImageView) findViewById(R.id.iv_scholarship_add);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_scholarship_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, 1, DensityUtils.dip2px(this,1), getResources().getColor(R.color.gray));
        recyclerView.addItemDecoration(decoration);
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView); // setting headview
        // Load-more and refresh are both switched off, so the header configured above does not let
        // a pull start a reload; new rows arrive only through loadScholarships.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setTargetView(recyclerView);
        // The list is created before the adapter and before the first loadScholarships, so the
        // response callback always has a non-null list to clear and fill.
        rewardList = new ArrayList<>();
        scholarshipAdapter = new ScholarshipListAdapter(rewardList);
        recyclerView.setAdapter(scholarshipAdapter);
        loadScholarships();
    }

    /**
     * 请求我的奖学金列表
     */
    private void loadScholarships() {
        final CommonRequestParams params = new CommonRequestParams("getMyScholarship");
        // Passes the API URL, params and an anonymous BaseResponseHandler to e.a(this).a; the
        // overrides below fill rewardList and set which view is visible.
        e.a(this).a(AppConfig.cplusApiUrl,
                params, new BaseResponseHandler(this, true, params) {
                    @Override
                    public void onDataReceived(String text) {
                        // Clearing first makes each load replace the previous rows rather than
                        // append to them. A null bean or empty data leaves the list empty: for
                        // example, 3 old rows and an empty reply give 0 rows and the no-data
                        // panel.
                        rewardList.clear();
                        RewardListBean rewardListBean = i.a(text, RewardListBean.class);
                        if(rewardListBean!=null&&rewardListBean.getData().size()>0){
                            rewardList.addAll(rewardListBean.getData());
                        }
                        // Hands the same rewardList back to the adapter so it redraws with the new
                        // contents.
                        scholarshipAdapter.setNewData(rewardList);
                    }

                    // Empty override, so messages routed here are not shown on this screen.
                    @Override
                    public void showMessage(String message) {
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        // Decides visibility from whatever rewardList holds at this point: 1 or
                        // more rows shows the list and hides the no-data panel, and 0 rows does
                        // the reverse.
                        if (rewardList.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else {//数据为空时
                            recyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 申请提交成功返回后，重新请求列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return under request code 200, the code the add button uses, triggers a
        // reload; a cancelled result or any other code leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    loadScholarships();
                    break;
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request code 200 so that onActivityResult can match the return from
                // RewardsSelectTypeActivity.
                Intent intent = new Intent(activity, RewardsSelectTypeActivity.class);
                startActivityForResult(intent, 200);
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadScholarships();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
