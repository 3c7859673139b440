/*
 * Shows the user's small-payment projects as a paged list that can be filtered by payment state.
 * init registers a local broadcast receiver, binds the views, hands the shared payList to
 * PayListAdapter and requests page 1, and setListener then wires item clicks, the state picker,
 * pull-down refresh, pull-up loading, reload and back. Every full reload sets pageIndex back to 1
 * and clears payList before calling loadPayList, while loading more only raises pageIndex so the
 * next response is appended. A REFRESH_PAY_LIST broadcast with isRefresh true marks the last
 * opened row as state 2 in place instead of fetching again.
 */
package com.valnorix.cplusschool.smallPay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.smallPay.adapter.PayListAdapter;
import com.valnorix.cplusschool.smallPay.bean.PayBean;
import com.valnorix.cplusschool.smallPay.bean.PayListBean;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 小额支付
 */

public class SmallPayMainActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private TextView filterText;
    private AbPullToRefreshView refreshView;

    private ListView listView;
    private RelativeLayout noDataLayout;
    private ImageView reloadButton;

    private List<PayBean> payList;
    private PayListAdapter adapter;

    private SharePreferenceUtils preferences;
    private List<CommonBean> statusList;
    private OptionPickerDialog statusDialog;

    /**
     * Sent as the state parameter; "-1" is the default and is paired with the 全部 entry in
     * initStatusList.
     */
    private String stateFilter = "-1";
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Taken from the latest response that carried data and forwarded unchanged to
     * SmallPayAcitivity on item click.
     */
    private int payType = 0;

    /**
     * Index into payList of the row last opened; -1 means none yet, and the receiver ignores
     * broadcasts until a row is opened.
     */
    private int selectedPosition = -1;
    private PayRefreshReceiver receiver;
    /**
     * Action string that the receiver registered in init listens for; other screens broadcast it
     * locally.
     */
    public static final String REFRESH_PAY_LIST = "refresh_pay_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.small_pay_main);
        // init must run before setListener because the listeners are attached to views that init
        // looks up.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        receiver = new PayRefreshReceiver();
        IntentFilter filter = new IntentFilter(REFRESH_PAY_LIST);
        // Registered before the first load and unregistered in onDestroy, so the receiver lives
        // exactly as long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        backButton = findViewById(R.id.iv_return);
        titleText = findViewById(R.id.tv_title);
        titleText.setText(getIntent().getStringExtra("functionName"));

        filterText = findViewById(R.id.tv_small_all);
        refreshView = findViewById(R.id.abPullToRefreshView);
        listView = findViewById(R.id.lv_small_pay_all_list);
        noDataLayout = findViewById(R.id.rl_nodata);
        reloadButton = findViewById(R.id.iv_dis);
        preferences = new SharePreferenceUtils(this);
        // The adapter keeps this same list, so loadPayList and the listeners change rows by
        // changing payList and then calling notifyDataSetChanged.
        payList = new ArrayList<>();
        adapter = new PayListAdapter(this, payList);
        listView.setAdapter(adapter);

        loadPayList(true);
        initStatusList();
    }

    /**
     * 获取缴费项目列表
     *
     * @param isShowProgress 是否显示加载进度
     */
    private void loadPayList(boolean isShowProgress) {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getSmallPaymentMyProjectBystate");
        // userid comes from the ROLE_ID preference and falls back to an empty string when it is
        // not stored.
        params.put("userid", preferences.getString("ROLE_ID", ""));
        params.put("state", stateFilter);
        params.put("page", pageIndex);
        params.put("pageCount", pageSize);
        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, isShowProgress, params) {
            @Override
            public void onDataReceived(String responseString) {
                PayListBean bean = i.a(responseString, PayListBean.class);
                if (null != bean) {
                    if (bean.getData() != null && !"[]".equals(bean.getData())) {
                        payType = bean.getPay();
                        // Rows are appended, never replaced: page 1 with 10 rows and then page 2
                        // with 3 rows leave 13 rows. Callers that want a fresh list clear payList
                        // first.
                        payList.addAll(bean.getData());
                    }
                }
                // An empty list, whether from an empty first page or from a state filter with no
                // matches, hides the refresh view and shows the no-data layout with its reload
                // button.
                if (payList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // Only a first-page load jumps back to the top; appended pages keep the current
                // scroll position.
                if (pageIndex == 1) {
                    listView.setSelection(0);
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                refreshView.b();
                refreshView.c();
            }
        });
    }

    /**
     * 初始化状态列表
     */
    private void initStatusList() {
        // Each id is sent as the state filter and matches a poi_state value that PayListAdapter
        // renders: 0, 2, 4 or 5.
        statusList = new ArrayList<>();
        statusList.add(new CommonBean("-1", "全部"));
        statusList.add(new CommonBean("0", "待缴费"));
        statusList.add(new CommonBean("2", "已缴费"));
        statusList.add(new CommonBean("4", "已过期"));
        statusList.add(new CommonBean("5", "暂停缴费"));
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembered so that PayRefreshReceiver can update this row after the payment
                // screen broadcasts.
                selectedPosition = position;
                Intent intent = new Intent(SmallPayMainActivity.this, SmallPayAcitivity.class);
                // PayBean implements Serializable, which lets the whole row travel as an Intent
                // extra.
                intent.putExtra("payBean", payList.get(position));
                intent.putExtra("payType", payType);
                startActivity(intent);
            }
        });

        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != statusDialog) {
                    statusDialog = null;
                }
                // A new dialog is built on each click, preselecting the label currently shown in
                // filterText.
                statusDialog = new OptionPickerDialog(SmallPayMainActivity.this, "缴费状态", statusList, filterText.getText().toString());
                // The item listener is attached through the static optionListView after the dialog
                // has been constructed.
                OptionPickerDialog.optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        filterText.setText(statusList.get(position).getDes());
                        stateFilter = statusList.get(position).getId();
                        pageIndex = 1;
                        // Clearing and notifying before the request keeps rows from the old filter
                        // from being mixed with the new results that loadPayList appends.
                        payList.clear();
                        adapter.notifyDataSetChanged();
                        loadPayList(true);
                        statusDialog.dismiss();
                    }
                });
                statusDialog.show();

            }
        });

        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {

                pageIndex = 1;
                payList.clear();
                adapter.notifyDataSetChanged();
                loadPayList(true);
            }
        });

        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Only the page number changes, so the response is appended to the rows already
                // loaded.
                pageIndex++;
                loadPayList(true);
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                payList.clear();
                adapter.notifyDataSetChanged();
                loadPayList(true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        receiver = null;
    }

    private class PayRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean flag = intent.getBooleanExtra("isRefresh", false);
            if (flag && selectedPosition != -1) {
                // State 2 is rendered by the adapter as 已缴费 with the button disabled, so the paid
                // row updates without a network call.
                payList.get(selectedPosition).setPoi_state(2);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
