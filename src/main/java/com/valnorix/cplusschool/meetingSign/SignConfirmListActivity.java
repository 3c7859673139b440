/*
 * Shows the user's sign-in list, fetched page by page from the cplus API. Each row can confirm
 * attendance, open the change-person or patch-sign screen, or open code scanning. init builds the
 * views and an adapter over the shared signBeans list, then loads page 1; setListener must run
 * after it because it attaches to that adapter and those views. Every load goes through
 * loadSignList, which reads the shared page counter and may roll it back. Each child screen is
 * started with one request code, so a RESULT_OK from any of them reloads page 1.
 */
package com.valnorix.cplusschool.meetingSign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.meetingSign.adapter.SignConfirmListAdapter;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.bean.SignListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.RecyclerViewDivider;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignConfirmListActivity extends ImmersiveBaseActivity {

    private ImageView backView;
    private TextView titleView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SignConfirmListAdapter adapter;
    private RelativeLayout noDataLayout;
    private ImageView disView;

    /**
     * The adapter is built on this same list object, so it is only cleared and appended to in
     * place, never replaced.
     */
    private List<SignBean> signBeans;
    /**
     * 1-based page for the next request; refresh, the reload view and child results reset it to 1,
     * and load-more increments it.
     */
    private int page = 1;
    /**
     * Page size sent to the server and compared with each page's count to decide whether more
     * pages exist.
     */
    private int pageCount = 20;

    /**
     * The same code is used for the change-person, patch-sign and scan screens, so
     * onActivityResult cannot tell them apart.
     */
    private static int REQUEST_CODE_SIGN_UPDATE = 0x1101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_confirm_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backView = (ImageView)findViewById(R.id.iv_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        // The title comes from the caller's "functionName" extra.
        titleView.setText(getIntent().getStringExtra("functionName"));
        noDataLayout = (RelativeLayout)findViewById(R.id.rl_nodata);
        disView = (ImageView)findViewById(R.id.iv_dis);
        refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView)findViewById(R.id.rlv_sign_list);
        // Paging is handled by the adapter's load-more listener in setListener, so the refresh
        // layout only does pull-to-refresh.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);

        recyclerView.addItemDecoration(new RecyclerViewDivider(this, RecyclerView.VERTICAL,
                DensityUtils.dip2px(this,8), getResources().getColor(R.color.gray)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        signBeans = new ArrayList<>();
        adapter = new SignConfirmListAdapter(signBeans);
        recyclerView.setAdapter(adapter);

        // The first load runs before setListener attaches the refresh and load-more listeners.
        loadSignList(true);
    }

    /**
     * 获取签到列表
     */
    private void loadSignList(final boolean isShowError){
        CommonRequestParams params = new CommonRequestParams("getMyCanSignList");
        // The page is captured at call time because page can change before the response arrives,
        // for example when a refresh resets it to 1 while page 3 is still loading.
        final int requestPage = page;
        params.put("state",0);
        params.put("page",requestPage);
        params.put("pageCount",pageCount);
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this,isShowError,params){
            @Override
            public void onDataReceived(final String res) {
                // The list is cleared only for page 1, and only once data has come back. A refresh
                // therefore replaces the rows while other pages append, and a failed refresh keeps
                // the old rows on screen.
                if(requestPage == 1) signBeans.clear();
                SignListBean signListBean = i.a(res, SignListBean.class);
                if(signListBean != null && signListBean.getData().size() >0){
                    signBeans.addAll(signListBean.getData());
                    // With pageCount 20, a page of 13 rows marks the end of loading; a full page
                    // of 20 lets load-more request the next page. An empty or unparsed response
                    // also ends loading.
                    if(signListBean.getData().size() < pageCount) {
                        adapter.loadMoreEnd();
                    }else {
                        adapter.loadMoreComplete();
                    }
                }else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                refreshLayout.d();
                // The whole list is redrawn here, not in onDataReceived. The empty-state view then
                // follows whatever signBeans holds, so an empty first page shows the no-data
                // layout.
                adapter.notifyDataSetChanged();
                if(signBeans.size() >0){
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                // A failed load-more rolls page back so the next attempt asks for the same page
                // again: page 3 fails, page returns to 2, and the next load-more raises it to 3.
                // The requestPage == page check leaves page alone if a refresh has reset it in the
                // meantime. A failed page 1 is not rolled back.
                if (requestPage > 1 && requestPage == page) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     *  确认参加
     */
    private void confirmSign(int caId, final int position){
        CommonRequestParams params = new CommonRequestParams("userConfirmAdd");
        params.put("ca_id",caId);
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this,true,params){

            @Override
            public void onDataReceived(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    // The server's msg is always shown as a toast; only data == 1 counts as
                    // success.
                    int data = Function.getInstance().getInteger(object,"data");
                    String msg = Function.getInstance().getString(object,"msg");
                    ToastHelper.getInstance().showToast(msg);
                    if(data == 1){
                        // On success only this row is marked with state 3 and redrawn, without
                        // reloading the list.
                        signBeans.get(position).setSfqr(3);
                        adapter.notifyItemChanged(position);
                    }
                } catch (JSONException e)    {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast("确认参加异常,请重试");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result counts only when it is RESULT_OK, for example after a successful patch
        // application. Page 1 is then reloaded with error display off.
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_CODE_SIGN_UPDATE){
                page = 1;
                loadSignList(false);
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent ;
                switch (view.getId()){
                    case R.id.tv_apply_confirm: //确认参加
                        // Confirming uses the row's ca_id directly and stays on this screen.
                        int ca_id = signBeans.get(position).getCa_id();
                        confirmSign(ca_id, position);
                        break;
                    case R.id.tv_apply_change: //申请换人
                        intent = new Intent(SignConfirmListActivity.this,SignChangePersonListActivity.class);
                        // The row's bean goes in the "signBean" extra; SignPatchApplyActivity
                        // reads that extra to get its ca_id.
                        intent.putExtra("signBean", signBeans.get(position));
                        startActivityForResult(intent,REQUEST_CODE_SIGN_UPDATE);
                        break;
                    case R.id.tv_apply_patch://申请补签
                        intent = new Intent(SignConfirmListActivity.this,SignPatchApplyActivity.class);
                        intent.putExtra("signBean", signBeans.get(position));
                        startActivityForResult(intent,REQUEST_CODE_SIGN_UPDATE);
                        break;
                    case R.id.tv_apply_sign://扫码签到
                        // Scanning does not pass a row. It only sends a title and toType 3, and it
                        // uses the shared request code.
                        Intent intent1 = new Intent(SignConfirmListActivity.this,CodeScanActivity.class);
                        intent1.putExtra("functionName","扫码签到");
                        intent1.putExtra("toType",3);
                        startActivityForResult(intent1 ,REQUEST_CODE_SIGN_UPDATE);
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a 500 ms delay the page is incremented and the next page is loaded, with
                // errors not shown.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page += 1;
                        loadSignList(false);
                    }
                },500);

            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                // The refresh callback starts again from page 1 without showing errors.
                page = 1;
                loadSignList(false);
            }
        });
        disView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking this view reloads from page 1, the same as a pull-to-refresh.
                page = 1;
                loadSignList(false);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back finishes without setting a result.
                finish();
            }
        });
    }
}
