/*
 * Shows the signed-in user's repair requests as a paged, pull-to-refresh list filtered by a status
 * option. onCreate runs init, which binds the views and calls loadRepairTypes. That request fills
 * the status options and decides whether the management entry is shown, then calls getData for the
 * first page. getData appends each page to repairList, which the inner RepairListAdapter renders
 * by reference, so every reload from scratch first resets pageIndex to 0 and clears repairList.
 * Rows can be opened, evaluated or revoked, new requests can be released, and the evaluate and
 * release screens report back through onActivityResult; the manage entry goes through
 * checkRoleAndEnter.
 */
package com.valnorix.cplusschool.convenientrepair;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.bean.NRepairListBean;
import com.valnorix.cplusschool.convenientrepair.bean.RepairBean;
import com.valnorix.cplusschool.convenientrepair.bean.RepairListBean;
import com.valnorix.cplusschool.convenientrepair.manager.activity.ConvenientRepairManagerMainActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairDetailActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairManagerMainActivity;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.widget.OptionPickerDialog;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the list state (page, filter, accumulated items) and issues every request itself; each
 * request sends scode from the stored schoolCode and is signed with RequestSigner.signLoginRequest
 * before sending.
 */
public class ConvenientRepairListActivity extends ImmersiveBaseActivity {

    /**
     * Current page, sent as begin_num; footer loading increments it, while header refresh, a
     * filter change, a successful release and a tap on the empty image reset it to 0.
     */
    private int pageIndex = 0;
    /**
     * Sent as num on every list request and never changed.
     */
    private int pageSize = 10;

    private ImageView returnButton;
    private TextView titleText;
    /**
     * Only its label is set here; clicks for management are handled on manageLayout, whose
     * visibility loadRepairTypes decides.
     */
    private TextView manageButton;
    private LinearLayout manageLayout;
    private ImageView addButton;
    private RelativeLayout stateSelectLayout;
    private TextView stateText;
    private AbPullToRefreshView refreshView;
    private ListView repairListView;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    /**
     * Badge for the unprocessed count, filled only by loadUnprocessCount.
     */
    private TextView unprocessText;

    /**
     * Shared by reference with the adapter, so each add, remove or clear here must be followed by
     * adapter.notifyDataSetChanged to reach the screen.
     */
    private List<RepairBean> repairList;
    private RepairListAdapter adapter;

    /**
     * Status options shown by the picker dialog; the picker's item positions index straight into
     * this list, and each entry holds the option id as a string plus its display name.
     */
    private List<CommonBean> stateList;
    private OptionPickerDialog stateDialog;
    /**
     * Sent as the status parameter; stays "0" when no options load, otherwise loadRepairTypes sets
     * it to the first option's id.
     */
    private String stateFilter = "0";


    /**
     * Source of schoolCode for every request and of the login fields used by checkRoleAndEnter,
     * which also writes the returned user data back here.
     */
    private SharePreferenceUtils prefs;

    /**
     * The two request codes let onActivityResult tell a returning release screen from a returning
     * evaluation screen.
     */
    private final int releaseRequestCode = 0x1230;
    private final int evaluateRequestCode = 0x1231;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views, and setListener must follow init
        // because it attaches listeners to the views init found.
        setContentView(R.layout.convenient_repair_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);

        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        manageButton = (TextView) findViewById(R.id.tv_next);
        manageButton.setText("管理");
        manageLayout = (LinearLayout) findViewById(R.id.ll_manage);
        // The title comes from the functionName extra of the launching Intent.
        String functionName = getIntent().getStringExtra("functionName");
        titleText.setText(functionName);

        addButton = (ImageView) findViewById(R.id.iv_repair_add);
        stateSelectLayout = (RelativeLayout) findViewById(R.id.rl_select_state);
        stateText = (TextView) findViewById(R.id.tv_select_state);
        refreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
        repairListView = (ListView) findViewById(R.id.lv_repair_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyImage = (ImageView) findViewById(R.id.iv_dis);
        unprocessText = (TextView) findViewById(R.id.tv_unprocess);

        repairList = new ArrayList<>();
        // The adapter receives the same list instance rather than a copy, which is why later code
        // mutates repairList directly.
        adapter = new RepairListAdapter(this, repairList);
        repairListView.setAdapter(adapter);

        stateList = new ArrayList<>();
        //加载状态分类，无论何种都加载一次
        loadRepairTypes();
    }

    /**
     * Requests the status conditions and reads content as a JSON array, using only its first
     * element: its type decides the manage entry, and its data array supplies the picker options.
     * getData is called from onFinish and also from onFailure, so the first page is requested even
     * when the options do not load.
     */
    private void loadRepairTypes() {
        String url = AppConfig.repairApiUrl + ApiMethods.getCondition;
        com.ab.http.f params = new com.ab.http.f();
        params.a("scode",prefs.getString("schoolCode",""));

        // The second argument names, comma-separated, exactly the keys put into params above; it
        // has to change whenever a parameter is added or removed.
        com.ab.http.f finalParams = RequestSigner.signLoginRequest(params,"scode");

        com.ab.http.e.a(this).a(url, false, finalParams, new HttpCallback(ConvenientRepairListActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String str = Function.getInstance().getString(jsonObject, "content");
                    // Parsing is skipped when content is missing, empty or the literal "[]",
                    // leaving stateList empty and stateFilter at "0".
                    if (!TextUtils.isEmpty(str) && !"[]".equals(str)) {
                        JSONArray jsonArray = new JSONArray(str);
                        if (jsonArray!=null&&jsonArray.length()>0){
                            JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                            int isRepair = Function.getInstance().getInteger(jsonObject2,"type");
                            // A type of 0 or more reveals the manage entry and a negative type
                            // hides it.
                            if (isRepair>=0){
                                manageLayout.setVisibility(View.VISIBLE);
                                // The unprocessed count is loaded only when the app's releaseType
                                // string resource equals "7" and the manage entry has just been
                                // shown.
                                if ("7".equals(ConvenientRepairListActivity.this.getString(R.string.releaseType))) {
                                    //加载待处理数目
                                    loadUnprocessCount();
                                }
                            }else{
                                manageLayout.setVisibility(View.GONE);
                            }
                            String data = Function.getInstance().getString(jsonObject2,"data");
                            JSONArray jsonArray2 = new JSONArray(data);
                            // Each data entry becomes one option; for example ra_id 3 with ra_name
                            // "A" becomes CommonBean("3", "A"). stateList is never cleared here,
                            // since loadRepairTypes is only called from init.
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject object2 = jsonArray2.getJSONObject(i);
                                int id = Function.getInstance().getInteger(object2, "ra_id");
                                String name = Function.getInstance().getString(object2, "ra_name");
                                stateList.add(new CommonBean(id + "", name));
                            }
                            // Preselects the first option, so the first getData already filters by
                            // it; for example a first id of "1" sends status=1.
                            if (stateList.size()>0){
                                stateText.setText(stateList.get(0).getDes());
                                stateFilter = stateList.get(0).getId();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                //获取数据列表
                getData();
            }

            @Override
            public void onFailure(int errorNo, String msg, Throwable t) {
                super.onFailure(errorNo, msg, t);
                getData();
            }
        });
    }

    /**
     * Reads content as an integer and shows it on the badge, capped for display: 150 shows "99+",
     * 5 shows "5", and 0 or less hides the badge.
     */
    private void loadUnprocessCount() {
        String url = AppConfig.repairApiUrl + ApiMethods.getDaiChuLiCount;
        com.ab.http.f params = new com.ab.http.f();
        params.a("scode",prefs.getString("schoolCode",""));

        com.ab.http.f finalParams = RequestSigner.signLoginRequest(params,"scode");

        com.ab.http.e.a(this).a(url, false, finalParams, new HttpCallback(ConvenientRepairListActivity.this, false) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int count = Function.getInstance().getInteger(jsonObject, "content");
                    if (count>0){
                        if (count>99){
                            unprocessText.setText("99+");
                        }else {
                            unprocessText.setText(count+"");
                        }
                        unprocessText.setVisibility(View.VISIBLE);
                    }else {
                        unprocessText.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取数据列表
     */
    @Override
    protected void getData() {
        // Sends scode, begin_num=pageIndex, num=pageSize and status=stateFilter, then appends the
        // returned page to repairList without clearing it; callers clear it when they want a fresh
        // list.
        super.getData();
        String url = AppConfig.repairApiUrl + ApiMethods.getMyRepairAll;
        com.ab.http.f params = new com.ab.http.f();
        params.a("scode",prefs.getString("schoolCode",""));
        params.a("begin_num",pageIndex);
        params.a("num",pageSize);
        params.a("status",stateFilter);
        com.ab.http.f finalParams = RequestSigner.signLoginRequest(params,"scode,begin_num,num,status");
        com.ab.http.e.a(this).a(url, false, finalParams, new HttpCallback(ConvenientRepairListActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // content arrives in two shapes: an object parsed as NRepairListBean, holding
                    // the rows plus a base URL for relative image paths, or anything else parsed
                    // as RepairListBean, whose content is the rows themselves. A missing content
                    // key throws JSONException, which is caught below.
                    if (jsonObject.get("content") instanceof JSONObject){
                        NRepairListBean listBean = com.ab.d.i.a(content,NRepairListBean.class);
                        // An empty page adds nothing and leaves the adapter's base URL unchanged.
                        if (listBean!=null&&listBean.getContent().getData().size()>0){
                            repairList.addAll(listBean.getContent().getData());
                            String baseUrl = listBean.getContent().getUrl();
                            adapter.setBaseUrl(baseUrl);
                        }
                    }else{
                        RepairListBean listBean = com.ab.d.i.a(content,RepairListBean.class);
                        if (listBean!=null&&listBean.getContent().size()>0){
                            repairList.addAll(listBean.getContent());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even after a parse error. Visibility is judged on the whole
                // accumulated list, so a footer load that returns nothing still shows the earlier
                // pages.
                adapter.notifyDataSetChanged();
                if (repairList.size()>0){
                    // The list only jumps to the top for the first page, so loading further pages
                    // keeps the current scroll position.
                    if (pageIndex==0){
                        //第一次加载，定位到第一行
                        repairListView.setSelection(0);
                    }
                    refreshView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                }else{
                    refreshView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorResponse(String bs) {
                // An error response or failure hides the list and shows the empty layout even if
                // earlier pages were loaded; tapping the empty image reloads from page 0.
                super.onErrorResponse(bs);
                refreshView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int errorNo, String msg, Throwable t) {
                super.onFailure(errorNo, msg, t);
                refreshView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshView.c();
                refreshView.b();
            }
        });
    }

    /**
     * 撤销报修单
     * @param position
     */
    private void cancelRepair(final int position) {
        String id = repairList.get(position).getRi_id();
        String url = AppConfig.repairApiUrl + ApiMethods.delRepairInfoById;
        com.ab.http.f params = new com.ab.http.f();
        params.a("ri_id",id);
        params.a("scode",prefs.getString("schoolCode",""));
        com.ab.http.f finalParams = RequestSigner.signLoginRequest(params,"ri_id,scode");
        com.ab.http.e.a(this).a(url, false, finalParams, new HttpCallback(ConvenientRepairListActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                ToastHelper.getInstance().showToast(ConvenientRepairListActivity.this,"撤销成功");
                // Removing shifts later entries down one index; notifyDataSetChanged rebinds the
                // visible rows, so their click handlers capture the new positions.
                repairList.remove(position);
                if (repairList.size()>0){
                    refreshView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }else{
                    refreshView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 登录维修管理账号，保存用户信息后跳转维修管理页面
     */
    private void checkRoleAndEnter() {
        String url = AppConfig.repairApiUrl + ApiMethods.login;
        com.ab.http.f params = new com.ab.http.f();
        params.a("scode", prefs.getString("schoolCode",""));
        params.a("login_yhbh", prefs.getString("ROLE_ID",""));
        params.a("vcode", "");
        params.a("password", CryptoUtils.encrypt(prefs.getString("pwd","")));
        com.ab.http.f finalParams = RequestSigner.signLoginRequest(params,"scode,login_yhbh,vcode,password");
        com.ab.http.e.a(this).a(url, false, finalParams, new HttpCallback(ConvenientRepairListActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(content);
                    String userInfo = Function.getInstance().getString(jsonObject,
                            "content");
                        jsonObject = new JSONObject(userInfo);
                        String qx = Function.getInstance().getString(jsonObject, "qx");
                        // When qx is empty, flagsign and btn keep whatever values were stored
                        // before.
                        if (!"".equals(qx)) {
                            JSONObject qxObject = new JSONObject(qx);
                            String flag = Function.getInstance().getString(qxObject, "flag");
                            String btn = Function.getInstance().getString(qxObject, "btn");
                            prefs.put("flagsign", flag);
                            prefs.put("btn", btn);
                        }
                        String xm = Function.getInstance().getString(
                                jsonObject, "xm");

                        String sjh=Function.getInstance().getString(jsonObject, "sj");
                        String roleId = Function.getInstance().getString(jsonObject, "yhbh");
                        String raId = Function.getInstance().getString(jsonObject, "raid");
                        int isSuper = Function.getInstance().getInteger(jsonObject,"issuper");
                    String edition = Function.getInstance().getString(jsonObject,"edition");
                        // ROLE_ID falls back to the sj phone value when yhbh is empty, so the next
                        // login sends that instead.
                        if (!TextUtils.isEmpty(roleId)){
                            prefs.put("ROLE_ID",roleId);
                        }else{
                            prefs.put("ROLE_ID",sjh);
                        }
                        prefs.put("raid",raId);
                        prefs.put("SJH",sjh);// 手机号码
                        prefs.put("ROLE_USERNAME",xm);
                        prefs.put("issuper",isSuper);
                        Intent intent = new Intent();
                        // Only an edition of exactly "new" opens
                        // ConvenientRepairManagerMainActivity; empty or any other value opens
                        // RepairManagerMainActivity.
                        if (!TextUtils.isEmpty(edition)&&"new".equals(edition)){
                            intent.setClass(ConvenientRepairListActivity.this, ConvenientRepairManagerMainActivity.class);
                        }else{
                            intent.setClass(ConvenientRepairListActivity.this, RepairManagerMainActivity.class);
                        }
                        startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*发布成功后刷新列表*/
        if (resultCode==RESULT_OK){
            if (requestCode== evaluateRequestCode){
            /*评价成功*/
                int position = data.getIntExtra("position",-1);
                if (position>=0&&position<repairList.size()){
                    repairList.get(position).setState(1);
                    adapter.notifyDataSetChanged();
                }
            }else if(requestCode== releaseRequestCode){
                // A newly released request is fetched by reloading from the first page instead of
                // being inserted locally.
                pageIndex=0;
                if (repairList.size()>0){
                    repairList.clear();
                }
                getData();
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        stateSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is rebuilt on every click, with the current stateText label as its
                // preselected value and the same stateList it indexes into.
                if (stateDialog!=null){
                    stateDialog=null;
                }
                stateDialog = new OptionPickerDialog(ConvenientRepairListActivity.this,"报修状态",stateList,stateText.getText().toString());
                // The item listener is attached after the dialog is constructed.
                OptionPickerDialog.optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking an option switches the filter and restarts paging from an empty
                        // list.
                        stateText.setText(stateList.get(position).getDes());
                        stateFilter = stateList.get(position).getId();
                        pageIndex = 0;
                        if (repairList.size()>0){
                            repairList.clear();
                        }
                        getData();
                        stateDialog.dismiss();
                    }
                });
                stateDialog.show();
            }
        });

        repairListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only ri_id is passed to the detail screen, and no result is expected back.
                Intent intent = new Intent(ConvenientRepairListActivity.this,RepairDetailActivity.class);
                intent.putExtra("ri_id",repairList.get(position).getRi_id());
                startActivity(intent);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConvenientRepairListActivity.this,ConvenientRepairReleaseActivity.class);
                // Started for a result so that onActivityResult can reload the list after a
                // successful release.
                startActivityForResult(intent,releaseRequestCode);
            }
        });

        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.a() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // The next page is appended to the rows already shown.
                pageIndex++;
                getData();
            }
        });

        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.b() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                pageIndex=0;
                // The list is cleared and notified immediately, so old rows disappear while the
                // first page reloads.
                if (repairList.size()>0){
                    repairList.clear();
                    adapter.notifyDataSetChanged();
                }
                getData();
            }
        });

        // The empty image doubles as a retry control that reloads from the first page.
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex=0;
                if (repairList.size()>0){
                    repairList.clear();
                }
                getData();
            }
        });

        // Management access always logs in again, using the stored credentials, before opening a
        // screen.
        manageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRoleAndEnter();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Renders the shared repair list. getItem returns null and getItemId returns 0, so the click
     * handlers read repairList by position directly.
     */
    private class RepairListAdapter extends BaseAdapter {

        private Context context;
        private List<RepairBean> repairs;

        /**
         * Side length of each square thumbnail in pixels: a third of the screen width minus 40,
         * for example 1080/3-40 = 320.
         */
        private int imageWidth;

        /**
         * Prefix for image paths that do not contain "http"; it is set only when getData receives
         * the object-shaped response.
         */
        private String baseUrl;

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public RepairListAdapter(Context context,List<RepairBean> repairs){
            this.context = context;
            this.repairs = repairs;
            imageWidth = ScreenUtils.getScreenWidth(context)/3-40;
        }

        @Override
        public int getCount() {
            return repairs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView==null){
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.convenient_repair_list_item,null);
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_repair_type);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_repair_title);
                holder.replyFlagText = (TextView) convertView.findViewById(R.id.tv_repair_isreplay);
                holder.stateText = (TextView) convertView.findViewById(R.id.tv_repair_state);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_repair_img);
                holder.imageContainer = (WarpLinearLayout) convertView.findViewById(R.id.ll_img_list);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_repair_content);
                holder.replyText = (TextView) convertView.findViewById(R.id.tv_repair_replay_content);
                holder.replyTimeText = (TextView) convertView.findViewById(R.id.tv_repair_new_replay_time);
                holder.evaluateButton = (TextView) convertView.findViewById(R.id.tv_repair_evaluate);
                holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_repair_delete);
                holder.newReplyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_repair_new_replay);

                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }

            holder.typeText.setText(repairs.get(position).getRa_name());
            holder.titleText.setText(repairs.get(position).getRi_title());
            holder.contentText.setText(repairs.get(position).getRi_content());//内容
            int state = repairs.get(position).getRi_status();
            //处理状态：1 待处理、2 处理中、3 已完成、4 已关闭
            String stateText;
            // Button rules: revoke appears only for state 1, evaluate only for state 3 when
            // getState() is 0, and any unknown state is labelled as pending with neither button.
            switch (state){
                case 1:
                    stateText = "待处理";
                    holder.evaluateButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    stateText = "处理中";
                    holder.evaluateButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    break;
                case 3:
                    stateText = "已完成";
                    if (repairs.get(position).getState()==0){
                        //未评价
                        holder.evaluateButton.setVisibility(View.VISIBLE);
                    }else{
                        holder.evaluateButton.setVisibility(View.GONE);
                    }
                    holder.deleteButton.setVisibility(View.GONE);
                    break;
                case 4:
                    stateText = "已关闭";
                    holder.evaluateButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    break;
                default:
                    stateText = "待处理";
                    holder.evaluateButton.setVisibility(View.GONE);
                    holder.deleteButton.setVisibility(View.GONE);
                    break;
            }
            holder.stateText.setText(stateText);

            // The reply section is shown only when rai_answer is non-empty (trimmed for display);
            // otherwise its texts are blanked so a recycled row shows no stale reply.
            if (!TextUtils.isEmpty(repairs.get(position).getRai_answer())){
                holder.replyFlagText.setEnabled(true);
                holder.replyFlagText.setText("已回复");
                holder.replyText.setText(repairs.get(position).getRai_answer().trim());
                holder.replyTimeText.setText(repairs.get(position).getNewhftime());
                holder.newReplyLayout.setVisibility(View.VISIBLE);
            }else{
                holder.replyFlagText.setEnabled(false);
                holder.replyFlagText.setText("未回复");
                holder.replyText.setText("");
                holder.replyTimeText.setText("");
                holder.newReplyLayout.setVisibility(View.GONE);
            }

            String urlImage = repairs.get(position).getRii_url();
            // rii_url is comma-separated and only the first entry is shown as the cover; for
            // example "a.jpg,b.jpg" with base URL "U/" loads "U/a.jpg". A value such as "," splits
            // into an empty array and hides the cover.
            if (!TextUtils.isEmpty(urlImage)){
                String[] imageUrls = urlImage.split(",");
                if (imageUrls!=null&&imageUrls.length>0){
                    holder.image.setVisibility(View.VISIBLE);
                    GlideImageLoader.getInstance().displayImageDefault(context,imageUrls[0].contains("http")?imageUrls[0]:baseUrl+imageUrls[0],holder.image);
                }else{
                    holder.image.setVisibility(View.GONE);
                }
            }else{
                holder.image.setVisibility(View.GONE);
            }

            String urls = repairs.get(position).getUrls();
            // A recycled row still holds the previous item's thumbnails, so they are removed
            // before new ones are added.
            holder.imageContainer.removeAllViews();
            if (!TextUtils.isEmpty(urls)){
                String[] imageUrls = urls.split(",");
                // Adds one square, center-cropped thumbnail per comma-separated URL, prefixing the
                // base URL for entries without "http".
                for (int i=0;i<imageUrls.length;i++){
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth,imageWidth));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    String localUrl = imageUrls[i];
                    if (!localUrl.contains("http")){
                        localUrl = baseUrl+localUrl;
                    }
                    GlideImageLoader.getInstance().displayImageDefault(context,localUrl,imageView);
                    // imageIndex is captured so that the pager opens at the tapped image. The
                    // click handler splits getUrls again at click time and prefixes each entry the
                    // same way to build the full pager list.
                    final int imageIndex = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] imageUrls = repairs.get(position).getUrls().split(",");
                            ArrayList<String> list = new ArrayList<>();
                            for (String url : imageUrls
                                    ) {
                                if (!url.contains("http")){
                                    url = baseUrl+url;
                                }
                                list.add(url);
                            }
                            BitmapUtils.openImagePager(context,imageIndex, list);
                        }
                    });
                    holder.imageContainer.addView(imageView);
                }
            }

            // The listener is reattached on every bind with this row's position, which the
            // evaluation screen hands back so onActivityResult can mark the right entry.
            holder.evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String repairId = repairList.get(position).getRi_id();
                    Intent intent = new Intent(context,ConvenientRepairEvaluateActivity.class);
                    intent.putExtra("ri_id",repairId);
                    intent.putExtra("position",position);
                    startActivityForResult(intent,evaluateRequestCode);
                }
            });

            // Revoking first asks for confirmation and shows the request title. Only the positive
            // button calls cancelRepair, and both buttons dismiss the dialog.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CustomDialog dialog = new CustomDialog(context);
                    dialog.builder();
                    dialog.setTitle("确认撤销当前报修单吗?");
                    dialog.setCancelable(true);
                    dialog.setMessage(repairs.get(position).getRi_title());
                    dialog.setPositiveText("撤销");
                    dialog.setNegativeText("取消");
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelRepair(position);
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            return convertView;
        }

        /**
         * Caches the row's views after the first inflate, so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            private TextView typeText;
            private TextView titleText;
            private TextView replyFlagText;
            private TextView stateText;
            private ImageView image;
            private WarpLinearLayout imageContainer;
            private TextView contentText;
            private RelativeLayout newReplyLayout;
            private TextView replyText;
            private TextView replyTimeText;
            private TextView evaluateButton;
            private TextView deleteButton;
        }
    }
}
