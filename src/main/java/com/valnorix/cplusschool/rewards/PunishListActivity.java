/*
 * Shows the current user's punishment records, titled by the functionName extra. init builds the
 * list around punishList, which the adapter also holds, and starts the first load. loadPunishments
 * posts getMyPunishment and refills that list in place on each response. The handler's
 * dismissProgress chooses between the list and the no-data layout from whatever punishList holds
 * at that moment. iv_dis repeats the request and iv_return closes the screen.
 */
package com.valnorix.cplusschool.rewards;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.rewards.adapter.PunishListAdapter;
import com.valnorix.cplusschool.rewards.bean.PunishBean;
import com.valnorix.cplusschool.rewards.bean.PunishListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 处分记录: the current user's punishment records.
 */
public class PunishListActivity extends ImmersiveBaseActivity {
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private PunishListAdapter punishAdapter;
    private List<PunishBean> punishList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.punish_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        recyclerView = (RecyclerView) findViewById(R.id.rv_punish_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // The divider height is 1dp converted to pixels, drawn in the gray colour resource.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, DensityUtils.dip2px(this, 1), getResources().getColor(R.color.gray)));
        // One list object, shared with the adapter and refilled in place by each load.
        punishList = new ArrayList<>();
        punishAdapter = new PunishListAdapter(punishList);
        recyclerView.setAdapter(punishAdapter);
        // The first request starts here, before setListener has bound the buttons.
        loadPunishments();
    }

    private void loadPunishments() {
        final CommonRequestParams params = new CommonRequestParams("getMyPunishment");
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String text) {
                // Clearing first makes a reload replace the rows, not append to them. If i.a gives
                // null or a bean without data, the list stays empty.
                punishList.clear();
                PunishListBean bean = i.a(text, PunishListBean.class);
                if (bean != null && bean.getData() != null) {
                    punishList.addAll(bean.getData());
                }
                punishAdapter.setNewData(punishList);
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // Decided from the list size alone: an empty list hides the list view and shows
                // the no-data layout.
                recyclerView.setVisibility(punishList.size() > 0 ? View.VISIBLE : View.GONE);
                noDataLayout.setVisibility(punishList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_dis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the same request; the refilled list replaces the old rows.
                loadPunishments();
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
