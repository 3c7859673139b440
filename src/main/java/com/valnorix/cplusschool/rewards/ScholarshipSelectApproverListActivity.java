/*
 * Lets the user pick one or more approvers from the "getRewardApprovers" list and submits them
 * together with the reward type passed in the launching Intent. init builds the adapter around
 * approverList and loads it. setListener wires row clicks, which toggle a row's selected flag and
 * its entry in selectedApprovers keyed by getYhbh. The confirm button's text and enabled state
 * follow the size of selectedApprovers. Tapping the button runs submitSelection, which joins the
 * selected values and sends the "scholarshipSubmit" request; a reply that parses as JSON sets
 * RESULT_OK and closes the screen.
 */
package com.valnorix.cplusschool.rewards;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.rewards.adapter.ScholarshipApproverListAdapter;
import com.valnorix.cplusschool.rewards.bean.ApproverBean;
import com.valnorix.cplusschool.rewards.bean.ApproverListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请奖学金－－选择审批人
 */
public class ScholarshipSelectApproverListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;//返回键
    private TextView titleText;//中间标题
    private RelativeLayout noDataLayout;//无数据页面
    private ImageView retryButton;//重试按钮
    private RecyclerView recyclerView;
    private ScholarshipApproverListAdapter approverAdapter;
    private List<ApproverBean> approverList;
    private TextView confirmButton;
    /**
     * Current selection keyed by getYhbh, so rows sharing a value share one entry. It must stay in
     * step with each bean's selected flag, which the adapter draws as the checkbox.
     */
    private Map<String,ApproverBean> selectedApprovers;//被选中的实体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_select_approver_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("选择审批人");
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        retryButton = (ImageView) findViewById(R.id.iv_dis);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_reward_approver_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, 1, DensityUtils.dip2px(this,1), getResources().getColor(R.color.gray));
        recyclerView.addItemDecoration(decoration);
        approverList = new ArrayList<>();
        approverAdapter = new ScholarshipApproverListAdapter(approverList);
        recyclerView.setAdapter(approverAdapter);
        // Created before loadApprovers so that dismissProgress can read whether it is empty.
        selectedApprovers = new HashMap<>();
        loadApprovers();
    }

    private void loadApprovers() {
        final CommonRequestParams params = new CommonRequestParams("getRewardApprovers");
        e.a(this).a(AppConfig.cplusApiUrl,
                params, new BaseResponseHandler(this, true, params) {
                    @Override
                    public void onDataReceived(String text) {
                        // Each load replaces the earlier rows, but selectedApprovers is not
                        // cleared here, so selections made before a reload stay in the map.
                        approverList.clear();
                        ApproverListBean approverListBean = i.a(text, ApproverListBean.class);
                        if(approverListBean!=null&&approverListBean.getData().size()>0){
                            approverList.addAll(approverListBean.getData());
                        }
                        approverAdapter.setNewData(approverList);
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        // When rows are present, the confirm button is shown and enabled only if
                        // something is already selected; for example, after a retry that kept two
                        // selections it stays enabled. When there are no rows, the button is
                        // hidden along with the list.
                        if (approverList.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            confirmButton.setVisibility(View.VISIBLE);
                            confirmButton.setEnabled(!selectedApprovers.isEmpty());
                        } else {//数据为空时
                            recyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            confirmButton.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 提交申请
     */
    private void submitSelection() {
        // Joins the getYhbh values in HashMap key order, which need not match row order.
        // Selections "a" and "b" build "a,b,", the trailing comma is dropped to give "a,b", and
        // the order may come out as "b,a".
        StringBuilder selectApproverIds = new StringBuilder();
        for(String selectApproverId:selectedApprovers.keySet()){
            selectApproverIds.append(selectedApprovers.get(selectApproverId).getYhbh());
            selectApproverIds.append(",");
        }
        // Expects at least one selection, since the confirm button is disabled whenever the map is
        // empty; with one selection, "a," becomes "a".
        selectApproverIds.deleteCharAt(selectApproverIds.length()-1);
        final CommonRequestParams params = new CommonRequestParams("scholarshipSubmit");
        // The reward type id and name come from the rewardTypeId and rewardTypeName extras of the
        // launching Intent and are passed to params.a under keys rs_id and sqjx; the joined ids go
        // under sprs.
        params.a("rs_id", getIntent().getStringExtra("rewardTypeId"));
        params.a("sqjx", getIntent().getStringExtra("rewardTypeName"));
        params.a("sprs", selectApproverIds.toString());
        e.a(this).a(AppConfig.cplusApiUrl,
                params, new BaseResponseHandler(this, true, params) {
                    @Override
                    public void onDataReceived(String text) {
                       try {
                            // The reply only needs to parse as a JSON object: any such reply sets
                            // RESULT_OK for the caller and closes this screen. Text that is not a
                            // JSON object is logged, no result is set and the screen stays open.
                            JSONObject jsonObject = new JSONObject(text);
                            setResult(RESULT_OK);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void setListener() {
        super.setListener();
        approverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles by key: a key already present unselects the row and removes its entry,
                // and an absent key selects the row and stores its bean.
                if(selectedApprovers.containsKey(approverList.get(position).getYhbh())){
                    approverList.get(position).setSelected(false);
                    selectedApprovers.remove(approverList.get(position).getYhbh());
                }else {
                    approverList.get(position).setSelected(true);
                    selectedApprovers.put(approverList.get(position).getYhbh(),approverList.get(position));
                }
                // Rebinds only this row so that its checkbox shows the new selected flag.
                approverAdapter.notifyItemChanged(position);
                // The button text shows the count, so a second selection gives "选好了,提交(2)";
                // dropping back to none resets the text and disables the button.
                if(selectedApprovers.size()>0){
                    confirmButton.setText("选好了,提交("+selectedApprovers.size()+")");
                    confirmButton.setEnabled(true);
                }else {
                    selectedApprovers.clear();
                    confirmButton.setText("选择审批人(0)");
                    confirmButton.setEnabled(false);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              submitSelection();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadApprovers();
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
