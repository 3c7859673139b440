/*
 * Shows repair requests with status 1 in a pull-to-refresh list, one page of pageSize at a time,
 * and lets the user call the reporter, open the evaluate or detail screens, pick a category to
 * reassign a repair, or take it. loadRepairList is the hub: refresh, the empty-view tap, an OK
 * result and every reassign call reset pageIndex to 0 and call it, while load-more raises
 * pageIndex first. typeList and childTypeList are shared picker data, filled either once at
 * creation by loadRepairTypes or per click by loadTypesAndShowPicker, depending on the flagsign
 * and btn preferences. onAttach must have stored context before onCreateView runs.
 */
package com.valnorix.cplusschool.convenientrepair.manager.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

import com.ab.d.i;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairDetailMainActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairEvaluateActivity;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairFinishAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.bean.NRepairListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairTypeBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairTypeListBean;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import com.ab.http.e;
import com.ab.http.f;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairUnFinishedFragment extends Fragment {
    private Context context;
    private SharePreferenceUtils prefs;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private ImageView noDataImage;
    private RepairFinishAdapter adapter;
    private List<RepairBean> repairList;
    /**
     * Zero-based page number sent as begin_num; 0 means the next successful response replaces the
     * list instead of appending to it.
     */
    private int pageIndex = 0;
    /**
     * A page shorter than this marks the end of load-more.
     */
    private int pageSize = 10;

    private List<CommonBean> statusList;
    /**
     * Parent picker options; childTypeList is kept parallel to it, entry i holding the children of
     * typeList.get(i), so a picker selection (options1, option2) maps to
     * childTypeList.get(options1).get(option2).
     */
    private ArrayList<RepairTypeBean> typeList = new ArrayList<>();
    private ArrayList<ArrayList<RepairTypeBean.ChildrenBean>> childTypeList = new ArrayList<>();
    /**
     * Sent with the evaluate screen so onActivityResult can tell its result apart and reload.
     */
    public static int requestCode = 0x12;
    /**
     * Only the latest picker is kept; showChildTypePicker calls f() on the previous one before
     * building a new one.
     */
    private OptionsPickerView pickerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the views, preferences and requests created later in onCreateView and
        // loadRepairList.
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mrepair_finish_list, container, false);
        prefs = new SharePreferenceUtils(context);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Load-more of the refresh layout is off; paging runs through the adapter's load-more
        // listener bound in bindListeners.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        noDataImage = (ImageView) view.findViewById(R.id.iv_dis);
        recyclerView = (RecyclerView) view.findViewById(R.id.rlv_repair_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, 10, getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(context);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        repairList = new ArrayList<>();
        // The adapter is given repairList itself, so item positions in click handlers index
        // repairList directly.
        adapter = new RepairFinishAdapter(repairList);
        adapter.setItemType(1);
        adapter.setIsSuper(prefs.get("issuper",0));
        adapter.setStartUpFetchPosition(2);
        adapter.setUpFetchEnable(true);
        recyclerView.setAdapter(adapter);
        // Must follow the assignments of adapter, refreshLayout and noDataImage, since
        // bindListeners attaches listeners to all three.
        bindListeners();
        statusList = new ArrayList<>();
        statusList.add(new CommonBean("0", "全部"));
        statusList.add(new CommonBean("1", "待处理"));
        statusList.add(new CommonBean("2", "处理中"));
        loadRepairList();

        String flagSign = prefs.get("flagsign", "");
        String btn = prefs.get("btn", "");
        // Categories are preloaded only when both preferences are empty, the same condition under
        // which the ll_btns click uses the preloaded lists instead of fetching them.
        if (TextUtils.isEmpty(flagSign) && TextUtils.isEmpty(btn)) {
            loadRepairTypes();//维修项分类
        }
        return view;
    }


    private void loadRepairList() {
        // An empty raid preference is sent as "0".
        String raid = prefs.get("raid", "");
        String url = AppConfig.repairApiUrl + ApiMethods.getInfoToAdminList;
        f params = new f();
        params.a("begin_num", pageIndex);
        params.a("num", pageSize);
        params.a("status", 1);
        params.a("raid", TextUtils.isEmpty(raid) ? "0" : raid);
        params.a("scode", prefs.get("schoolCode", ""));
        // The comma list names the parameters covered by signLoginRequest; a parameter added above
        // must also be added here.
        f paramsN = RequestSigner.signLoginRequest(params, "status,raid,begin_num,num,scode");
        // Captures the page this request was sent for, so late responses can be recognised as
        // stale.
        final int requestedPage = pageIndex;
        e.a(context).a(url, false, paramsN, new HttpCallback(context, false) {
            @Override
            public void onSuccess(String paramContent) {
                // Drops a stale response: if a page-2 load is in flight and the user pulls to
                // refresh, pageIndex becomes 0, and the page-2 reply (requestedPage 2) is ignored
                // instead of being appended to the new first page.
                if (requestedPage != pageIndex) {
                    return;
                }
                // Clearing only on success keeps the old items on screen when a refresh fails.
                if (pageIndex == 0) {
                    repairList.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(paramContent);
                    // get throws JSONException when "content" is absent, which lands in the catch
                    // below.
                    Object contentObj = jsonObject.get("content");
                    // "content" is either an object carrying url and data, or a plain list
                    if (contentObj instanceof JSONObject) {
                        NRepairListBean repairListBean = i.a(paramContent, NRepairListBean.class);
                        if (repairListBean != null && repairListBean.getContent() != null
                                && repairListBean.getContent().getData().size() > 0) {
                            String url = repairListBean.getContent().getUrl();
                            List<RepairBean> list = repairListBean.getContent().getData();
                            repairList.addAll(list);
                            adapter.setUrl(url);
                            adapter.setNewData(repairList);
                            // With pageSize 10, a page of 7 items ends load-more; a full page of
                            // 10 allows another request.
                            if (list.size() < pageSize) {
                                adapter.loadMoreEnd();
                            } else
                                adapter.loadMoreComplete();
                        } else adapter.loadMoreEnd();
                    } else {
                        RepairListBean repairListBean = i.a(paramContent, RepairListBean.class);
                        if (repairListBean != null && repairListBean.getContent() != null
                                && repairListBean.getContent().size() > 0) {
                            List<RepairBean> list = repairListBean.getContent();
                            repairList.addAll(list);
                            adapter.setNewData(repairList);
                            if (list.size() < pageSize) {
                                adapter.loadMoreEnd();
                            } else
                                adapter.loadMoreComplete();
                        } else adapter.loadMoreEnd();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // Rolls back the page so the next load-more asks for the same page again: page
                    // 3 fails, pageIndex returns to 2, the next load-more raises it to 3.
                    if (pageIndex > 0) {
                        pageIndex -= 1;
                    }
                    adapter.loadMoreFail();
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                // Only rolls back when the failure belongs to the current page, so a stale failure
                // cannot lower a newer pageIndex.
                if (requestedPage == pageIndex && pageIndex > 0) {
                    pageIndex -= 1;
                }
                adapter.loadMoreFail();
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.d();
                adapter.notifyDataSetChanged();
                // Visibility follows the whole list, so a failed later page still leaves earlier
                // items shown.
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

    private void loadTypesAndShowPicker(String riId, int raid, String yhbh) {
        String flagSign = prefs.get("flagsign", "");

        String url = AppConfig.repairApiUrl + ApiMethods.getWxyOrArea;
        f params = new f();
        params.a("flagsign", flagSign);
        // For the "area" flag the ra_id is sent blank; otherwise it carries the repair's numeric
        // raid as text.
        params.a("ra_id", "area".equals(flagSign) ? "" : raid + "");
        params.a("scode", prefs.get("schoolCode", ""));
        f paramsN = RequestSigner.signLoginRequest(params, "flagsign,ra_id,scode");
        e.a(getActivity()).a(url, false, paramsN, new HttpCallback(getActivity(), false) {
            @Override
            public void onSuccess(String paramContent) {
                // Both lists are cleared before refilling so they stay parallel and hold only this
                // response.
                typeList.clear();
                childTypeList.clear();
                RepairTypeListBean typeListBean = i.a(paramContent, RepairTypeListBean.class);
                if (typeListBean != null && typeListBean.getContent() != null) {
                    typeList.addAll(typeListBean.getContent());
                    for (int index = 0; index < typeList.size(); index++) {
                        ArrayList<RepairTypeBean.ChildrenBean> children = typeList.get(index).getChildren();
                        childTypeList.add(children);
                    }
                }
                // The picker opens only when options arrived; otherwise a "no data" toast is
                // shown.
                if (typeList.size() > 0 && childTypeList.size() > 0) {
                    showChildTypePicker(riId, raid, yhbh);
                } else {
                    ToastHelper.getInstance().showToast(getActivity(), "暂无数据");
                }
            }
        });
    }

    private void showChildTypePicker(String riId, int raid, String yhbh) {
        if (pickerView != null) {
            pickerView.f();
            pickerView = null;
        }
        // Read once when the picker is built, so its selection logic follows the preference as it
        // was at that time.
        final String flagSign = prefs.get("flagsign", "");
        pickerView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String oldYhbh = "";
                String currYhbh = "";
                // By default the chosen child's ra_id becomes the repair's new ra_id with both
                // worker numbers blank.
                String raId = childTypeList.get(options1).get(option2).getRa_id();
                // For "wxy" the repair keeps its own raid, its current wxybh goes out as old_yhbh
                // and the chosen child's ra_id goes out as curr_yhbh.
                if ("wxy".equals(flagSign)) {
                    raId = raid + "";
                    oldYhbh = yhbh;
                    currYhbh = childTypeList.get(options1).get(option2).getRa_id();
                }
                transferRepair(riId, raId, oldYhbh, currYhbh);
            }
        }).a(prefs.get("btn", "")).b(15).c(15).d(Color.LTGRAY).a(0, 0).a(0).a(2.0F).a();
        pickerView.a(typeList, childTypeList);
        pickerView.d();
    }

    /**
     * Sends the repair id with a target ra_id and the old and current numbers to editAreaByInfoId;
     * used by both the category picker and the take-order button.
     */
    private void transferRepair(String riId, String raId, String yhbhyuanyin, String yhbhdangqian) {
        String url = AppConfig.repairApiUrl + ApiMethods.editAreaByInfoId;
        f params = new f();
        params.a("ri_id", riId);
        params.a("ra_id", raId);
        params.a("old_yhbh", yhbhyuanyin);
        params.a("curr_yhbh", yhbhdangqian);
        params.a("scode", prefs.get("schoolCode", ""));
        f paramsN = RequestSigner.signLoginRequest(params, "ri_id,ra_id,old_yhbh,curr_yhbh,scode");
        e.a(getActivity()).a(url, false, paramsN, new HttpCallback(getActivity(), true) {
            @Override
            public void onSuccess(String paramContent) {
                // Reloads from the first page so the changed repair shows its new state.
                pageIndex = 0;
                loadRepairList();
            }

            @Override
            public void onError(String paramContent) {
                super.onError(paramContent);
                // Also reloads on a server-reported error, so the list is re-read from the server
                // either way.
                pageIndex = 0;
                loadRepairList();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the evaluate screen reloads; the detail screen is started without
        // a result request.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RepairUnFinishedFragment.requestCode) {
                pageIndex = 0;
                loadRepairList();
            }
        }
    }


    /**
     * Fetches the top-level categories (areaid 0) into the shared picker lists without opening a
     * picker; showTypePicker uses them later on click.
     */
    private void loadRepairTypes() {
        String url = AppConfig.repairApiUrl + ApiMethods.getArea;
        f params = new f();
        params.a("areaid", 0);
        params.a("scode", prefs.get("schoolCode", ""));
        f paramsN = RequestSigner.signLoginRequest(params, "areaid,scode");
        e.a(context).a(url, false, paramsN, new HttpCallback(context, false) {
            @Override
            public void onSuccess(String paramContent) {
                typeList.clear();
                childTypeList.clear();
                RepairTypeListBean typeListBean = i.a(paramContent, RepairTypeListBean.class);
                if (typeListBean != null && typeListBean.getContent() != null) {
                    typeList.addAll(typeListBean.getContent());
                    for (int index = 0; index < typeList.size(); index++) {
                        ArrayList<RepairTypeBean.ChildrenBean> children = typeList.get(index).getChildren();
                        childTypeList.add(children);
                    }
                }
            }
        });

    }

    /**
     * Same endpoint as transferRepair but without worker numbers, and the list is reloaded only on
     * success.
     */
    private void acceptRepair(String riId, String raId) {
        String url = AppConfig.repairApiUrl + ApiMethods.editAreaByInfoId;
        f params = new f();
        params.a("ri_id", riId);
        params.a("ra_id", raId);
        params.a("scode", prefs.get("schoolCode", ""));
        f paramsN = RequestSigner.signLoginRequest(params, "ri_id,ra_id,scode");
        e.a(context).a(url, false, paramsN, new HttpCallback(context, true) {
            @Override
            public void onSuccess(String paramContent) {
                pageIndex = 0;
                loadRepairList();
            }
        });
    }

    private void showTypePicker(String riId) {
        if (pickerView != null) {
            pickerView = null;
        }
        pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String raId = childTypeList.get(options1).get(option2).getRa_id();
                // An empty ra_id from the chosen child sends no request.
                if (!TextUtils.isEmpty(raId))
                    acceptRepair(riId, raId);
            }
        }).a("报修类型").b(15).c(15).d(Color.LTGRAY).a(0, 0).a(0).a(2.5F).a();
        pickerView.a(typeList, childTypeList);
        pickerView.d();
    }

    private void bindListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions match repairList because the adapter holds that same list.
                final RepairBean repairBean = repairList.get(position);
                Intent intent;
                switch (view.getId()) {
                    case R.id.tv_repair_phone:
                        // Without CALL_PHONE the permission is requested with code 1 and no call
                        // is placed on this tap.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            // Dials the phone number stored in the repair's sj field.
                            PhoneUtils.callPhone(context, repairBean.getSj());
                        }
                        break;
                    case R.id.tv_liuyan:
                        intent = new Intent(context, RepairEvaluateActivity.class);
                        intent.putExtra("ri_id", repairBean.getRi_id());
                        intent.putExtra("ri_state", repairBean.getRi_status());
                        // Uses the shared requestCode so an OK result from the evaluate screen
                        // reloads the list.
                        startActivityForResult(intent, requestCode);
                        break;
                    case R.id.ll_btns:
                        String flagSign = prefs.get("flagsign", "");
                        String btn = prefs.get("btn", "");

                        if (TextUtils.isEmpty(flagSign) && TextUtils.isEmpty(btn)) {
                            // With preloaded lists still empty, for example before loadRepairTypes
                            // has answered, the tap does nothing.
                            if (typeList.size() > 0 && childTypeList.size() > 0)
                                showTypePicker(repairBean.getRi_id());
                        } else {
                            // Otherwise the options are fetched for this repair on each click,
                            // then the picker opens.
                            loadTypesAndShowPicker(repairBean.getRi_id(), repairBean.getRa_id(), repairBean.getWxybh());
                        }
                        break;

                    case R.id.tv_repair_jiedan:
                        // Taking an order keeps the repair's own ra_id, sends no old number and
                        // sends the ROLE_ID preference as the current number.
                        transferRepair(repairBean.getRi_id(), repairBean.getRa_id() + "", "", prefs.get("ROLE_ID", ""));
                        break;

                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, RepairDetailMainActivity.class);
                intent.putExtra("ri_id", repairList.get(position).getRi_id());
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void a(final TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh always restarts from the first page.
                pageIndex = 0;
                loadRepairList();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The page is raised only when the delayed task runs, 500 ms after the
                        // request; the failure handlers lower it back if that page fails.
                        pageIndex += 1;
                        loadRepairList();
                    }
                }, 500);

            }
        }, recyclerView);

        noDataImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state image retries from the first page.
                pageIndex = 0;
                loadRepairList();
            }
        });
    }
}
