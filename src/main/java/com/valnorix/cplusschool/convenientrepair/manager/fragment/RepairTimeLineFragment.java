/*
 * Shows the timeline of one repair record, picked by the "ri_id" extra on the host activity's
 * intent, and lets the user call a worker named on a timeline entry. loadData sends that id with
 * the school code, replaces repairList with the response content in reversed order, and passes the
 * adapter a formatted total duration when a positive "tTime" extra is present. Pull-to-refresh
 * just runs loadData again. Tapping an entry's phone field gathers the phone numbers from both
 * user lists of that entry into callPhoneList and offers them in a picker; choosing one dials it
 * when the call permission is held.
 */
package com.valnorix.cplusschool.convenientrepair.manager.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairTimeLineAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairTimeLineBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.widget.OptionPickerDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RepairTimeLineFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Holds timeline entries in reversed response order; the adapter is built on this same list,
     * so it is cleared and refilled, never replaced.
     */
    private List<RepairTimeLineBean.ContentBean> repairList;
    private RepairTimeLineAdapter adapter;
    private OptionPickerDialog selectDialog;
    /**
     * Reused for every phone tap: cleared and refilled each time, and the picker's click handler
     * indexes it with the chosen position.
     */
    private List<CommonBean> callPhoneList;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set in onAttach, before onCreateView and loadData use it.
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mrepair_time_line_list, container, false);
        recyclerView = view.findViewById(R.id.rv_list);
        refreshLayout = view.findViewById(R.id.tRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, 0, getResources().getColor(R.color.color_F0)));
        ProgressLayout header = new ProgressLayout(context);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);// 刷新头的高度
        refreshLayout.setMaxHeadHeight(160);// 最大的下拉高度
        refreshLayout.setTargetView(recyclerView);
        //创建并设置Adapter
        repairList = new ArrayList<>();
        adapter = new RepairTimeLineAdapter(repairList);
        recyclerView.setAdapter(adapter);
        callPhoneList = new ArrayList<>();
        loadData();
        setListeners();
        return view;
    }


    /**
     * 加载数据
     */
    private void loadData() {
        String url = AppConfig.repairApiUrl + ApiMethods.getTimLine;
        com.ab.http.f params = new com.ab.http.f();
        // getActivity() is used here, so this fragment has to be attached when the load starts;
        // the response handler only reads it while the fragment is still attached.
        params.a("in_ri_id", getActivity().getIntent().getStringExtra("ri_id"));
        params.a("scode", new SharePreferenceUtils(context).getString("schoolCode", ""));
        params = RequestSigner.signRequest(params, "in_ri_id,scode");
        com.ab.http.e.a(context).a(url, false, params, new HttpCallback(context, false) {
            @Override
            public void a(String content) {
                // Clearing first makes every response, including a pull-to-refresh, replace the
                // list; a response that parses to null or has null content leaves it empty.
                repairList.clear();
                RepairTimeLineBean bean = com.ab.d.i.a(content, RepairTimeLineBean.class);
                if (bean != null && bean.getContent() != null) {
                    repairList.addAll(bean.getContent());
                }
                // total time is passed in minutes
                double ktime = getActivity() == null ? -1 : getActivity().getIntent().getDoubleExtra("tTime", -1);
                if (ktime > 0) {
                    String totalTime = DateUtils.formatDuration((long) (ktime * 60 * 1000));
                    adapter.setTotalTime(totalTime);
                }
                // Reversed after filling, so the adapter shows the response's last entry first.
                Collections.reverse(repairList);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void c() {
                // This override only calls refreshLayout.d(); the failure callback is not
                // overridden here.
                super.c();
                refreshLayout.d();
            }
        });
    }

    /**
     * 设置监听事件
     */
    private void setListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tvCallPhone://人员电话
                        // Rebuilt on each tap from the tapped entry alone, so numbers from an
                        // earlier tap do not carry over.
                        callPhoneList.clear();
                        RepairTimeLineBean.ContentBean bean = repairList.get(position);
                        if (bean.getXn_users() != null && bean.getXn_users().size() > 0) {
                            List<RepairTimeLineBean.ContentBean.XnUsersBean> users = bean.getXn_users();
                            for (int i = 0; i < users.size(); i++) {
                                String name = users.get(i).getXm();
                                String phone = users.get(i).getSj();
                                // Entries whose phone is empty or the literal text "null" are left
                                // out of the picker.
                                if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
                                    callPhoneList.add(new CommonBean("", phone, name));
                                }
                            }
                        }
                        if (bean.getXw_users() != null && bean.getXw_users().size() > 0) {
                            List<RepairTimeLineBean.ContentBean.XwUsersBean> users = bean.getXw_users();
                            for (int i = 0; i < users.size(); i++) {
                                String name = users.get(i).getXm();
                                String phone = users.get(i).getSj();
                                if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
                                    callPhoneList.add(new CommonBean("", phone, name));
                                }
                            }
                        }
                        // A new dialog is built on each tap around the freshly filled
                        // callPhoneList; if neither user list gave a number it opens with no
                        // options.
                        if (selectDialog != null)
                            selectDialog = null;
                        selectDialog = new OptionPickerDialog(context, "请选择维修人", callPhoneList, "");
                        // listView is a static field reached through the class; its listener is
                        // set after this dialog is constructed and before it is shown, and pos
                        // indexes callPhoneList, the list passed to the dialog.
                        OptionPickerDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                selectDialog.dismiss();
                                String phone = callPhoneList.get(pos).getDes();
                                // Without CALL_PHONE the pick only requests it with request code 1
                                // and the chosen number is not dialed.
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                                } else {
                                    PhoneUtils.callPhone(context, phone);
                                }
                            }
                        });
                        selectDialog.show();
                        break;
                    default:
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                // Refresh reloads the whole timeline; there is no paging here, and load-more is
                // turned off at setup.
                loadData();
            }
        });
    }

}
