/*
 * Shows a manager's list of repair requests, filtered by status and by a three-level area tree,
 * and lets the user take or hand over a request through a two-column picker. init builds the list,
 * the pull-down refresh and a drop-down menu with one status tab and one area tab, then starts the
 * list, type and area requests. pageIndex, statusId and areaId are shared by every path into
 * loadRepairList: filter picks, pull-down, retry, returning from evaluation and successful actions
 * reset pageIndex to 0 before reloading, while load-more raises it by one. typeList and
 * childTypeLists are filled either once at start by loadRepairTypes or on each tap by
 * loadTypesByFlag, depending on the stored "flagsign" and "btn" values, and both pickers read
 * them. Picker choices end in acceptRepair or transferRepair, which post to the same endpoint and
 * then reload the first page.
 */
package com.valnorix.cplusschool.convenientrepair.manager.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.ConvenientRepairListActivity;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairFinishAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairRange1ListAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairRange2ListAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairRange3ListAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairStateListAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeOneBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeTwoBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.NRepairListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairTypeBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairTypeListBean;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.widget.DropDownMenu;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.ListDividerDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvenientRepairManagerMainActivity extends ImmersiveBaseActivity {

    /**
     * Request code for the evaluate screen; onActivityResult reloads page 0 only when a result
     * comes back with this code and RESULT_OK.
     */
    public static int EVALUATE_CODE = 0x12;

    private DropDownMenu dropDownMenu;
    /**
     * One divider shared by the status list and all three area columns; the main repair list gets
     * its own decoration built with a different second argument.
     */
    private ListDividerDecoration dividerDecoration;
    private TwinklingRefreshLayout refreshLayout;
    private ImageView myRepairedButton;//我的报修
    private RecyclerView repairListView;
    private RepairFinishAdapter repairAdapter;
    /**
     * Backing list handed to repairAdapter; loadRepairList clears it only for page 0 and appends
     * for later pages, and the click handlers index it by adapter position.
     */
    private List<RepairBean> repairList;
    private RelativeLayout noDataLayout;
    private ImageView noDataImage;
    private Context context;
    /**
     * A single picker slot; both picker methods replace whatever is stored here before building a
     * new one.
     */
    private OptionsPickerView pickerView;
    private SharePreferenceUtils preferenceUtils;
    private ImageView returnButton;
    private TextView titleText;

    /**
     * pageIndex is sent as begin_num and pageSize as num, and load-more raises pageIndex by one,
     * so the third request carries begin_num 2 and num 10; a reply with fewer than pageSize rows
     * ends paging.
     */
    private int pageIndex = 0, pageSize = 10;
    /**
     * First picker column; cleared and refilled by loadRepairTypes and loadTypesByFlag.
     */
    private ArrayList<RepairTypeBean> typeList = new ArrayList<>();
    /**
     * For each index of typeList, the children of that parent, so
     * childTypeLists.get(first).get(second) in the picker callbacks maps a selection back to one
     * child entry.
     */
    private ArrayList<ArrayList<RepairTypeBean.ChildrenBean>> childTypeLists = new ArrayList<>();

    //报修状态
    private RepairStateListAdapter stateAdapter;
    /**
     * Fixed status options built in init; the chosen entry's id is sent as status.
     */
    private List<CommonBean> stateList;
    /**
     * The three cascading area columns; refreshRangeLists hides the ones whose list is null or
     * empty.
     */
    private RecyclerView typeOneRecycler, typeTwoRecycler, typeThreeRecycler;
    //报修范围
    private List<AreaTypeOneBean> areaTypeOneList;
    /**
     * Levels two and three are reassigned to a clicked entry's children instead of being filled in
     * place, so the adapters only see a change when refreshRangeLists rebinds them.
     */
    private List<AreaTypeTwoBean> areaTypeTwoList;
    private List<AreaTypeBean> areaTypeThreeList;
    private RepairRange1ListAdapter range1Adapter;
    private RepairRange2ListAdapter range2Adapter;
    private RepairRange3ListAdapter range3Adapter;

    /**
     * Order matches tabViews, which setupDropDownMenu fills with the status view first and the
     * area view second; picking position 0 in either tab restores the matching title.
     */
    private String[] tabTitles = {"报修状态", "报修范围"};
    private List<View> tabViews = new ArrayList<>();

    /**
     * "0" matches the status entry at position 0; an empty areaId is sent as raid "0", and init
     * replaces it with the stored "raid" value before the first load.
     */
    private String statusId = "0", areaId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is set before init because init and every request callback use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_repair_manager_main);
        context = this;
        init();
    }

    /**
     * Builds the content view and list, creates the adapter and registers listeners, then the
     * status options and drop-down menu, and finally fires the requests; setListener has to come
     * after the adapter and views it touches are assigned.
     */
    @Override
    protected void init() {
        super.init();
        dividerDecoration = new ListDividerDecoration(context, 1, 1, getResources().getColor(R.color.color_F0));
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("随手拍修");

        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        preferenceUtils = new SharePreferenceUtils(context);

        //添加页面
        final View contentView = LayoutInflater.from(this).inflate(R.layout.repair_main_manage_list, null);
        myRepairedButton = (ImageView) contentView.findViewById(R.id.iv_my_repaired);
        refreshLayout = (TwinklingRefreshLayout) contentView.findViewById(R.id.refreshLayout);
        //上拉禁用，下拉可用
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        noDataLayout = (RelativeLayout) contentView.findViewById(R.id.rl_nodata);
        noDataImage = (ImageView) contentView.findViewById(R.id.iv_dis);
        repairListView = (RecyclerView) contentView.findViewById(R.id.rlv_repair_list);
        repairListView.setLayoutManager(new LinearLayoutManager(context));
        // Divider for the main repair list, separate from the shared one used by the menu lists.
        repairListView.addItemDecoration(new ListDividerDecoration(context, 1, 10, getResources().getColor(R.color.color_F0)));
        //刷新控件的设置
        ProgressLayout refresHeader = new ProgressLayout(context);
        refresHeader.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(refresHeader);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(repairListView);
        // The same list object is given to the adapter and later passed back through setNewData,
        // so repairList and the adapter's rows stay the same list for position lookups.
        repairList = new ArrayList<>();
        repairAdapter = new RepairFinishAdapter(repairList);
        repairAdapter.setType(1);
        // The stored "issuper" value, with 0 as default, goes to the adapter here, while
        // loadAreaTypes reads the same key with -1 as default.
        repairAdapter.setSuper(preferenceUtils.get("issuper", 0));
        repairAdapter.setStartUpFetchPosition(2);
        repairAdapter.setUpFetchEnable(true);
        repairListView.setAdapter(repairAdapter);
        // Needs repairAdapter, refreshLayout, noDataImage, myRepairedButton and returnButton
        // already assigned above.
        setListener();

        // Ids "0" to "4" are sent as status; "0" at position 0 is the default statusId.
        stateList = new ArrayList<>();
        stateList.add(new CommonBean("0", "全部"));
        stateList.add(new CommonBean("1", "待处理"));
        stateList.add(new CommonBean("2", "处理中"));
        stateList.add(new CommonBean("3", "处理完成"));
        stateList.add(new CommonBean("4", "报修关闭"));

        // Must follow the stateList setup, since initStateTabView hands stateList to its adapter.
        setupDropDownMenu();

        // Read before loadRepairList so the first request already filters by the stored area.
        areaId = preferenceUtils.get("raid", "");

        //加载数据：首次加载列表
        loadRepairList();
        //flagsign和btn都为空时，预先加载报修类型
        String flagSign = preferenceUtils.get("flagsign", "");
        String btn = preferenceUtils.get("btn", "");
        if (TextUtils.isEmpty(flagSign) && TextUtils.isEmpty(btn)) {
            loadRepairTypes();
        }
        // Runs after setupDropDownMenu because its callback adds to areaTypeOneList, which
        // initAreaTabView creates.
        loadAreaTypes();
    }

    private void setupDropDownMenu() {
        // State first, then area, so tabViews lines up with tabTitles.
        initStateTabView();
        initAreaTabView();
        dropDownMenu.setMenu(Arrays.asList(tabTitles), tabViews, refreshLayout);
    }

    //获取范围类型，只加载一次，后边不再刷新
    private void loadAreaTypes() {
        // Loads the top-level area tree once for the area tab; in_state is the stored "issuper"
        // value (default -1), and the response's content is appended to areaTypeOneList.
        String url = AppConfig.repairApiUrl + ApiMethods.getAreaAllByYhbh;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_state", preferenceUtils.get("issuper", -1));
        params.a("scode", preferenceUtils.get("schoolCode", ""));
        // The comma-separated name list names exactly the parameters added above; each request in
        // this class passes its own list the same way.
        params = RequestSigner.signLoginRequest(params, "in_state,scode");
        com.ab.http.e.a(this).a(url, false, params, new HttpCallback(this, false) {
            @Override
            public void onSuccess(String response) {
                AreaTypeListBean bean = i.a(response, AreaTypeListBean.class);
                if (bean != null && bean.getContent() != null) {
                    areaTypeOneList.addAll(bean.getContent());
                }
                // The "all" entry is inserted at index 0 even when the response held no content,
                // so after a success the first column has at least one row and position 0 is the
                // entry whose tab title falls back to tabTitles[1].
                AreaTypeOneBean typeBean = new AreaTypeOneBean();
                typeBean.setRa_id("0");//范围类型选择"全部"
                typeBean.setRa_name("全部");
                areaTypeOneList.add(0, typeBean);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Placed in onFinish so the area columns are shown and rebound after the request
                // ends, whatever its outcome.
                refreshRangeLists();
            }
        });
    }

    //列表
    private void loadRepairList() {
        // Fetches one page of repairs for the current statusId, areaId and pageIndex, fills
        // repairList, ends or continues paging through the adapter, and switches between the list
        // and the no-data view.
        String url = AppConfig.repairApiUrl + ApiMethods.getInfoToAdminList;
        com.ab.http.f params = new com.ab.http.f();
        params.a("begin_num", pageIndex);
        params.a("num", pageSize);
        params.a("status", statusId);
        params.a("raid", TextUtils.isEmpty(areaId) ? "0" : areaId);
        params.a("scode", preferenceUtils.get("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "status,raid,begin_num,num,scode");
        // Captures the page this request was for: if a pull-down resets pageIndex to 0 while a
        // page-2 request is out, the page-2 reply sees 2 != 0 and returns without touching the
        // list.
        final int requestedPage = pageIndex;
        com.ab.http.e.a(context).a(url, false, params, new HttpCallback(context, false) {
            @Override
            public void onSuccess(String response) {
                if (requestedPage != pageIndex) {
                    return;
                }
                // Clearing on page 0 makes a refresh replace rows instead of appending; it happens
                // before parsing so an empty first page ends with the no-data view in onFinish.
                if (pageIndex == 0) {
                    repairList.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // content arrives either as an object holding url and data or as a bare array,
                    // and this check chooses the bean type; a missing "content" key makes get
                    // throw, which lands in the catch block.
                    if (jsonObject.get("content") instanceof JSONObject) {//content为JSONObject
                        NRepairListBean bean = i.a(response, NRepairListBean.class);
                        if (bean != null && bean.getContent() != null && bean.getContent().getData().size() > 0) {
                            // Only the object form carries a url, and only that branch passes one
                            // to the adapter.
                            String url = bean.getContent().getUrl();
                            List<RepairBean> list = bean.getContent().getData();
                            repairList.addAll(list);
                            repairAdapter.setUrl(url);
                            repairAdapter.setNewData(repairList);
                            // A short page ends paging: with pageSize 10, a reply of 7 rows calls
                            // loadMoreEnd, while exactly 10 calls loadMoreComplete and allows
                            // another request, which may then return nothing and end paging there.
                            if (list.size() < pageSize) {
                                repairAdapter.loadMoreEnd();
                            } else {
                                repairAdapter.loadMoreComplete();
                            }
                        } else {
                            // Null or empty content also ends paging, so a filter with no matches
                            // stops further load-more calls.
                            repairAdapter.loadMoreEnd();
                        }
                    } else {//content为数组
                        RepairListBean bean = i.a(response, RepairListBean.class);
                        if (bean != null && bean.getContent() != null && bean.getContent().size() > 0) {
                            List<RepairBean> list = bean.getContent();
                            repairList.addAll(list);
                            repairAdapter.setNewData(repairList);
                            if (list.size() < pageSize) {
                                repairAdapter.loadMoreEnd();
                            } else {
                                repairAdapter.loadMoreComplete();
                            }
                        } else {
                            repairAdapter.loadMoreEnd();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Steps the counter back so the next load-more asks for the same page again;
                    // page 0 is never decremented.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    repairAdapter.loadMoreFail();
                    noDataLayout.setVisibility(View.VISIBLE);
                    repairListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                // Steps back only if this request is still the current page, so a failed stale
                // reply does not move the counter a newer request set.
                if (requestedPage == pageIndex && pageIndex > 0) {
                    pageIndex--;
                }
                repairAdapter.loadMoreFail();
                noDataLayout.setVisibility(View.VISIBLE);
                repairListView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.d();
                repairAdapter.notifyDataSetChanged();
                // The choice uses the whole list rather than the last page, so when rows are
                // already present it shows the list again, overriding the no-data view set by
                // onFailure or the catch block when it runs after them.
                if (repairList.size() > 0) {
                    // Only a first-page load jumps to the top; appended pages keep the scroll
                    // position.
                    if (pageIndex == 0) {
                        repairListView.scrollToPosition(0);
                    }
                    noDataLayout.setVisibility(View.GONE);
                    repairListView.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    repairListView.setVisibility(View.GONE);
                }
            }
        });
    }

    //按flagsign加载报修类型，加载成功后弹出选择框
    private void loadTypesByFlag(final String riId, final int raId, final String wxybh) {
        // Fetches picker types for one repair using the stored "flagsign"; ra_id is sent empty
        // when flagsign is "area" and as the repair's raId otherwise, and on success the shared
        // lists are rebuilt and showTypePicker opens with the same ids.
        final String flagSign = preferenceUtils.get("flagsign", "");
        String url = AppConfig.repairApiUrl + ApiMethods.getWxyOrArea;
        com.ab.http.f params = new com.ab.http.f();
        params.a("flagsign", flagSign);
        params.a("ra_id", "area".equals(flagSign) ? "" : "" + raId);
        params.a("scode", preferenceUtils.get("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "flagsign,ra_id,scode");
        com.ab.http.e.a(context).a(url, false, params, new HttpCallback(context, false) {
            @Override
            public void onSuccess(String response) {
                typeList.clear();
                childTypeLists.clear();
                RepairTypeListBean bean = i.a(response, RepairTypeListBean.class);
                if (bean != null && bean.getContent() != null) {
                    typeList.addAll(bean.getContent());
                    for (int i = 0; i < typeList.size(); i++) {
                        ArrayList<RepairTypeBean.ChildrenBean> typeBeans = typeList.get(i).getChildren();
                        // Added for every parent, whatever getChildren returned, so index i of
                        // childTypeLists stays paired with index i of typeList.
                        childTypeLists.add(typeBeans);
                    }
                }
                if (typeList.size() > 0 && childTypeLists.size() > 0) {
                    showTypePicker(riId, raId, wxybh);
                } else {
                    // No picker is shown when the reply held no types; the user only sees this
                    // notice.
                    ToastHelper.getInstance().showToast(context, "暂无数据");
                }
            }
        });
    }

    //移交
    private void transferRepair(String riId, String raId, String oldYhbh, String currYhbh) {
        // Hands a repair over by posting ri_id, ra_id and the old and current user values to the
        // same endpoint acceptRepair uses; both success and a business error reset to page 0 and
        // reload.
        String url = AppConfig.repairApiUrl + ApiMethods.editBackUpNode;
        com.ab.http.f params = new com.ab.http.f();
        params.a("ri_id", riId);
        params.a("ra_id", raId);
        params.a("old_yhbh", oldYhbh);
        params.a("curr_yhbh", currYhbh);
        params.a("scode", preferenceUtils.get("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "ri_id,ra_id,old_yhbh,curr_yhbh,scode");

        com.ab.http.e.a(context).a(url, false, params, new HttpCallback(context, true) {
            @Override
            public void onSuccess(String response) {
                pageIndex = 0;
                loadRepairList();
            }

            @Override
            public void onBusinessError(String response) {//业务错误时也刷新列表
                super.onBusinessError(response);
                pageIndex = 0;
                loadRepairList();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == EVALUATE_CODE) {
            pageIndex = 0;
            loadRepairList();
        }
    }

    /**
     * Builds the transfer picker; flagSign is read once here and used by the selection callback.
     */
    private void showTypePicker(final String riId, final int raId, final String wxybh) {
        if (pickerView != null) {
            pickerView.f();
            pickerView = null;
        }
        final String flagSign = preferenceUtils.get("flagsign", "");
        pickerView = new com.bigkoo.pickerview.b.a(context, new com.bigkoo.pickerview.d.e() {
            @Override
            public void a(int first, int second, int third, View v) {
                // By default the selected child's ra_id becomes ra_id and both user values stay
                // empty; for "wxy" the repair's own raId is kept and the child id becomes the
                // current user: with raId 5, wxybh "W1" and child ra_id "12", "wxy" sends ("5",
                // "W1", "12") and any other flag sends ("12", "", "").
                String oldYhId = "";
                String currYhId = "";
                String raid = childTypeLists.get(first).get(second).getRa_id();
                if ("wxy".equals(flagSign)) {
                    raid = "" + raId;
                    oldYhId = wxybh;
                    currYhId = childTypeLists.get(first).get(second).getRa_id();
                }
                transferRepair(riId, raid, oldYhId, currYhId);
            }
        }).a(preferenceUtils.get("btn", "")).b(15).c(15).d(Color.LTGRAY).a(0, 0).a(0).a(2.0f).a();
        pickerView.a(typeList, childTypeLists);
        pickerView.d();
    }

    //接单分派类型
    private void loadRepairTypes() {
        // Preloads types with areaid 0 into the shared lists without opening a picker; the ll_btns
        // click shows them later through showRepairTypePicker.
        String url = AppConfig.repairApiUrl + ApiMethods.getArea;
        com.ab.http.f params = new com.ab.http.f();
        params.a("areaid", 0);
        params.a("scode", preferenceUtils.get("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "areaid,scode");

        com.ab.http.e.a(context).a(url, false, params, new HttpCallback(context, false) {
            @Override
            public void onSuccess(String response) {
                typeList.clear();
                childTypeLists.clear();
                RepairTypeListBean bean = i.a(response, RepairTypeListBean.class);
                if (bean != null && bean.getContent() != null) {
                    typeList.addAll(bean.getContent());
                    for (int i = 0; i < typeList.size(); i++) {
                        ArrayList<RepairTypeBean.ChildrenBean> typeBeans = typeList.get(i).getChildren();
                        childTypeLists.add(typeBeans);
                    }
                }
            }
        });
    }

    //接单
    private void acceptRepair(String riId, String raId) {
        // Takes a repair by posting only ri_id and the chosen ra_id to the same endpoint as
        // transferRepair; only a success reloads page 0.
        String url = AppConfig.repairApiUrl + ApiMethods.editBackUpNode;
        com.ab.http.f params = new com.ab.http.f();
        params.a("ri_id", riId);
        params.a("ra_id", raId);
        params.a("scode", preferenceUtils.get("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "ri_id,ra_id,scode");

        com.ab.http.e.a(context).a(url, false, params, new HttpCallback(context, true) {
            @Override
            public void onSuccess(String response) {
                pageIndex = 0;
                loadRepairList();
            }
        });
    }

    //显示类型对话框
    private void showRepairTypePicker(final String riId) {
        // Builds the accept picker over the preloaded lists, titled with a fixed label instead of
        // the stored "btn" value.
        if (pickerView != null) {
            pickerView = null;
        }
        pickerView = new com.bigkoo.pickerview.b.a(context, new com.bigkoo.pickerview.d.e() {
            @Override
            public void a(int first, int second, int third, View v) {
                // A child with an empty ra_id is ignored, so no request is sent for it.
                String rangeType = childTypeLists.get(first).get(second).getRa_id();
                if (!TextUtils.isEmpty(rangeType)) {
                    acceptRepair(riId, rangeType);
                }
            }
        }).a("报修类型").b(15).c(15).d(Color.LTGRAY).a(0, 0).a(0).a(2.5f).a();
        pickerView.a(typeList, childTypeLists);
        pickerView.d();
    }

    @Override
    protected void setListener() {
        repairAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // requestPermissions on an Activity exists from API 23, hence the annotation on this
            // handler.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes repairList directly, which works because the adapter's data is
                // that same list.
                RepairBean bean = repairList.get(position);
                switch (view.getId()) {
                    case R.id.ll_btns://接单
                        /**
                         * 判断依据：flagsign、btn
                         */
                        String flagSign = preferenceUtils.get("flagsign", "");
                        String btn = preferenceUtils.get("btn", "");
                        // Both values empty means the types preloaded in init are used; otherwise
                        // they are fetched for this repair and the transfer picker opens when they
                        // arrive.
                        if (TextUtils.isEmpty(flagSign) && TextUtils.isEmpty(btn)) {//使用预先加载的报修类型
                            // Does nothing until the preload has returned a non-empty list.
                            if (typeList.size() > 0 && childTypeLists.size() > 0)
                                showRepairTypePicker(bean.getRi_id());
                        } else {//按需加载子列表
                            loadTypesByFlag(bean.getRi_id(), bean.getRa_id(), bean.getWxybh());
                        }
                        break;
                    case R.id.tv_repair_jiedan:
                        // Hands the repair to the stored "ROLE_ID" as current user, with no old
                        // user and the repair's own ra_id.
                        transferRepair(bean.getRi_id(), bean.getRa_id() + "", "", preferenceUtils.get("ROLE_ID", ""));
                        break;
                    case R.id.tv_repair_phone:
                        // Without CALL_PHONE granted, this asks for it with request code 1 and
                        // places no call on this tap.
                        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            PhoneUtils.callPhone(context, bean.getSj());
                        }
                        break;
                    case R.id.tv_liuyan://评价
                        Intent intent = new Intent(context, RepairEvaluateActivity.class);
                        intent.putExtra("ri_id", bean.getRi_id());
                        intent.putExtra("ri_state", bean.getRi_status());
                        // Opened for a result so onActivityResult can reload the list after an
                        // evaluation.
                        startActivityForResult(intent, EVALUATE_CODE);
                        break;
                }
            }
        });
        repairAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, RepairDetailMainActivity.class);
                intent.putExtra("ri_id", repairList.get(position).getRi_id());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                // Pull-down always restarts from the first page.
                pageIndex = 0;
                loadRepairList();
            }
        });
        repairAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The 500 ms delay runs before the increment, so pageIndex changes only when the
                // request is actually sent.
                repairListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ++pageIndex;
                        loadRepairList();
                    }
                }, 500);
            }
        }, repairListView);
        noDataImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-data image retries from the first page.
                pageIndex = 0;
                loadRepairList();
            }
        });
        myRepairedButton.setOnClickListener(new View.OnClickListener() {//查看我的报修
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ConvenientRepairListActivity.class);
                intent.putExtra("functionName", "我的报修");
                startActivity(intent);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, so an open drop-down closes first.
                ConvenientRepairManagerMainActivity.this.onBackPressed();
            }
        });
    }

    //报修状态
    private void initStateTabView() {
        // Builds the status tab: a plain list of stateList whose pick sets statusId, marks the
        // row, updates the tab text, closes the menu and reloads page 0.
        RecyclerView stateRecycler = new RecyclerView(this);
        stateRecycler.setBackgroundColor(Color.WHITE);
        stateRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        stateRecycler.addItemDecoration(dividerDecoration);
        stateAdapter = new RepairStateListAdapter(stateList);
        stateRecycler.setAdapter(stateAdapter);

        stateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                statusId = stateList.get(position).getId();
                stateAdapter.setSelectedPosition(position);
                // Position 0 is the "all" entry, so the tab shows its original title instead of
                // the entry's text.
                dropDownMenu.setTabText(position == 0 ? tabTitles[0] : stateList.get(position).getDes());
                dropDownMenu.closeMenu();
                pageIndex = 0;
                loadRepairList();
            }
        });

        tabViews.add(stateRecycler);
    }

    //报修范围
    private void initAreaTabView() {
        // Builds the area tab as three cascading columns from one inflated layout; a pick that has
        // children opens the next column, and a pick without children becomes areaId and reloads
        // page 0.
        areaTypeOneList = new ArrayList<>();
        areaTypeTwoList = new ArrayList<>();
        areaTypeThreeList = new ArrayList<>();
        range1Adapter = new RepairRange1ListAdapter(areaTypeOneList);
        range2Adapter = new RepairRange2ListAdapter(areaTypeTwoList);
        range3Adapter = new RepairRange3ListAdapter(areaTypeThreeList);
        View nestedScrollLayout = LayoutInflater.from(this).inflate(R.layout.convenient_repair_range_list, null);
        typeOneRecycler = (RecyclerView) nestedScrollLayout.findViewById(R.id.rlv_type_one);
        typeOneRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        typeOneRecycler.addItemDecoration(dividerDecoration);
        typeOneRecycler.setAdapter(range1Adapter);

        typeTwoRecycler = (RecyclerView) nestedScrollLayout.findViewById(R.id.rlv_type_two);
        typeTwoRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        typeTwoRecycler.addItemDecoration(dividerDecoration);
        typeTwoRecycler.setAdapter(range2Adapter);

        typeThreeRecycler = (RecyclerView) nestedScrollLayout.findViewById(R.id.rlv_type_three);
        typeThreeRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        typeThreeRecycler.addItemDecoration(dividerDecoration);
        typeThreeRecycler.setAdapter(range3Adapter);

        range1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                range1Adapter.setSelectedPosition(position);
                range2Adapter.setSelectedPosition(-1);
                range3Adapter.setSelectedPosition(-1);
                // Choosing level one swaps in its children as level two and drops level three; the
                // menu stays open unless the entry has no children.
                areaTypeTwoList = areaTypeOneList.get(position).getChildren();
                areaTypeThreeList = null;
                refreshRangeLists();
                if (null == areaTypeTwoList || areaTypeTwoList.size() == 0) {
                    // Position 0 is the "all" entry inserted by loadAreaTypes, so the tab goes
                    // back to its plain title there.
                    dropDownMenu.setTabText(position == 0 ? tabTitles[1] : areaTypeOneList.get(position).getRa_name());
                    dropDownMenu.closeMenu();
                    areaId = areaTypeOneList.get(position).getRa_id();
                    pageIndex = 0;
                    loadRepairList();
                }
            }
        });

        range2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                range2Adapter.setSelectedPosition(position);
                range3Adapter.setSelectedPosition(-1);
                // Level three takes the chosen entry's children; only an entry without children
                // applies the filter.
                areaTypeThreeList = areaTypeTwoList.get(position).getChildren();
                if (null == areaTypeThreeList || areaTypeThreeList.size() == 0) {
                    dropDownMenu.setTabText(areaTypeTwoList.get(position).getRa_name());
                    dropDownMenu.closeMenu();
                    areaId = areaTypeTwoList.get(position).getRa_id();
                    pageIndex = 0;
                    loadRepairList();
                }
                // Runs after the filter decision, so the level-three column shows or hides to
                // match the new reference either way.
                refreshRangeLists();
            }
        });

        range3Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Level three has no further column, so every pick here applies the filter and
                // closes the menu.
                range3Adapter.setSelectedPosition(position);
                dropDownMenu.setTabText(areaTypeThreeList.get(position).getRa_name());
                dropDownMenu.closeMenu();
                areaId = areaTypeThreeList.get(position).getRa_id();
                pageIndex = 0;
                loadRepairList();
            }
        });

        tabViews.add(nestedScrollLayout);
    }

    /**
     * Shows or hides each column by its list, then rebinds all three adapters to the current list
     * references; this is needed because the click handlers reassign the level-two and level-three
     * fields instead of changing the adapters' data.
     */
    private void refreshRangeLists() {
        if (null == areaTypeOneList || areaTypeOneList.size() < 0) {
            typeOneRecycler.setVisibility(View.GONE);
        } else {
            typeOneRecycler.setVisibility(View.VISIBLE);
        }
        if (null == areaTypeTwoList || areaTypeTwoList.size() <= 0) {
            typeTwoRecycler.setVisibility(View.GONE);
        } else {
            typeTwoRecycler.setVisibility(View.VISIBLE);
        }
        if (null == areaTypeThreeList || areaTypeThreeList.size() <= 0) {
            typeThreeRecycler.setVisibility(View.GONE);
        } else {
            typeThreeRecycler.setVisibility(View.VISIBLE);
        }
        range1Adapter.setNewData(areaTypeOneList);
        range2Adapter.setNewData(areaTypeTwoList);
        range3Adapter.setNewData(areaTypeThreeList);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drop-down menu and only leaves the screen when no menu is
        // showing.
        if (dropDownMenu.isMenuShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }
}
