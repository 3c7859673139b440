/*
 * Shows the online exam list returned by the "oleGetOnlineExamList" request and sends each tapped
 * exam to a detail or score screen. init wires the views, refresh header and adapter, then makes
 * the first loadTestList call. setListener, which onCreate calls after init, then attaches click
 * and refresh handlers to those objects. testList is shared by the adapter and the handlers: the
 * response callback fills it, and the click handler reads it by adapter position. Every reload
 * sets pageIndex to 0, and finishing the score screen started from the detail flow triggers a
 * reload.
 */
package com.valnorix.cplusschool.onLineTestSystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onLineTestSystem.adapter.OnLineTestListAdapter;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOnLineBean;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOnLineListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class OnLineTestListActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView nextView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private ImageView reloadButton;
    private OnLineTestListAdapter adapter;

    /**
     * The same list instance is handed to the adapter and changed in place, so replacing this
     * reference would leave the adapter showing a stale list.
     */
    private List<TestOnLineBean> testList;
    /**
     * When this is 0, the next response replaces the list rather than appending to it; every
     * reload path in the class sets it to 0 first.
     */
    private int pageIndex = 0;
    /**
     * A response with fewer entries than this is treated as the last page, and the adapter is told
     * there is nothing more to load.
     */
    private int pageSize = 10;
    /**
     * These request codes let onActivityResult tell the detail screen's result from the score
     * screen's, so the two values must differ.
     */
    private final int requestCodeDetail = 4353;
    private final int requestCodeScore = 4354;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_list);

        // setListener must run after init because it attaches listeners to the adapter and views
        // that init creates.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView)findViewById(R.id.iv_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        // The title comes from the "functionName" extra of the intent that started this screen.
        titleView.setText(getIntent().getStringExtra("functionName"));
        nextView = (TextView)findViewById(R.id.tv_next);
        nextView.setText(getString(R.string.online_test_sign_up_entrance));
        nextView.setVisibility(View.VISIBLE);
        refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView)findViewById(R.id.rv_test_list);
        noDataLayout = (RelativeLayout)findViewById(R.id.rl_nodata);
        reloadButton = (ImageView)findViewById(R.id.iv_dis);

        recyclerView.setLayoutManager(new LinearLayoutManager(OnLineTestListActivity.this));
        recyclerView.addItemDecoration(new DividerItemDecoration(OnLineTestListActivity.this,
                LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.gray)));
        ProgressLayout headLayout = new ProgressLayout(OnLineTestListActivity.this);
        headLayout.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headLayout);
        // Loading more is disabled here and on the adapter, so only the header refresh reloads the
        // list.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(recyclerView);

        // The list exists before the adapter is built around it, and loadTestList runs last so its
        // callbacks find the adapter and views ready.
        testList = new ArrayList<>();
        adapter = new OnLineTestListAdapter(testList);
        adapter.setStartUpFetchPosition(2);
        adapter.setEnableLoadMore(false);
        recyclerView.setAdapter(adapter);

        loadTestList();
    }

    private void loadTestList() {
        final CommonRequestParams commonRequestParams = new CommonRequestParams("oleGetOnlineExamList");
        e.a(OnLineTestListActivity.this).a(AppConfig.cplusApiUrl, commonRequestParams
                , new BaseResponseHandler(OnLineTestListActivity.this, true, commonRequestParams) {
                    @Override
                    public void onDataReceived(String content) {
                        // A first-page response replaces the old entries, so a reload does not
                        // duplicate rows.
                        if (pageIndex == 0) {
                            testList.clear();
                        }
                        TestOnLineListBean bean = i.a(content, TestOnLineListBean.class);
                        // A null result or an empty data list shows the no-data layout with its
                        // reload button. For example, 3 entries is below pageSize 10, so
                        // loadMoreEnd is called, while exactly 10 entries calls loadMoreComplete.
                        if (bean != null && bean.getData().size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            testList.addAll(bean.getData());
                            if (bean.getData().size() < pageSize) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            adapter.loadMoreEnd();
                            refreshLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        super.a(statusCode, content, error);
                        adapter.loadMoreFail();
                        refreshLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        refreshLayout.a();
                        adapter.loadMoreEnd();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the detail screen finishes with RESULT_OK, the score screen opens for the tpiId it
        // returned. It is started for a result so that its return reaches the branch below.
        if (resultCode == RESULT_OK && requestCode == requestCodeDetail) {
            Intent intent = new Intent(OnLineTestListActivity.this, OnLineTestFinishScoreActivity.class);
            intent.putExtra("tpiId", data.getStringExtra("tpiId"));
            startActivityForResult(intent, requestCodeScore);
        } else if (requestCode == requestCodeScore) {
            pageIndex = 0;
            loadTestList();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An entry whose acb_state is 2 goes straight to the score screen, whatever its
                // times are.
                if (testList.get(position).getAcb_state() == 2) {
                    Intent intent = new Intent(OnLineTestListActivity.this, OnLineTestFinishScoreActivity.class);
                    intent.putExtra("tpiId", testList.get(position).getTpi_id());
                    startActivity(intent);
                } else {
                    // The entry's own in_time serves as the current time. With start 1000 and end
                    // 2000, an in_time of 900 shows the not-started toast and 2500 opens the score
                    // screen. An in_time of 1500, or exactly 1000 or 2000, opens the detail
                    // screen, because both comparisons are strict.
                    long endTime = testList.get(position).getEi_endtime();
                    long startTime = testList.get(position).getEi_starttime();
                    long currentTime = testList.get(position).getIn_time();
                    if (currentTime < startTime) {
                        ToastHelper.getInstance().showToast(OnLineTestListActivity.this, getString(R.string.online_test_now_no_start));
                    } else if (currentTime > endTime) {
                        Intent intent = new Intent(OnLineTestListActivity.this, OnLineTestFinishScoreActivity.class);
                        intent.putExtra("tpiId", testList.get(position).getTpi_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OnLineTestListActivity.this, OnLineTestDetailActivity.class);
                        intent.putExtra("testId", testList.get(position).getEi_id());
                        // This is started for a result with requestCodeDetail so that
                        // onActivityResult can chain on to the score screen.
                        startActivityForResult(intent, requestCodeDetail);
                    }
                }
            }
        });
        // The refresh listener and the reload button both reset to the first page before loading.
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                pageIndex = 0;
                loadTestList();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                loadTestList();
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-up list is started without a result, so coming back from it does not
                // reload this list.
                Intent intent = new Intent(OnLineTestListActivity.this, OnlineTestSignUpListActivity.class);
                startActivity(intent);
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
