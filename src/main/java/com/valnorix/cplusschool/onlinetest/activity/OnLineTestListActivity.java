/*
 * Lists the account's exams page by page, with pull-to-refresh and adapter-driven load-more, and
 * opens a detail or score screen for each entry. init builds the views and the adapter over the
 * shared testList, then starts the first load; setListener must run after init because it attaches
 * listeners to objects that init creates. Every reload path sets page to 0 before calling
 * loadTests. The response handler clears testList only for a page-0 request, so later pages are
 * appended to what is already shown.
 */
package com.valnorix.cplusschool.onlinetest.activity;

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
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onlinetest.adapter.OnLineTestListAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.RecyclerViewDivider;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看账号的考试列表界面
 */
public class OnLineTestListActivity extends ImmersiveBaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private OnLineTestListAdapter adapter;
    /**
     * Owned by this activity but also held by the adapter, which gets it in its constructor, so it
     * is changed in place and never replaced; click handlers index into it by adapter position.
     */
    private List<TestBean> testList;
    /**
     * Zero-based page index sent as "page". 0 means a fresh load that replaces the list, and
     * higher values append. Load-more is the only path that raises it; refresh, the retry tap and
     * a return from the detail screen reset it to 0.
     */
    private int page = 0;
    /**
     * Page size. A reply with fewer items than this ends load-more: for example, 7 items against
     * 10 means there is no next page.
     */
    private int pageCount = 10;
    private RelativeLayout noDataLayout;
    private ImageView disImage;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Request code for the detail screen. onActivityResult reloads the list when it comes back
     * with this code.
     */
    private static final int REQUEST_TEST_DETAIL = 0x2003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title comes from the "functionName" extra set by whichever screen launched this one.
        titleView.setText(getIntent().getStringExtra("functionName"));
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_test_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        disImage = (ImageView) findViewById(R.id.iv_dis);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DensityUtils.dipToPx(this, 10), getResources().getColor(R.color.gray)));

        //刷新
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Paging goes through the adapter's own load-more, enabled below, so the refresh layout
        // only handles pull-down.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(recyclerView);

        testList = new ArrayList<>();
        adapter = new OnLineTestListAdapter(testList);
        adapter.setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);

        // The first load passes true so the handler shows its progress indicator; later refreshes
        // and pages pass false because the refresh header or load-more footer already shows
        // activity.
        loadTests(true);
    }

    /**
     * 请求考试列表数据
     * @param isShowProgress true：显示进度条；false：不显示进度条
     */
    private void loadTests(boolean isShowProgress) {
        CommonRequestParams params = new CommonRequestParams("getExamInfo");
        params.put("page", page);
        params.put("pageCount", pageCount);
        // page can change before the reply arrives, for example through a refresh or another
        // load-more. Capturing the requested page lets the handler decide between clear and append
        // for this reply.
        final int requestPage = page;
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, isShowProgress, params) {
            @Override
            public void onDataReceived(String result) {
                // Clearing inside the callback, not before the request, keeps the old rows on
                // screen until new data arrives.
                if (requestPage == 0) {
                    testList.clear();
                }
                TestListBean bean = i.a(result, TestListBean.class);
                // A null bean and an empty page both end load-more. A full page keeps it open: 10
                // items at pageCount 10 lets the next scroll request page + 1.
                if (bean != null && bean.getData().size() > 0) {
                    testList.addAll(bean.getData());
                    if (bean.getData().size() < pageCount) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.loadMoreEnd();
                }
                // Visibility is decided by the whole accumulated list, not by this page alone, so
                // an empty later page still leaves the earlier rows visible.
                if (testList.size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void showMessage(String errorString) {
                super.showMessage(errorString);
                // After the base handling this ends load-more and shows the no-data layout in
                // place of the list, even when earlier pages were already shown.
                adapter.loadMoreEnd();
                refreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // Marks load-more as failed rather than ended, then hides the list behind the
                // no-data layout, where tapping the image retries from page 0.
                adapter.loadMoreFail();
                refreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void c() {
                super.c();
                // Finishes the refresh header and redraws the list with whatever
                // testList now holds.
                refreshLayout.a();
                // onDataReceived changes testList without notifying the adapter, so the adapter
                // learns of those changes here.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen reloads, from page 0 and without the
        // progress indicator; any other result or request code leaves the list unchanged.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TEST_DETAIL:
                    page = 0;
                    loadTests(false);
                    break;
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_test_go:
                        // Status 1 opens the detail screen for a result, so finishing there can
                        // trigger a reload; every other status opens the score screen with the
                        // same Serializable "testBean" extra. The adapter disables this button for
                        // status 2 and for status-1 exams outside their day, so this handler
                        // mostly sees status 1 within the window, 3 and 4.
                        if(testList.get(position).getAcb_approved() == 1) {
                            Intent intent = new Intent(OnLineTestListActivity.this, OnLineTestDetailActivity.class);
                            intent.putExtra("testBean", testList.get(position));
                            startActivityForResult(intent, REQUEST_TEST_DETAIL);
                        } else {
                            Intent intent = new Intent(OnLineTestListActivity.this, OnLineTestResultActivity.class);
                            intent.putExtra("testBean", testList.get(position));
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised only when the runnable fires, 500 ms later, and the request is
                // made at that point.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadTests(false);
                    }
                }, 500);
            }
        });
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                // A pull-down always restarts from page 0, so the reply replaces the list.
                page = 0;
                loadTests(false);
            }
        });
        disImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image in the no-data layout retries from page 0 and shows the
                // progress indicator again.
                page = 0;
                loadTests(true);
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
