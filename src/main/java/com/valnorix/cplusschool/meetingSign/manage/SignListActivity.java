/*
 * Shows a paged list of attendance items (requested with kq_type 1) in a pull-to-refresh
 * RecyclerView, and lets a manager open an item, start its check-in, or open its patch list.
 * loadSignList is the one fetch path: every reload sets page to 1 first so that the handler clears
 * signs, while load-more increments page and appends to it. The shared signs list backs the
 * adapter and is indexed by click position. Starting check-in goes through a confirm dialog and
 * then the showCode request, and the list reloads when that returns data 1. Coming back with
 * RESULT_OK from the patch screen also reloads.
 */
package com.valnorix.cplusschool.meetingSign.manage;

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
import com.lcodecore.tkrefreshlayout.f;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.meetingSign.adapter.SignListAdapter;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.bean.SignListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView signRecyclerView;
    private RelativeLayout noDataLayout;//暂无数据布局
    private ImageView emptyImage;//暂无数据图片控件
    private SignListAdapter signAdapter;
    /**
     * Owned by this activity and handed to the adapter, so changing it and then calling
     * notifyDataSetChanged is how the list updates.
     */
    private List<SignBean> signs;
    private CommDialog dialog;
    /**
     * Current 1-based page; reset to 1 before every full reload and incremented only by load-more.
     */
    private int page = 1;
    /**
     * The page size is sent to the server and also compared with the returned count to decide
     * whether more pages exist.
     */
    private int pageCount = 20;
    /**
     * Matched in onActivityResult to recognise a return from SignPatchListActivity.
     */
    private static int patchRequestCode = 0x1102;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        dialog = new CommDialog(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        signRecyclerView = (RecyclerView) findViewById(R.id.rlv_sign_list);
        // Load-more is turned off on the refresh layout because paging is handled by the adapter's
        // own load-more listener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        signRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                1, getResources().getColor(R.color.gray_toumming)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(signRecyclerView);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyImage = (ImageView) findViewById(R.id.iv_dis);
        signRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        signs = new ArrayList<>();
        signAdapter = new SignListAdapter(signs);
        signRecyclerView.setAdapter(signAdapter);
        //获取签到列表
        loadSignList(true);
    }


    /**
     * 获取列表数据
     *
     * @param isShowDialog 是否显示加载中对话框
     */
    private void loadSignList(final boolean isShowDialog) {
        CommonRequestParams params = new CommonRequestParams("getSignInoList");
        params.put("kq_type", 1);
        params.put("page", page);
        params.put("pageCount", pageCount);
        // isShowDialog is true only for the first load from init; refreshes and paging pass false
        // so no blocking dialog appears.
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, isShowDialog, params) {
            @Override
            public void onDataReceived(String response) {
                // On page 1 the old rows are dropped, so a refresh replaces the list; on later
                // pages the new rows are appended.
                if (page == 1) {
                    signs.clear();
                }
                SignListBean signListBean = i.a(response, SignListBean.class);
                if (signListBean != null && signListBean.getData().size() > 0) {
                    signs.addAll(signListBean.getData());
                    // A short page ends paging, for example 12 rows when pageCount is 20. A full
                    // page of 20 marks this load complete, so the adapter can ask for the next
                    // page.
                    if (signListBean.getData().size() < pageCount) {
                        signAdapter.loadMoreEnd();
                    } else {
                        signAdapter.loadMoreComplete();
                    }
                } else {
                    // A null or empty result also ends paging, so scrolling does not keep
                    // requesting empty pages.
                    signAdapter.loadMoreEnd();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                refreshLayout.d();
                signAdapter.notifyDataSetChanged();
                if (signs.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    signRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    signRecyclerView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                signAdapter.loadMoreFail();
                noDataLayout.setVisibility(View.VISIBLE);
                signRecyclerView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 开启考勤
     */
    private void requestSignCode(int ca_id, String hys_id) {
        // Sends the item's ca_id as mt_id and hys_id as mts_id. The server message is toasted
        // whatever the outcome.
        CommonRequestParams params = new CommonRequestParams("showCode");
        params.put("mt_id", ca_id);
        params.put("mts_id", hys_id);
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = Function.getInstance().getString(jsonObject, "msg");
                    ToastHelper.getInstance().showToastMessage(msg);
                    int data = Function.getInstance().getInteger(jsonObject, "data");
                    // Only data equal to 1 triggers a quiet reload from page 1, so the item's new
                    // state appears.
                    if (data == 1) {
                        page = 1;
                        loadSignList(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the response is not JSON, the raw text is shown to the user instead.
                    ToastHelper.getInstance().showToastMessage(response);
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                ToastHelper.getInstance().showToastMessage(content);
            }
        });
    }

    /**
     * 开启签到
     */
    private void confirmStartSign(final int ca_id, final String hys_id) {
        // The same CommDialog is reused, so any open prompt is dismissed before a new one is
        // shown.
        dialog.dismiss();
        dialog.show("取消", "确定", "提示", "确定开启签到吗?", new CommDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                dialog.dismiss();
                // A cancel only closes the dialog; no request is sent.
                if (confirm) {
                    requestSignCode(ca_id, hys_id);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: the request code identifies the patch screen, and RESULT_OK
        // means something changed there and needs reloading.
        if (resultCode == RESULT_OK && requestCode == patchRequestCode) {
            page = 1;
            loadSignList(false);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        signAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SignListActivity.this, SignListDetailActivity.class);
                // The item's ca_id goes as an int extra named "signids", together with the whole
                // Serializable bean.
                intent.putExtra("signids", signs.get(position).getCa_id());
                intent.putExtra("signBean", signs.get(position));
                startActivity(intent);
            }
        });

        signAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks are routed by view id; any other child view falls through and does
                // nothing.
                switch (view.getId()) {
                    case R.id.tv_begin_sign: //开启签到
                        int ca_id = signs.get(position).getCa_id();
                        String hys_id = signs.get(position).getHys_id();
                        confirmStartSign(ca_id, hys_id);
                        break;
                    case R.id.tv_patch_list: //补签
                        Intent intent = new Intent(SignListActivity.this, SignPatchListActivity.class);
                        intent.putExtra("signBean", signs.get(position));
                        // Started for a result so that onActivityResult can reload the list when
                        // the patch screen reports RESULT_OK.
                        startActivityForResult(intent, patchRequestCode);
                        break;

                }
            }
        });
        signAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is fetched after a 500 ms delay. Incrementing page inside the
                // Runnable means the page number changes only when the fetch actually starts.
                signRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadSignList(false);
                    }
                },500);
            }
        });
        refreshLayout.setOnRefreshListener(new f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from page 1, which clears signs when the response
                // arrives.
                page = 1;
                loadSignList(false);
            }
        });

        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state image retries from page 1 without a blocking dialog.
                page = 1;
                loadSignList(false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
