/*
 * Shows the review reasons for approving or rejecting a needy-student request, lets the reviewer
 * check one, and returns it to the caller after a confirmation dialog. The "in_state" extra sets
 * the mode (1 for rejection, 2 for approval) and is sent with every reason request. getData
 * refills reasons when the screen opens, on pull-to-refresh and on load-more. The item listener
 * keeps selectedIndex and selectedReason in step with the items' checked flags, and
 * ReviewReasomAdapter draws those flags.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.ReviewReasonBean;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.util.ChoiceItemLayout;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ReviewReasonActivity extends ImmersiveBaseActivity {

    private TextView titleView;
    private ImageView backView;
    private TextView submitView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<ReviewReasonBean.DataBean> reasons;
    private ReviewReasomAdapter reasonAdapter;
    /**
     * Comes from the "in_state" extra: 1 rejects and 2 approves. Any other value keeps the generic
     * title and an empty dialog message, and gives no toast when submitting with nothing picked.
     */
    private int inState = 0;
    /**
     * Index of the checked reason in reasons, or -1 when none is checked; reset together with
     * selectedReason on every reload.
     */
    private int selectedIndex = -1;
    /**
     * The pn_value of the checked reason; submit only opens the dialog when this is non-empty.
     */
    private String selectedReason = "";
    private CommDialog dialog;
    private String dialogMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.poor_review_reason);
        init();
    }

    @Override
    public void init() {
        String title = "选择审核原因";
        inState = getIntent().getIntExtra("in_state", 0);
        if (inState == 1) {
            title = "请选择驳回原因";
            dialogMessage = "确定要驳回该生的贫困生请求吗？";
        } else if (inState == 2) {
            title = "请选择通过原因";
            dialogMessage = "确定该生通过审核吗？";
        }
        dialog = new CommDialog(this);
        submitView = (TextView) findViewById(R.id.tv_confirm_tijiao);
        reasons = new ArrayList<ReviewReasonBean.DataBean>();
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_return);
        titleView.setText(title);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.applylist_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, 5, getResources().getColor(R.color.color_F0)));

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // The refresh layout only handles pull-down refresh; paging is left to the adapter's
        // load-more, which also just reloads.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        reasonAdapter = new ReviewReasomAdapter(reasons);
        reasonAdapter.setStartUpFetchPosition(2);
        recyclerView.setAdapter(reasonAdapter);
        getData();
        setLisenter();
    }

    @Override
    public void getData() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getReviewReason");
        params.a("in_state", inState);
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    // The list and the selection are cleared before parsing, so a reload never
                    // leaves a stale index pointing into the new list. If nothing usable comes
                    // back, the list stays empty.
                    reasons.clear();
                    selectedIndex = -1;
                    selectedReason = "";
                    ReviewReasonBean reasonBean = i.a(response, ReviewReasonBean.class);
                    if (reasonBean == null || reasonBean.getData() == null) return;
                    reasons.addAll(reasonBean.getData());
                    // Each response is the full list, so loadMoreEnd tells the adapter there is
                    // nothing more to page.
                    reasonAdapter.loadMoreEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                    reasonAdapter.loadMoreFail();
                }
            }

            @Override
            public void dismissProgress() {
                // The list is redrawn here, after the refresh header is released, rather than in
                // onDataReceived.
                super.dismissProgress();
                refreshLayout.d();
                reasonAdapter.notifyDataSetChanged();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                reasonAdapter.loadMoreFail();
            }
        });
    }

    public void setLisenter() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewReasonActivity.this.finish();
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                getData();
            }
        });
        //添加 加载更多
        reasonAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more waits 500 ms and then calls getData, which replaces the list rather
                // than appending to it.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);
            }
        }, recyclerView);
        reasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single choice: the tapped item is checked and the previous one, if different, is
                // unchecked, and tapping the checked item keeps it checked. E.g. with item 0
                // selected, tapping 2 unchecks 0 and sets selectedIndex to 2.
                reasons.get(position).setChecked(true);
                adapter.notifyItemChanged(position);
                if (selectedIndex != -1) {
                    //表示又选中其他pos
                    if (selectedIndex != position) {
                        reasons.get(selectedIndex).setChecked(false);
                        adapter.notifyItemChanged(selectedIndex);
                    }
                }
                selectedIndex = position;
                selectedReason = reasons.get(position).getPn_value();
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no reason picked, only a toast is shown, and only for states 1 and 2.
                if (TextUtils.isEmpty(selectedReason)) {
                    if (inState == 1) {
                        ToastHelper.getInstance().showToast(ReviewReasonActivity.this, "请先选择驳回原因在提交");
                    } else if (inState == 2) {
                        ToastHelper.getInstance().showToast(ReviewReasonActivity.this, "请先选择通过原因在提交");
                    }
                } else {
                    dialog.showDialog(getString(R.string.cancel), getString(R.string.pickerview_submit),
                            getString(R.string.trip), dialogMessage, new CommDialog.ConfirmListener() {
                                @Override
                                public void onResult(boolean confirmed) {
                                    // Confirming returns the reason text and the in_state it
                                    // belongs to with RESULT_OK. Cancelling only closes the dialog
                                    // and keeps the screen open.
                                    if (confirmed) {
                                        dialog.closeDialog();
                                        Intent backIntent = new Intent();
                                        backIntent.putExtra("reason", selectedReason);
                                        backIntent.putExtra("in_state", inState);
                                        setResult(RESULT_OK, backIntent);
                                        finish();
                                    } else {
                                        dialog.closeDialog();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Draws each reason with its checked state; the item listener rebinds single rows through
     * notifyItemChanged when the selection moves.
     */
    public class ReviewReasomAdapter extends BaseQuickAdapter<ReviewReasonBean.DataBean, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, ReviewReasonBean.DataBean item) {
            bindItem(helper, item);
        }

        @Override
        protected RecyclerView getRecyclerView() {
            return super.getRecyclerView();
        }

        public ReviewReasomAdapter(List<ReviewReasonBean.DataBean> data) {
            super(R.layout.poor_review_reason_item, data);
        }

        protected void bindItem(BaseViewHolder helper, ReviewReasonBean.DataBean item) {
            // The ChoiceItemLayout shows the checked state, and the reason text is white when
            // checked and gray666 otherwise.
            ChoiceItemLayout choiceItemLayout = (ChoiceItemLayout) helper.getView(R.id.itemid);
            choiceItemLayout.setChecked(item.isChecked());
            if (item.isChecked()) {
                helper.setTextColor(R.id.reason,getResources().getColor(R.color.white));
            } else {
                helper.setTextColor(R.id.reason,getResources().getColor(R.color.gray666));
            }
            helper.setText(R.id.reason, item.getPn_value());
        }
    }
}
