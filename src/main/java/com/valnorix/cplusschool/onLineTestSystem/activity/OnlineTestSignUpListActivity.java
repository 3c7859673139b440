/*
 * Lists exams open for sign-up, fetched with the "oleGetOnlineExamListWithCanSignUp" request, and
 * signs the user up for one after a confirmation dialog. init builds the views, the dialog and the
 * adapter, then calls loadSignUpList; setListener attaches the handlers afterwards. Tapping a
 * row's sign-up view opens showSignUpDialog, and confirming passes that row's ei_id to
 * signUpForExam. Both the success and message callbacks of signUpForExam reload the list without a
 * progress indicator. testList is shared with the adapter and fully replaced on every response.
 */
package com.valnorix.cplusschool.onLineTestSystem.activity;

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
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onLineTestSystem.adapter.OnLineTestSignUpListAdapter;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOnLineBean;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOnLineListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class OnlineTestSignUpListActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private ImageView reloadButton;
    private OnLineTestSignUpListAdapter adapter;

    /**
     * This is the adapter's own backing list, changed in place and made visible through
     * notifyDataSetChanged in dismissProgress.
     */
    private List<TestOnLineBean> testList;
    /**
     * A single dialog instance, created in init and reused for every sign-up confirmation.
     */
    private CommDialog commDialog;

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
        commDialog = new CommDialog(this);
        backButton = (ImageView)findViewById(R.id.iv_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.online_test_sign_up_title));
        refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView)findViewById(R.id.rv_test_list);
        noDataLayout = (RelativeLayout)findViewById(R.id.rl_nodata);
        reloadButton = (ImageView)findViewById(R.id.iv_dis);

        recyclerView.setLayoutManager(new LinearLayoutManager(OnlineTestSignUpListActivity.this));
        recyclerView.addItemDecoration(new DividerItemDecoration(OnlineTestSignUpListActivity.this,
                LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.gray)));
        ProgressLayout headLayout = new ProgressLayout(OnlineTestSignUpListActivity.this);
        headLayout.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headLayout);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(recyclerView);

        testList = new ArrayList<>();
        adapter = new OnLineTestSignUpListAdapter(testList);
        adapter.setStartUpFetchPosition(2);
        adapter.setEnableLoadMore(false);
        recyclerView.setAdapter(adapter);

        loadSignUpList(true);
    }

    /**
     * isShowProgress is passed to the response handler. The first load and the reload button pass
     * true, while the refresh listener and the post-sign-up reloads pass false.
     */
    private void loadSignUpList(boolean isShowProgress) {
        final CommonRequestParams commonRequestParams = new CommonRequestParams("oleGetOnlineExamListWithCanSignUp");
        e.a(OnlineTestSignUpListActivity.this).a(AppConfig.cplusApiUrl, commonRequestParams
                , new BaseResponseHandler(OnlineTestSignUpListActivity.this, isShowProgress, commonRequestParams) {
                    @Override
                    public void onDataReceived(String content) {
                        // There is no paging here, so every response clears the list and replaces
                        // it entirely.
                        testList.clear();
                        TestOnLineListBean bean = i.a(content, TestOnLineListBean.class);
                        // A null result or an empty data list swaps in the no-data layout.
                        if (bean != null && bean.getData().size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            testList.addAll(bean.getData());
                        } else {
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
                        // testList is changed in onDataReceived without a notify, so this is where
                        // the adapter picks up the new rows.
                        super.dismissProgress();
                        refreshLayout.a();
                        adapter.loadMoreEnd();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void signUpForExam(String examID) {
        final CommonRequestParams commonRequestParams = new CommonRequestParams("oleSignUpOnlineExam");
        // The exam is identified only by the "examID" parameter, taken from the ei_id of the
        // tapped row.
        commonRequestParams.a("examID", examID);
        e.a(OnlineTestSignUpListActivity.this).a(AppConfig.cplusApiUrl, commonRequestParams
                , new BaseResponseHandler(OnlineTestSignUpListActivity.this, true, commonRequestParams) {
                    @Override
                    public void onDataReceived(String content) {
                        ToastHelper.getInstance().showToast(OnlineTestSignUpListActivity.this, getString(R.string.online_test_sign_up_success));
                        // Reloading after success lets the list reflect the new sign-up state.
                        loadSignUpList(false);
                    }

                    @Override
                    public void showMessage(String msg) {
                        super.showMessage(msg);
                        loadSignUpList(false);
                    }
                });
    }

    private void showSignUpDialog(final String examID, String mContent) {
        commDialog.showDialog(getString(R.string.cancel), getString(R.string.pickerview_submit), getString(R.string.trip)
                , mContent, new CommDialog.ConfirmListener() {
                    @Override
                    public void onResult(boolean isConfirm) {
                        // The dialog is closed before acting on either choice. Only a confirmation
                        // sends the request; cancelling just closes the dialog.
                        commDialog.closeDialog();
                        if (isConfirm) {
                            signUpForExam(examID);
                        }
                    }
                });
    }

    @Override
    protected void setListener() {
        super.setListener();

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only clicks on the sign-up child view react; clicks on other child views of the
                // row are ignored.
                if (view.getId() == R.id.tv_test_sign_up) {
                    // The exam id is read from testList at click time, using the adapter position.
                    String examID = testList.get(position).getEi_id();
                    showSignUpDialog(examID, getString(R.string.online_test_sign_up));
                }
            }
        });
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                // A header refresh reloads without the progress indicator, while the reload button
                // below shows it.
                loadSignUpList(false);
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSignUpList(true);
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
