/*
 * Lists the scholarship types from getRewardTypes. Tapping a type starts
 * ScholarshipSelectApproverListActivity for a result, with that type's id and name as extras. When
 * that screen returns RESULT_OK for SELECT_APPROVER, this screen passes RESULT_OK on to its own
 * caller and finishes; any other outcome leaves it open. typeList is shared with the adapter and
 * refilled in place on each load. iv_dis reloads and iv_return closes.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.rewards.adapter.ScholarshipTypeListAdapter;
import com.valnorix.cplusschool.rewards.bean.RewardTypeBean;
import com.valnorix.cplusschool.rewards.bean.RewardTypeListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请奖学金－－选择奖学金类型: a picked type goes on to the approvers; a submitted application
 * comes back as RESULT_OK, which this screen hands on to the list.
 */
public class RewardsSelectTypeActivity extends ImmersiveBaseActivity {
    /**
     * The request code that lets onActivityResult match the approver screen's answer; it only has
     * to be unique among this screen's requests.
     */
    private static final int SELECT_APPROVER = 201;
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private ScholarshipTypeListAdapter typeAdapter;
    /**
     * The same list object the adapter holds, so click positions index straight into it.
     */
    private List<RewardTypeBean> typeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_select_type_list);
        init();
        // setListener must run after init, since it puts the click listener on typeAdapter, which
        // init creates.
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("选择奖学金类型");
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        recyclerView = (RecyclerView) findViewById(R.id.rv_reward_type_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, DensityUtils.dip2px(this, 1), getResources().getColor(R.color.gray)));
        typeList = new ArrayList<>();
        typeAdapter = new ScholarshipTypeListAdapter(typeList);
        recyclerView.setAdapter(typeAdapter);
        loadTypes();
    }

    private void loadTypes() {
        final CommonRequestParams params = new CommonRequestParams("getRewardTypes");
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String text) {
                // Clearing before adding makes a reload replace the types rather than duplicate
                // them.
                typeList.clear();
                RewardTypeListBean bean = i.a(text, RewardTypeListBean.class);
                if (bean != null && bean.getData() != null) {
                    typeList.addAll(bean.getData());
                }
                typeAdapter.setNewData(typeList);
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // An empty list after the load hides the list view and shows the no-data layout.
                recyclerView.setVisibility(typeList.size() > 0 ? View.VISIBLE : View.GONE);
                noDataLayout.setVisibility(typeList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled approver screen, or any other request code, leaves
        // this screen open.
        if (requestCode == SELECT_APPROVER && resultCode == RESULT_OK) {
            // Only the result code is passed on; no data Intent goes with it.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, ScholarshipSelectApproverListActivity.class);
                // position indexes typeList, which matches the adapter's rows because the adapter
                // holds the same list.
                intent.putExtra("rewardTypeId", typeList.get(position).getRs_id());
                intent.putExtra("rewardTypeName", typeList.get(position).getRs_name());
                // Opened for a result, so a submission on the approver screen comes back through
                // onActivityResult.
                startActivityForResult(intent, SELECT_APPROVER);
            }
        });
        findViewById(R.id.iv_dis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTypes();
            }
        });
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
