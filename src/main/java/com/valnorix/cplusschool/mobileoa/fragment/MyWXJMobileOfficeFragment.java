/*
 * Shows a paged, pull-to-refresh list of leave records requested from the OA server with t_state
 * 0, narrowed by a time condition picked in a dialog. onCreateView wires the views, adapter and
 * listeners and sends the first request. Pull refresh, the reload icon, a filter choice and an OK
 * result from the opened screen all reset pageIndex to 0 before calling loadReports, while
 * load-more increments it. The response callback replaces reports when pageIndex is 0 and appends
 * otherwise, then switches between the list and the empty view.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.ab.http.f;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleasePersonInfoActivity;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.adapter.MyReportAbsenceAdapter;
import com.valnorix.cplusschool.mobileoa.bean.ReportAbsenceBean;
import com.valnorix.cplusschool.mobileoa.bean.ReportAbsenceListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MyWXJMobileOfficeFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, so the views, preferences and requests
     * built there can use it.
     */
    private Context context;
    private LinearLayout selectedLayout;
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private TextView stateText;
    private ImageView reloadView;
    private TwinklingRefreshLayout refreshLayout;
    private OptionPickerDialog filterDialog;
    /**
     * Sent as begin_num; 0 also tells the response callback to replace the list instead of
     * appending to it.
     */
    private int pageIndex = 0;
    /**
     * Sent as num and compared with the loaded row count to decide whether load-more may continue.
     */
    private int pageSize = 15;
    private MyReportAbsenceAdapter adapter;
    /**
     * Backing list shared with the adapter and changed in place by the response callback and the
     * filter listener.
     */
    private List<ReportAbsenceBean> reports;
    private SharePreferenceUtils prefs;
    /**
     * Stays null until loadFilterItems runs, and until then tapping the filter bar does nothing.
     */
    private List<CommonBean> filterItems;
    /**
     * Passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int requestCode = 8193;
    // 时间筛选条件
    private String timeState = "0";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_office_report_absence_list, null);
        selectedLayout = (LinearLayout) view.findViewById(R.id.ll_selected);
        stateText = (TextView) view.findViewById(R.id.tv_mobile_office_state);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_mobile_office_list);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        reloadView = (ImageView) view.findViewById(R.id.iv_dis);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.trefreshLayout);
        // Paging is driven by the adapter's load-more listener, so the refresh layout handles only
        // pull-down refresh.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, 10, context.getResources().getColor(R.color.color_F0)));
        ProgressLayout header = new ProgressLayout(context);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);// 刷新头部高度
        refreshLayout.setMaxHeadHeight(240);//刷新的最大高度
        refreshLayout.setTargetView(recyclerView);

        prefs = new SharePreferenceUtils(context);
        reports = new ArrayList<>();
        // The adapter wraps the same reports list, so changes to reports appear after setNewData
        // or notifyDataSetChanged.
        adapter = new MyReportAbsenceAdapter(reports);
        recyclerView.setAdapter(adapter);
        setListeners();
        // First request: page 0 with the default timeState "0".
        loadReports();
        return view;
    }

    /**
     * Sends timestate, t_state, begin_num, num and the school code from preferences (empty string
     * if unset); the signer is given the names t_state, begin_num, num and scode.
     */
    private void loadReports() {
        String url = AppConfig.oaApiUrl + ApiMethods.getLeaveInfo;
        f params = new f();
        params.a("timestate", timeState);
        // The fixed t_state of 0 is what sets this list apart from the sibling fragment, which
        // sends 2.
        params.a("t_state", 0);
        params.a("begin_num", pageIndex);
        params.a("num", pageSize);
        params.a("scode", prefs.getString("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params,"t_state,begin_num,num,scode");
        e.a(context).a(url,false, params, new HttpCallback(context,false) {
            @Override
            public void onSuccess(String content) {
                // On a first-page reply the old rows are cleared so refresh, filter or reload
                // replaces the list instead of growing it.
                if (pageIndex == 0) {
                    reports.clear();
                    recyclerView.setAdapter(adapter);
                }
                ReportAbsenceListBean list = i.a(content, ReportAbsenceListBean.class);
                if (list != null && list.getContent() != null && list.getContent().size() > 0) {
                    reports.addAll(list.getContent());
                    adapter.setNewData(reports);
                    // reports.size() is the total loaded so far: a first page of 8 rows gives 8 <
                    // 15 and ends load-more, while 15 rows keep it open for the next page.
                    if (reports.size() < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // A null result or empty content adds nothing and ends load-more.
                    adapter.loadMoreEnd();
                }
                // Decided on the total list, so an empty later page leaves earlier rows on screen.
                if (reports.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                adapter.loadMoreFail();
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void c() {
                refreshLayout.d();
                loadFilterItems();
            }
        });
    }

    /**
     * Rebuilt on each call; the ids "0" to "3" become timestate, and "0" matches the default
     * timeState.
     */
    private void loadFilterItems() {
        filterItems = new ArrayList<CommonBean>();
        filterItems.add(new CommonBean("0", "全部"));
        filterItems.add(new CommonBean("1", "3个月内"));
        filterItems.add(new CommonBean("2", "3个月以上"));
        filterItems.add(new CommonBean("3", "未开始假期"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 0, so the reply replaces the list rather than being appended.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            pageIndex = 0;
            loadReports();
        }
    }

    /**
     * Registers listeners on the adapter, so it must run after the adapter is created in
     * onCreateView.
     */
    private void setListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                Intent intent = new Intent(context, MobileOfficeNewMRReleasePersonInfoActivity.class);
                intent.putExtra("title",reports.get(position).getBiaoti());
                intent.putExtra("fi_id",reports.get(position).getFid() + "");
                intent.putExtra("qj_oi_id",reports.get(position).getQj_oi_id());
                startActivityForResult(intent, requestCode);
            }
        });
        selectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterItems != null) {
                    // The current label is handed to the dialog along with the choices.
                    filterDialog = new OptionPickerDialog(context, "条件筛选", filterItems, stateText.getText().toString());
                    // The click listener is set on the static OptionPickerDialog.listView right
                    // after the dialog is constructed.
                    OptionPickerDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            stateText.setText(filterItems.get(position).getDes());
                            // Emptying the list at once keeps stale rows off screen while the new
                            // request is pending.
                            if (reports.size() > 0) {
                                reports.clear();
                                adapter.notifyDataSetChanged();
                            }
                            // timeState and pageIndex are set before loadReports so the request
                            // carries the chosen id and its reply replaces the list.
                            timeState = filterItems.get(position).getId();
                            pageIndex = 0;
                            loadReports();
                            filterDialog.dismiss();
                        }
                    });
                    filterDialog.show();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                pageIndex = 0;
                loadReports();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a 500 ms delay pageIndex goes to 1, 2 and so on, and that value is sent as
                // begin_num.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadReports();
                    }
                }, 500);
            }
        }, recyclerView);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload icon restarts from page 0 with the current filter.
                pageIndex = 0;
                loadReports();
            }
        });
    }
}
