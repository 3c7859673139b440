/*
 * Shows a paged list of answers to one vote, identified by the "viId" intent extra, and opens an
 * answer's link in a web view when tapped. The flow is as follows: onCreate runs init to build the
 * views and adapter and request page 1, then setListener attaches the handlers. Each request goes
 * through loadResults, whose handler fills the shared answerList and tells the adapter whether
 * more pages remain. pageIndex is shared by all handlers: pull-to-refresh and the empty-state
 * image reset it to 1, and load-more advances it.
 */
package com.valnorix.cplusschool.Vote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Vote.adapter.VoteResultListAdapter;
import com.valnorix.cplusschool.Vote.bean.AnswersListBean;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.ListItemDivider;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票结果列表
 */
public class VoteResultListActivity extends ImmersiveBaseActivity {

    private VoteResultListAdapter adapter;
    private List<AnswersListBean.DataBean> answerList;
    private TextView tvTitle;
    private ImageView ivBack;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout layoutNoData;
    private ImageView ivEmpty;

    /**
     * One-based page number sent as "page". Load-more increments it before requesting, and a
     * failed later page decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Sent as "pageCount". A page with fewer rows than this ends paging: asking for 20 and getting
     * 7 calls loadMoreEnd.
     */
    private int pageSize = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_result_list);
        // init must run before setListener, because setListener uses the adapter and views that
        // init creates.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ivBack = (ImageView) findViewById(R.id.iv_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("投票结果");
        layoutNoData = (RelativeLayout) findViewById(R.id.rl_nodata);
        ivEmpty = (ImageView) findViewById(R.id.iv_dis);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_vote_result_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListItemDivider(
                this, 1, 1,
                getResources().getColor(R.color.color_F0)));
        //刷新控件属性设置
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Paging is handled by the adapter's load-more listener, so the refresh layout only does
        // pull-down refresh.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        //添加适配器
        answerList = new ArrayList<>();
        // The adapter gets this same list instance, and the response handler changes it in place
        // rather than replacing it.
        adapter = new VoteResultListAdapter(answerList);
        recyclerView.setAdapter(adapter);
        // The first load passes true so a progress indicator shows while the list is still empty.
        loadResults(true);
    }

    private void loadResults(boolean showPro) {
        CommonRequestParams params = new CommonRequestParams("getVoteResultById");
        params.a("id", getIntent().getStringExtra("viId"));
        params.a("page", pageIndex);
        params.a("pageCount", pageSize);
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, showPro, params) {
            @Override
            public void a(String strResult) {
                // Page 1 replaces the contents, so a refresh or retry does not append duplicates
                // of rows already shown.
                if (pageIndex == 1) {
                    answerList.clear();
                }
                AnswersListBean answersListBean = i.a(strResult, AnswersListBean.class);
                if (answersListBean != null && answersListBean.getData().size() > 0)
                    answerList.addAll(answersListBean.getData());
                // A short page marks the end of the data. A full page, or an unparsed result,
                // leaves load-more enabled.
                if (answersListBean != null && answersListBean.getData().size() < pageSize) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void c() {
                super.c();
                refreshLayout.a();
                // With any rows the list is shown; otherwise the no-data layout appears, and its
                // image reloads page 1 when tapped.
                if (answerList.size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    layoutNoData.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    layoutNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void a(int i, String s, Throwable throwable) {
                super.a(i, s, throwable);
                // Rolling back means the next load-more requests the same page again. For example,
                // a failure on page 3 sets pageIndex to 2, and the retry increments it back to 3.
                // Page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes answerList directly, because that list backs the adapter.
                String vo_url = answerList.get(position).getVo_url();
                if (!TextUtils.isEmpty(vo_url)) {
                    Intent intent = new Intent(VoteResultListActivity.this, CommonWebViewActivity.class);
                    // String.replace removes every "thumb/" occurrence from the URL before passing
                    // it on, and the answer's vo_content becomes the page title.
                    intent.putExtra("url", vo_url.replace("thumb/", ""));
                    intent.putExtra("title", answerList.get(position).getVo_content());
                    startActivity(intent);
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 500 ms, then advances the page and loads it without the progress
                // indicator.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadResults(false);
                    }
                }, 500);
            }
        },recyclerView);

        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                // Refresh restarts from page 1 without the progress indicator, since the refresh
                // header already shows progress.
                pageIndex = 1;
                loadResults(false);
            }
        });
        ivEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state retry also restarts at page 1, but shows the progress indicator
                // because no list is visible.
                pageIndex = 1;
                loadResults(true);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
