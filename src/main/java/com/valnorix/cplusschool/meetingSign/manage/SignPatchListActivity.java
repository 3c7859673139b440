/*
 * Lists the patch-sign applications for one sign event (the SignBean passed in the intent) one
 * page at a time, and lets the user agree to or refuse each one. loadPatchList asks for the page
 * held in pageNum. The adapter's load-more callback raises pageNum after a 500 ms delay, while
 * pull-down refresh, the empty-view image and a successful review reset it to 1. Each response
 * keeps the page it asked for and is dropped or rolled back if pageNum has moved on. onCreate
 * calls init before setListener because the listeners attach to the adapter and views that init
 * creates.
 */
package com.valnorix.cplusschool.meetingSign.manage;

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
import com.lcodecore.tkrefreshlayout.f;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.meetingSign.adapter.SignPatchListAdapter;
import com.valnorix.cplusschool.meetingSign.bean.PatchSignBean;
import com.valnorix.cplusschool.meetingSign.bean.PatchSignListBean;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.RecyclerViewDivider;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignPatchListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView, signTitleView;
    private com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SignPatchListAdapter patchAdapter;
    /**
     * Backing list shared with patchAdapter; a page-1 response clears it and later pages append to
     * it.
     */
    private List<PatchSignBean> patchList;
    /**
     * pageNum is the 1-based page of the latest request; pageSize 10 is sent as pageCount and also
     * decides whether another page may exist.
     */
    private int pageSize = 10, pageNum = 1;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private CommDialog commDialog;
    private SignBean signBean;
    /**
     * Pending delayed load-more step, kept so that a page-1 load can cancel it before it raises
     * pageNum.
     */
    private Runnable loadMoreTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_patch_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        commDialog = new CommDialog(this);
        // The intent must carry a signBean extra, because its description is read on the next
        // lines and its ca_id is sent with every list request.
        signBean = (SignBean) getIntent().getSerializableExtra("signBean");
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("补签列表");
        signTitleView = findViewById(R.id.tv_sign_title);
        signTitleView.setText(signBean.getCa_describe());
        emptyLayout = findViewById(R.id.rl_nodata);
        emptyImage = findViewById(R.id.iv_dis);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.rlv_sign_patch_list);
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, DensityUtils.dp2px(this, 8), getResources().getColor(R.color.gray)));
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Paging is driven by the adapter's load-more, so the refresh layout only handles
        // pull-down refresh.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        patchList = new ArrayList<>();
        patchAdapter = new SignPatchListAdapter(patchList);
        recyclerView.setAdapter(patchAdapter);
        // The first load passes isShow true to the handler; every later load passes false, except
        // the empty-view retry.
        loadPatchList(true);
    }

    /**
     * 补签列表
     */
    private void loadPatchList(boolean isShow) {
        // Captures the page this request is for, so the callbacks can tell whether a newer request
        // has replaced it.
        final int requestPage = pageNum;
        if (requestPage == 1) {
            // A new first-page load cancels any load-more still waiting out its 500 ms delay;
            // otherwise that task could run later, raise pageNum to 2 and fetch a page on top of
            // the fresh list.
            recyclerView.removeCallbacks(loadMoreTask);
        }
        CommonRequestParams params = new CommonRequestParams("getResignList");
        params.put("ca_id", signBean.getCa_id());
        params.put("page", pageNum);
        params.put("pageCount", pageSize);
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, isShow, params) {
            @Override
            public void onDataReceived(String json) {
                // Drops a stale response: if page 3 was requested and a refresh then set pageNum
                // to 1, the page-3 data is ignored.
                if (requestPage != pageNum) {
                    return;
                }
                // Page 1 replaces the list, and any later page appends to it.
                if (requestPage == 1) {
                    patchList.clear();
                }
                PatchSignListBean bean = i.a(json, PatchSignListBean.class);
                if (bean != null && bean.getData().size() > 0) {
                    patchList.addAll(bean.getData());
                    // A short page marks the end: with 23 applications the pages return 10, 10 and
                    // 3 rows, and the 3-row page calls loadMoreEnd, while a full page of 10 leaves
                    // load-more open.
                    if (bean.getData().size() < pageSize) {
                        patchAdapter.loadMoreEnd();
                    } else {
                        patchAdapter.loadMoreComplete();
                    }
                } else {
                    // A null or empty result also ends paging.
                    patchAdapter.loadMoreEnd();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                refreshLayout.d();
                patchAdapter.notifyDataSetChanged();
                if (patchList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String headers, Throwable throwable) {
                super.onFailure(statusCode, headers, throwable);
                // A failed later page undoes the pageNum++ from the load-more task, so the next
                // load-more asks for the same page again; if pageNum has already moved on, nothing
                // is rolled back.
                if (requestPage > 1) {
                    if (requestPage == pageNum) {
                        pageNum--;
                        patchAdapter.loadMoreFail();
                    }
                    return;
                }
                // A failed first page shows the empty view, whose image retries on a click.
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 补签审核
     */
    private void reviewPatchSign(int kq_state, int cc_id) {
        // Sends one review decision for the application cc_id; kq_state is 4 from the agree button
        // and 5 from the refuse button.
        CommonRequestParams params = new CommonRequestParams("reviewApplicationForResign");
        params.put("cc_id", cc_id);
        params.put("kq_state", kq_state);
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    int data = Function.getInstance().getInteger(object, "data");
                    String msg = Function.getInstance().getString(object, "msg");
                    // The server message is shown whether or not the review succeeded.
                    ToastHelper.getInstance().show(msg);
                    // Only data == 1 counts as success: the activity result is set to OK for the
                    // caller, and the list is fetched again from page 1 without a progress
                    // indicator.
                    if (data == 1) {
                        setResult(RESULT_OK);
                        pageNum = 1;
                        loadPatchList(false);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, so no toast, result or reload follows.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();


        patchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes patchList, the same list the adapter shows, so the name and
                // cc_id belong to the tapped row.
                String xm = patchList.get(position).getXm();
                int cc_id = patchList.get(position).getCc_id();
                switch (view.getId()) {
                    case R.id.tv_patch_agree:
                        commDialog.hideDialog();
                        commDialog.showDialog("取消", "确定", "提示",
                                "确定同意" + xm + "的补签申请吗?",
                                new CommDialog.ConfirmListener() {

                                    @Override
                                    public void onConfirm(boolean isyes) {
                                        // The dialog is closed on either answer; only a confirm
                                        // sends the review, here with kq_state 4.
                                        commDialog.hideDialog();
                                        if (isyes) {
                                            reviewPatchSign(4, cc_id);
                                        }
                                    }
                                });
                        break;
                    case R.id.tv_patch_refuse:
                        commDialog.hideDialog();
                        commDialog.showDialog("取消", "确定", "提示",
                                "确定驳回" + xm + "的补签申请吗?",
                                new CommDialog.ConfirmListener() {

                                    @Override
                                    public void onConfirm(boolean isyes) {
                                        commDialog.hideDialog();
                                        // Refuse works the same way as agree but sends kq_state 5.
                                        if (isyes) {
                                            reviewPatchSign(5, cc_id);
                                        }
                                    }
                                });
                        break;
                }
            }
        });
        patchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each request replaces loadMoreTask, so a page-1 load can only cancel the latest
                // delayed task.
                loadMoreTask = new Runnable() {
                    @Override
                    public void run() {
                        // pageNum advances when the delayed task runs, 500 ms after load-more
                        // fires, not when it fires.
                        pageNum++;
                        loadPatchList(false);
                    }
                };
                recyclerView.postDelayed(loadMoreTask, 500);
            }
        });
        refreshLayout.setOnRefreshListener(new f() {

            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                // Pull-down refresh starts again from page 1 without the progress indicator.
                pageNum = 1;
                loadPatchList(false);
            }
        });
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-view image retries from page 1 with isShow true.
                pageNum = 1;
                loadPatchList(true);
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
