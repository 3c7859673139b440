/*
 * Shows a pull-to-refresh, load-more list of repair records. loadData fetches them page by page
 * from the repair API and adds them to repairList, the same list object the adapter displays.
 * Pull-to-refresh, the no-data image and a matching activity result reset beginNum to 0 and
 * reload; the load-more listener raises it by one after a short delay. beginNum is state shared
 * between these triggers and the response handlers, which compare it with the page each request
 * asked for. Tapping a row opens the detail screen, and tapping its phone field dials the reporter
 * when the call permission is held.
 */
package com.valnorix.cplusschool.convenientrepair.manager.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairDetailMainActivity;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairFinishAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.bean.NRepairListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairListBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairFinishedFragment extends Fragment {

    private Context context;
    private RepairFinishAdapter adapter;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Single list read by both this fragment and the adapter; setNewData is handed this same
     * object each time, so click positions index it directly.
     */
    private List<RepairBean> repairList;
    /**
     * Page counter, not an item offset: it goes 0, 1, 2 as pages are requested and is sent as
     * begin_num with num = pageSize, so the third page is begin_num 2, num 10.
     */
    private int beginNum = 0;
    private int pageSize = 10;
    private RelativeLayout noDataLayout;
    private ImageView noDataImage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set in onAttach, which runs before onCreateView and loadData use it for views,
        // preferences and the HTTP call.
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mrepair_finish_list, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        noDataLayout = view.findViewById(R.id.rl_nodata);
        noDataImage = view.findViewById(R.id.iv_dis);
        recyclerView = view.findViewById(R.id.rlv_repair_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, 10, getResources().getColor(R.color.color_F0)));

        ProgressLayout header = new ProgressLayout(context);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);// 刷新头的高度
        refreshLayout.setMaxHeadHeight(240);// 最大的下拉高度
        refreshLayout.setTargetView(recyclerView);

        //创建并设置Adapter
        repairList = new ArrayList<>();
        adapter = new RepairFinishAdapter(repairList);
        adapter.setType(0);
        adapter.setStartUpFetchPosition(2);//预加载
        adapter.setUpFetchEnable(true);
        recyclerView.setAdapter(adapter);
        setListeners();
        // The first load runs with beginNum still 0, so its response clears the list before
        // filling it.
        loadData();
        return view;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        SharePreferenceUtils util = new SharePreferenceUtils(context);
        String raid = util.getString("raid", "");
        String url = AppConfig.repairApiUrl + ApiMethods.getInfoToAdminList;
        com.ab.http.f params = new com.ab.http.f();
        params.a("begin_num", beginNum);
        params.a("num", pageSize);
        params.a("status", 2);
        // An empty stored raid is sent as "0" rather than as an empty value.
        params.a("raid", TextUtils.isEmpty(raid)?"0":raid);
        params.a("scode", util.getString("schoolCode", ""));
        // The comma list passed to signRequest names each of the five keys set above, in its own
        // order.
        params = RequestSigner.signRequest(params, "status,raid,begin_num,num,scode");
        // Snapshot of the page this request asks for, compared with beginNum when a response
        // returns. Example: page 1 is in flight, a pull-to-refresh sets beginNum to 0, and page
        // 1's response then sees 1 != 0 and returns at once.
        final int requestedNum = beginNum;
        com.ab.http.e.a(context).a(url, false, params, new HttpCallback(context, false) {

            @Override
            public void a(String content) {
                // Only a first-page response clears the list. Later pages are appended to what is
                // already shown. A page overtaken by a reload is dropped.
                if (requestedNum != beginNum) return;
                if (beginNum == 0) repairList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // the content is either an object holding a url and the list, or the list itself
                    if (jsonObject.get("content") instanceof JSONObject) {
                        // Parses the whole response into NRepairListBean; a null bean, null
                        // content or empty data all go to loadMoreEnd.
                        NRepairListBean bean = com.ab.d.i.a(content, NRepairListBean.class);
                        if (bean != null && bean.getContent() != null && bean.getContent().getData().size() > 0) {
                            String url = bean.getContent().getUrl();
                            List<RepairBean> newRepairList = bean.getContent().getData();
                            repairList.addAll(newRepairList);
                            // The url carried in the response is handed to the adapter as its base
                            // url; the plain-list shape below sets none.
                            adapter.setBaseUrl(url);
                            adapter.setNewData(repairList);
                            // A short page ends paging: with pageSize 10, a page of 7 calls
                            // loadMoreEnd, while a full page of 10 calls loadMoreComplete and
                            // allows one more request, which may come back empty and then end
                            // paging through the else branch.
                            if (newRepairList.size() < pageSize)
                                adapter.loadMoreEnd();
                            else
                                adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        RepairListBean bean = com.ab.d.i.a(content, RepairListBean.class);
                        if (bean != null && bean.getContent() != null && bean.getContent().size() > 0) {
                            List<RepairBean> newRepairList = bean.getContent();
                            repairList.addAll(newRepairList);
                            adapter.setNewData(repairList);
                            if (newRepairList.size() < pageSize)
                                adapter.loadMoreEnd();
                            else
                                adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Steps the counter back so the next load-more asks for the same page again;
                    // page 0 stays at 0.
                    if (beginNum > 0) beginNum--;
                    adapter.loadMoreFail();
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // Any failure marks the load-more as failed and swaps the whole list for the
                // no-data view, whatever is already loaded. The failed page is asked for again
                // on retry.
                if (requestedNum == beginNum && beginNum > 0) beginNum--;
                adapter.loadMoreFail();
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void c() {
                // Picks the list or the no-data view only from whether repairList holds any items,
                // whichever branch ran before.
                super.c();
                refreshLayout.d();
                adapter.notifyDataSetChanged();
                if (repairList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the first page only for RESULT_OK carrying the request code constant
        // declared in RepairUnFinishedFragment.
        if(resultCode == Activity.RESULT_OK && requestCode == RepairUnFinishedFragment.requestCode){
            beginNum = 0;
            loadData();
        }
    }

    /**
     * 设置监听事件
     */
    private void setListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, RepairDetailMainActivity.class);
                // Position indexes repairList directly, since that list object is what the adapter
                // shows; the record's ri_id and t_min go to the detail screen as "ri_id" and
                // "tTime".
                intent.putExtra("ri_id", repairList.get(position).getRi_id());
                intent.putExtra("tTime", repairList.get(position).getT_min());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RepairBean bean = repairList.get(position);
                switch (view.getId()) {
                    case R.id.tv_repair_phone://报修人电话
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // Without CALL_PHONE the tap only requests it with request code 1 and
                            // does not dial.
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            PhoneUtils.callPhone(context, bean.getSj());
                        }
                        break;
                     default:
                        break;
                }
            }
        });
        // Pull-to-refresh restarts at page 0, so its response clears the list before adding.
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                beginNum = 0;
                loadData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested 500 ms after the adapter asks, and beginNum is raised
                // only when the delayed runnable runs.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        beginNum++;
                        loadData();
                    }
                }, 500);
            }
        }, recyclerView);
        // Tapping the no-data image retries from page 0.
        noDataImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginNum = 0;
                loadData();
            }
        });
    }

}
