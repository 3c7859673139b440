/*
 * Builds the first step of a meeting-room booking form. It fetches a form definition from the OA
 * server, turns its sections into rows for a RecyclerView, and builds a second, undisplayed list
 * of common fields; both are filled with defaults taken from the user's stored preferences.
 * Tapping a row opens a duration picker, a calendar picker or a separate edit or select screen,
 * and each result is written to the row bean and to valueMap. The next button checks required
 * fields and time order, then queries free rooms. Confirming a room passes the lists, valueMap and
 * the chosen room to the person-info screen.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.d.d;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SoftKeyboardResizer;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.ReleaseListViewAdapter;
import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;
import com.valnorix.cplusschool.mobileoa.bean.MeetingListBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.widget.SelectMeetingDialog;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import edu.cn.sdutcmCSchool.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室发布
 */
public class MobileOfficeNewMRReleaseActivity extends ImmersiveBaseActivity{
    private ImageView returnIcon;
    private TextView titleView;
    /**
     * Row positions here are the same positions the adapter reports, so click handlers index
     * showList directly.
     */
    private RecyclerView releaseList;//列表
    private TextView nextButton;
    /**
     * Holds section title rows (isTitle true) and field rows in display order. It is the same
     * instance the adapter displays, so changes here show after a notify call.
     */
    private List<ReleaseBean> showList;//业务列表
    /**
     * Filled from common_obj in the form response. It is never shown on this screen; it only
     * receives defaults, restored values and linkage, and is then passed to the next screen.
     */
    private List<ReleaseBean> commonList;//公用列表
    private ReleaseListViewAdapter releaseAdapter;//适配器
    private SelectMeetingDialog meetingDialog;//选择会议室弹框
    private CalendarViewDialog calendarDialog;//日历选择器
    /**
     * Keyed by pushfiled. Time checks and loadMeetingList read kssj, jssj, zbsj and hyrs from it.
     * For jssj it holds the computed end time, not the duration text shown in the row.
     */
    private Map<String,String> valueMap;//存放所有的提交列表的对应表
    /**
     * Position of the last field row the user tapped. onReleaseItemClick sets it before opening
     * any picker or screen, and onActivityResult writes the returned value back to that row.
     */
    private int currentIndex;
    /**
     * The room dialog's item positions index into this list. It is replaced only when a room query
     * returns a non-null content list.
     */
    private List<MeetingBean> meetingList;//查询的会议室列表
    /**
     * Reset to null each time the room list loads, so the confirm button needs a pick made in the
     * current dialog.
     */
    private MeetingBean selectedMeeting;//选中的会议室
    /**
     * Sent as in_ar_type when querying rooms. It starts at 1 and is replaced by a numeric hylx
     * default from the form or by the meeting type picked on the select screen.
     */
    private int releaseType = 1;//发布类型
    /**
     * Read from the fi_id extra. It is sent with the form request and passed on to the next
     * screen.
     */
    private String fiId;
    /**
     * Taken from ni_id in the form response and only passed on.
     */
    private String niId;
    private SharePreferenceUtils prefs;
    /**
     * Earlier choices keyed by pushfiled, from the releaseMap extra. It can be null when the extra
     * is absent; both row loops check for null and empty before using it.
     */
    private Map<String,ReleaseBean> selectFileMap;
    /**
     * Copied from the form response and only handed to the next screen.
     */
    private String rule;
    /**
     * The one request code used for both the edit screen and the select screen, so
     * onActivityResult tells them apart by the pushfiled of the row at currentIndex.
     */
    private final int requestCode = 8194;
    /**
     * Read from the form response as an integer and only passed on to the next screen.
     */
    private int issendsms;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_meetingroom_release_new);
        SoftKeyboardResizer.attach(this);
        // init must run before setListener, because the listeners are attached to the adapter and
        // the room dialog that init creates.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        fiId = getIntent().getStringExtra("fi_id");
        prefs = new SharePreferenceUtils(this);
        valueMap = new HashMap<>();
        returnIcon = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        // The same title extra is reused as in_title in the form request, as the room dialog title
        // and as an extra for the next screen.
        titleView.setText(getIntent().getStringExtra("title"));
        releaseList = findViewById(R.id.elv_release_list);
        nextButton = findViewById(R.id.tv_release_next);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        showList = new ArrayList<>();
        commonList = new ArrayList<>();
        releaseList.setLayoutManager(new MyLinearLayoutManager(this));
        releaseList.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL,1, getResources().getColor(R.color.weektop)));
        // The adapter gets the showList instance that getData fills later, so the response handler
        // only needs to notify it.
        releaseAdapter = new ReleaseListViewAdapter(showList);
        releaseList.setAdapter(releaseAdapter);
        meetingDialog = new SelectMeetingDialog(this);
        selectFileMap = (Map)getIntent().getSerializableExtra("releaseMap");
        // Called last, because the response handler writes to valueMap, showList, commonList and
        // the adapter, all created above.
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.oaApiUrl + ApiMethods.sendWorkFlow;
        com.ab.http.f params = new com.ab.http.f();
        String oiId = getIntent().getStringExtra("oi_id");
        // A missing or empty oi_id extra is sent as an empty string, not null.
        params.a("in_oi_id",TextUtils.isEmpty(oiId) ? "" : oiId);
        params.a("in_fi_id", fiId);
        params.a("scode",prefs.getString("schoolCode",""));
        params.a("in_title",getIntent().getStringExtra("title"));

        // These names go to RequestSigner.signLoginRequest together with params. The returned
        // signedParams object, not params, is what the request uses.
        String keys = "in_fi_id,in_oi_id,scode";
        com.ab.http.f signedParams = RequestSigner.signLoginRequest(params, keys);
        com.ab.http.e.a(this).a(url, false, signedParams, new HttpCallback(this, true) {
            @Override
            public void a(String content) {
                try {
                    // The reply nests a JSON string under content. Inside it, add_obj holds the
                    // visible sections and common_obj the common fields. Any malformed part throws
                    // JSONException, caught at the end, and rows added before that point stay in
                    // the lists.
                    JSONObject jsonObject = new JSONObject(content);
                    String result = Function.getInstance().getString(jsonObject,"content");
                    JSONObject resultJson = new JSONObject(result);
                    niId = Function.getInstance().getString(resultJson,"ni_id");
                    String indexList = Function.getInstance().getString(resultJson,"add_obj");
                    String common_obj = Function.getInstance().getString(resultJson,"common_obj");
                    rule = Function.getInstance().getString(resultJson,"rule");
                    issendsms = Function.getInstance().getInteger(resultJson,"issendsms");
                    JSONArray array = new JSONArray(indexList);
                    JSONArray commonArray = new JSONArray(common_obj);
                    // Each section adds one title row, then its field rows. Sections keep the
                    // server's order.
                    for (int i = 0;i < array.length();i++){
                        JSONObject object = array.getJSONObject(i);
                        String sectionName = Function.getInstance().getString(object,"sectionName");
                        ReleaseBean bean = new ReleaseBean();
                        bean.setIndexName(sectionName);
                        bean.setTitle(true);
                        showList.add(bean);
                        String sectionInfo = Function.getInstance().getString(object,"sectionInfo");
                        // An empty or "[]" sectionInfo still leaves the title row, with no field
                        // rows under it.
                        if (!TextUtils.isEmpty(sectionInfo) && !"[]".equals(sectionInfo)){
                            JSONArray sectionArray = new JSONArray(sectionInfo);
                            List<ReleaseBean> data = new ArrayList<>(); //当前section数据的列表
                            for (int j = 0;j < sectionArray.length();j++){
                                JSONObject sectionObject = sectionArray.getJSONObject(j);
                                ReleaseBean sectionBean = new ReleaseBean();
                                sectionBean.setIndexType(Function.getInstance().getString(sectionObject,"indexType"));
                                sectionBean.setIndexName(Function.getInstance().getString(sectionObject,"indexName"));
                                // pushfiled is the key used in valueMap, in selectFileMap and in
                                // the row checks below, such as zbsj, jssj, kssj, lxfs and hylx.
                                String pushfiled = Function.getInstance().getString(sectionObject,"pushfiled");
                                sectionBean.setPushfiled(pushfiled);
                                sectionBean.setIsMust(Function.getInstance().getInteger(sectionObject,"isMust"));
                                sectionBean.setIssend(Function.getInstance().getInteger(sectionObject,"issend"));
                                sectionBean.setIsEdit(Function.getInstance().getInteger(sectionObject,"isEdit"));
                                sectionBean.setColumenum(Function.getInstance().getInteger(sectionObject,"columenum"));
                                sectionBean.setFormatType(Function.getInstance().getString(sectionObject,"formatType"));
                                sectionBean.setLinkfield(Function.getInstance().getString(sectionObject,"linkfield"));
                                sectionBean.setIsShow(Function.getInstance().getInteger(sectionObject,"isShow"));
                                sectionBean.setValidatetype(Function.getInstance().getString(sectionObject,"validatetype"));
                                sectionBean.setPlaceholder(Function.getInstance().getString(sectionObject,"placeholder"));
                                sectionBean.setAssociatefiled(Function.getInstance().getString(sectionObject,"associatefiled"));
                                sectionBean.setAssociatefiledvalue(Function.getInstance().getString(sectionObject,"associatefiledvalue"));
                                sectionBean.setNoticeword(Function.getInstance().getString(sectionObject,"noticeword"));
                                sectionBean.setConnectfiled(Function.getInstance().getString(sectionObject,"connectfiled"));
                                sectionBean.setOperation(Function.getInstance().getString(sectionObject,"operation"));
                                String defaultValue = Function.getInstance().getString(sectionObject,"defaultValue");
                                // mdefaultValue keeps the raw server default. The marker branches
                                // below change only the displayed defaultValue and, for some
                                // markers, the id.
                                sectionBean.setMdefaultValue(defaultValue);
                                // Marker defaults are tested in this order. "#-#" must come before
                                // the startsWith("#") case; otherwise a "#-#" value would get only
                                // the user name in its first "#".
                                if ("用户".equals(defaultValue)){
                                    sectionBean.setDefaultValue(prefs.getString("ROLE_USERNAME",""));
                                    if (!TextUtils.isEmpty(sectionBean.getLinkfield())){
                                        // The user id is stored only when the row has a linkfield.
                                        sectionBean.setMdefaultValueId(prefs.getString("ROLE_ID",""));
                                    }
                                }else if ("用户多选".equals(defaultValue)){
                                    sectionBean.setDefaultValue("");
                                }else if ("部门".equals(defaultValue)){
                                    sectionBean.setDefaultValue(prefs.getString("SENIORNAME",""));
                                    sectionBean.setMdefaultValueId(prefs.getString("SSEJDWM",""));
                                }else if ("部门多选".equals(defaultValue)){
                                    sectionBean.setDefaultValue("");
                                }else if (defaultValue.contains("#-#")) {
                                    String juese = prefs.getString("SENIORNAME","");//角色
                                    String yonghu = prefs.getString("ROLE_USERNAME","");//用户
                                    sectionBean.setDefaultValue(defaultValue.replaceFirst("#",juese).replaceFirst("#",yonghu));
                                }else if (defaultValue.contains("#@")) {
                                    sectionBean.setDefaultValue(prefs.getString("DZXX",""));
                                }else if (defaultValue.startsWith("#")){//选择当前用户
                                    sectionBean.setDefaultValue(defaultValue.replaceFirst("#",prefs.getString("ROLE_USERNAME","")));
                                }else {//不为特殊组件
                                    // An empty zbsj default becomes one hour before kssj.
                                    // getPrepareTime reads kssj from valueMap, so this uses the
                                    // kssj row stored earlier in this same loop. Example: kssj
                                    // 14:30 gives 13:30.
                                    if ("zbsj".equals(pushfiled) && TextUtils.isEmpty(defaultValue)){
                                        //准备时间默认提前一小时
                                        defaultValue =  getPrepareTime();
                                    }else if ("lxfs".equals(pushfiled)){
                                        defaultValue =  prefs.getString("SJH","");
                                    }else if ("jssj".equals(pushfiled)){
                                        sectionBean.setIndexName("会议时长");
                                        sectionBean.setPlaceholder("请选择会议时长");
                                    }else if ("hylx".equals(pushfiled) && !TextUtils.isEmpty(defaultValue)){
                                        // A non-empty hylx default sets the meeting type used
                                        // later in the room query.
                                        releaseType = Integer.parseInt(defaultValue);
                                    }
                                    sectionBean.setDefaultValue(defaultValue);
                                }
                                // For plain fields this stores the value after the per-field
                                // handling above; for marker fields defaultValue is never reassigned,
                                // so valueMap keeps the raw marker string while the row shows the
                                // replaced value.
                                valueMap.put(pushfiled,defaultValue);

                                String sectionContent = Function.getInstance().getString(sectionObject,"content");
                                // Options come as key/value pairs. They are kept on the row for
                                // the select screen and used for the first-option default below.
                                if (!TextUtils.isEmpty(sectionContent) && !"[]".equals(sectionContent)){
                                    JSONArray contentArray = new JSONArray(sectionContent);
                                    List<ValueBean> contentData = new ArrayList<>();
                                    for (int k = 0;k < contentArray.length();k++) {
                                        JSONObject contentObject = contentArray.getJSONObject(k);
                                        ValueBean bean1 = new ValueBean();
                                        bean1.setKey(Function.getInstance().getString(contentObject,"key"));
                                        bean1.setValue(Function.getInstance().getString(contentObject,"value"));
                                        contentData.add(bean1);
                                    }
                                    if ("radio".equals(sectionBean.getIndexType()) || "select".equals(sectionBean.getIndexType())){
                                        // For radio and select rows with no default, the first
                                        // option's key becomes the displayed value, and its value
                                        // becomes both mdefaultValue and the id.
                                        if (TextUtils.isEmpty(defaultValue)){//默认选中第一个
                                            if (contentData.size() > 0){
                                                ValueBean valueBean = contentData.get(0);
                                                sectionBean.setDefaultValue(valueBean.getKey());
                                                sectionBean.setMdefaultValue(valueBean.getValue());
                                                sectionBean.setMdefaultValueId(valueBean.getValue());
                                            }
                                        }else {
                                            // With a default already set, the id is the default
                                            // itself; it is not looked up among the options.
                                            sectionBean.setMdefaultValueId(defaultValue);
                                        }
                                    }
                                    sectionBean.setContent(contentData);
                                }
                                //已选择的值
                                if (selectFileMap != null && !selectFileMap.isEmpty()){
                                    String key = sectionBean.getPushfiled();
                                    ReleaseBean selectBean = selectFileMap.get(key);
                                    if (selectBean != null){
                                        sectionBean.setDefaultValue(selectBean.getDefaultValue());
                                        sectionBean.setMdefaultValue(selectBean.getMdefaultValue());
                                        sectionBean.setMdefaultValueId(selectBean.getMdefaultValueId());
                                    }
                                }
                                data.add(sectionBean);
                            }
                            // A section's field rows are appended only after all of them are
                            // built, so they follow their own title row.
                            showList.addAll(data);
                        }
                    }
                    // The adapter is refreshed once the visible rows are done. The common fields
                    // handled below are not part of this list.
                    releaseAdapter.setNewData(showList);
                    releaseAdapter.notifyDataSetChanged();
                    //添加公共
                    for (int i = 0;i < commonArray.length(); i++){
                        JSONObject object = commonArray.getJSONObject(i);
                        ReleaseBean sectionBean = new ReleaseBean();
                        sectionBean.setIndexType(Function.getInstance().getString(object,"indexType"));
                        sectionBean.setIndexName(Function.getInstance().getString(object,"indexName"));
                        String pushfiled = Function.getInstance().getString(object,"pushfiled");
                        sectionBean.setPushfiled(pushfiled);
                        sectionBean.setIsMust(Function.getInstance().getInteger(object,"isMust"));
                        sectionBean.setIssend(Function.getInstance().getInteger(object,"issend"));
                        sectionBean.setIsEdit(Function.getInstance().getInteger(object,"isEdit"));
                        sectionBean.setLinkfield(Function.getInstance().getString(object,"linkfield"));
                        sectionBean.setIsShow(Function.getInstance().getInteger(object,"isShow"));
                        sectionBean.setColumenum(Function.getInstance().getInteger(object,"columenum"));
                        sectionBean.setFormatType(Function.getInstance().getString(object,"formatType"));
                        sectionBean.setValidatetype(Function.getInstance().getString(object,"validatetype"));
                        sectionBean.setPlaceholder(Function.getInstance().getString(object,"placeholder"));
                        sectionBean.setAssociatefiled(Function.getInstance().getString(object,"associatefiled"));
                        sectionBean.setAssociatefiledvalue(Function.getInstance().getString(object,"associatefiledvalue"));
                        sectionBean.setNoticeword(Function.getInstance().getString(object,"noticeword"));
                        sectionBean.setConnectfiled(Function.getInstance().getString(object,"connectfiled"));
                        sectionBean.setOperation(Function.getInstance().getString(object,"operation"));
                        sectionBean.setFixedvalue(Function.getInstance().getString(object,"fixedvalue"));
                        sectionBean.setDayJssj(Function.getInstance().getString(object,"dayJssj"));
                        String defaultValue = Function.getInstance().getString(object,"defaultValue");
                        sectionBean.setMdefaultValue(defaultValue);
                        if ("用户".equals(defaultValue)){
                            sectionBean.setDefaultValue(prefs.getString("ROLE_USERNAME",""));
                            if (!TextUtils.isEmpty(sectionBean.getLinkfield())){
                                sectionBean.setMdefaultValueId(prefs.getString("ROLE_ID",""));
                            }
                        }else if ("用户多选".equals(defaultValue)){
                            sectionBean.setDefaultValue("");
                        }else if ("部门".equals(defaultValue)){
                            sectionBean.setDefaultValue(prefs.getString("SENIORNAME",""));
                            sectionBean.setMdefaultValueId(prefs.getString("SSEJDWM",""));
                        }else if ("部门多选".equals(defaultValue)){
                            sectionBean.setDefaultValue("");
                        }else if (defaultValue.contains("#-#")) {
                            String juese = prefs.getString("SENIORNAME","");//角色
                            String yonghu = prefs.getString("ROLE_USERNAME","");//用户
                            sectionBean.setDefaultValue(defaultValue.replaceFirst("#",juese).replaceFirst("#",yonghu));
                        }else if (defaultValue.contains("#@")) {
                            sectionBean.setDefaultValue(prefs.getString("DZXX",""));
                        }else if (defaultValue.startsWith("#")){
                            sectionBean.setDefaultValue(defaultValue.replaceFirst("#",prefs.getString("ROLE_USERNAME","")));
                        }else {
                            if ("lxfs".equals(pushfiled)){
                                defaultValue =  prefs.getString("SJH","");
                            }
                            sectionBean.setDefaultValue(defaultValue);
                        }

                        String sectionContent = Function.getInstance().getString(object,"content");
                        if (!TextUtils.isEmpty(sectionContent) && !"[]".equals(sectionContent)){
                            JSONArray contentArray = new JSONArray(sectionContent);
                            List<ValueBean> contentData = new ArrayList<>();
                            for (int k = 0;k < contentArray.length();k++) {
                                JSONObject contentObject = contentArray.getJSONObject(k);
                                ValueBean bean = new ValueBean();
                                bean.setKey(Function.getInstance().getString(contentObject,"key"));
                                bean.setValue(Function.getInstance().getString(contentObject,"value"));
                                contentData.add(bean);
                            }
                            sectionBean.setContent(contentData);
                        }
                        //已选择的值
                        if (selectFileMap != null && !selectFileMap.isEmpty()){
                            String key = sectionBean.getPushfiled();
                            ReleaseBean selectBean = selectFileMap.get(key);
                            if (selectBean != null){
                                sectionBean.setDefaultValue(selectBean.getDefaultValue());
                                sectionBean.setMdefaultValue(selectBean.getMdefaultValue());
                                sectionBean.setMdefaultValueId(selectBean.getMdefaultValueId());
                            }
                        }
                        // All common rows must be in commonList before the next loop starts,
                        // because associatefiled refers to other rows by their index in this list.
                        commonList.add(sectionBean);
                    }
                    // 公共组件处理
                    for (int x = 0;x < commonList.size();x++) {
                        //公共组件联动  sectionBean.getAssociatefiled() 当前组件需要被联动的id
                        if (!TextUtils.isEmpty(commonList.get(x).getAssociatefiled())){
                            // associatefiled holds indexes into commonList. For example, "2,5"
                            // updates rows 2 and 5. The target row's own associatefiledvalue picks
                            // which stored profile value it gets.
                            if (commonList.get(x).getAssociatefiled().contains(",")){
                                String ids[] = commonList.get(x).getAssociatefiled().split(",");
                                // A value made only of commas splits into an empty array, so no
                                // row is linked.
                                if (ids.length > 0){
                                    int id;//当前需要被联动的对象的id
                                    for (int y = 0;y < ids.length;y++) {
                                        id = Integer.parseInt(ids[y]);
                                        //联动的关联组件字段值 sectionBean.getAssociatefiledvalue()
                                        String value = commonList.get(id).getAssociatefiledvalue();
                                        String linkfield = commonList.get(id).getLinkfield();
                                        // Codes map to stored values: 1 SJH, 2 DZXX, 3 SENIORNAME
                                        // (plus SSEJDWM as id when linkfield is set), 4 sex from
                                        // XB, 5 CSRQ. Codes 1, 3, 4 and 5 always overwrite, even a
                                        // restored choice; code 2 only fills an empty value.
                                        switch (value) {
                                            case "1":
                                                commonList.get(id).setDefaultValue(prefs.getString("SJH",""));
                                                break;
                                            case "2":
                                                if (TextUtils.isEmpty(commonList.get(id).getDefaultValue())){
                                                    commonList.get(id).setDefaultValue(prefs.getString("DZXX",""));
                                                }
                                                break;
                                            case "3":
                                                commonList.get(id).setDefaultValue(prefs.getString("SENIORNAME",""));
                                                if (!TextUtils.isEmpty(linkfield)){
                                                    commonList.get(id).setMdefaultValueId(prefs.getString("SSEJDWM",""));
                                                }
                                                break;
                                            case "4":
                                                // Only an XB of "1" gives 男. Any other stored value,
                                                // including an empty one, gives 女.
                                                commonList.get(id).setDefaultValue(prefs.getString("XB","").equals("1") ? "男" : "女");
                                                if (!TextUtils.isEmpty(linkfield)){
                                                    commonList.get(id).setMdefaultValueId(prefs.getString("XB",""));
                                                }
                                                break;
                                            case "5":
                                                commonList.get(id).setDefaultValue(prefs.getString("CSRQ",""));
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }else {
                                // A single index that does not parse stays at -1, so the row is
                                // skipped and no exception escapes.
                                int id = -1;//当前需要被联动的对象的id
                                try {
                                    id = Integer.parseInt(commonList.get(x).getAssociatefiled());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (id > -1){
                                    //联动的关联组件字段值 sectionBean.getAssociatefiledvalue()
                                    String value = commonList.get(id).getAssociatefiledvalue();
                                    String linkfield = commonList.get(id).getLinkfield();
                                    // Same code mapping as in the comma branch above, applied to
                                    // the one target row.
                                    switch (value) {
                                        case "1":
                                            commonList.get(id).setDefaultValue(prefs.getString("SJH",""));
                                            break;
                                        case "2":
                                            if (TextUtils.isEmpty(commonList.get(id).getDefaultValue())){
                                                commonList.get(id).setDefaultValue(prefs.getString("DZXX",""));
                                            }
                                            break;
                                        case "3":
                                            commonList.get(id).setDefaultValue(prefs.getString("SENIORNAME",""));
                                            if (!TextUtils.isEmpty(linkfield)){
                                                commonList.get(id).setMdefaultValueId(prefs.getString("SSEJDWM",""));
                                            }
                                            break;
                                        case "4":
                                            commonList.get(id).setDefaultValue(prefs.getString("XB","").equals("1") ? "男" : "女");
                                            if (!TextUtils.isEmpty(linkfield)){
                                                commonList.get(id).setMdefaultValueId(prefs.getString("XB",""));
                                            }
                                            break;
                                        case "5":
                                            commonList.get(id).setDefaultValue(prefs.getString("CSRQ",""));
                                            break;
                                        default:
                                            break;
                                    }
                                }

                            }
                        }else {
                            //关联组件为空，即无需联动的显示字段
                            String value = commonList.get(x).getAssociatefiledvalue();
                            if ("1".equals(value)) {//手机号
                                commonList.get(x).setDefaultValue(prefs.getString("SJH",""));
                            } else if ("2".equals(value)) {//邮箱
                                if (TextUtils.isEmpty(commonList.get(x).getDefaultValue())){
                                    commonList.get(x).setDefaultValue(prefs.getString("DZXX",""));
                                }
                            }

                        }

                        // csny is set last from CSRQ in both fields, so it wins over any linkage
                        // or restored value.
                        if ("csny".equals(commonList.get(x).getPushfiled())){
                            commonList.get(x).setDefaultValue(prefs.getString("CSRQ",""));
                            commonList.get(x).setMdefaultValue(prefs.getString("CSRQ",""));
                        }
                        //选择列表的，设置一个默认值
                        String defaultValue = commonList.get(x).getDefaultValue();
                        if (commonList.get(x).getContent() != null && commonList.get(x).getContent().size() > 0
                                && ("radio".equals(commonList.get(x).getIndexType()) || "select".equals(commonList.get(x).getIndexType()))){
                            if (TextUtils.isEmpty(defaultValue)){
                                ValueBean valueBean = commonList.get(x).getContent().get(0);
                                commonList.get(x).setDefaultValue(valueBean.getKey());
                                commonList.get(x).setMdefaultValue(valueBean.getValue());
                                commonList.get(x).setMdefaultValueId(valueBean.getValue());
                            }else{
                                for (int z = 0; z < commonList.get(x).getContent().size(); z++) {
                                    ValueBean bean = commonList.get(x).getContent().get(z);
                                    if (defaultValue.equals(bean.getKey())) {
                                        commonList.get(x).setMdefaultValue(bean.getValue());
                                        commonList.get(x).setMdefaultValueId(bean.getValue());
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed. Lists keep the rows built so far, and the
                    // adapter may not have been refreshed.
                    e.printStackTrace();
                }
            }

            @Override
            public void c() {
                super.c();
            }
        });
    }

    /**
     * Walks the field rows in display order and stops at the first required row with an empty
     * value, showing that row's placeholder as the message. Each row it passes before that copies
     * its value into valueMap, so a failed check still updates earlier entries.
     */
    private boolean checkRequiredFields() {
        for (int i = 0; i < showList.size(); i++) {
            if (!showList.get(i).isTitle()) {
                String value = showList.get(i).getDefaultValue();
                if (showList.get(i).getIsMust() == 1 && TextUtils.isEmpty(value)) {
                    ToastHelper.getInstance().showToast(this, showList.get(i).getPlaceholder());
                    return false;
                }
                String pushfiled = showList.get(i).getPushfiled();
                // For the duration row the submitted value is the computed end time in
                // mdefaultValue, not display text like "1.5小时".
                if ("jssj".equals(pushfiled)) {//会议时长
                    value = showList.get(i).getMdefaultValue();
                }
                // Empty values of optional rows are written too, so valueMap reflects the latest
                // cleared fields.
                valueMap.put(pushfiled, value);
            }
        }
        return true;
    }

    private void loadMeetingList() {
        String url = AppConfig.oaApiUrl + ApiMethods.getWeekInfo;
        com.ab.http.f params = new com.ab.http.f();
        // The room query uses the meeting type and the hyrs, kssj and jssj values that
        // checkRequiredFields has just written to valueMap.
        params.a("in_ar_type",releaseType);
        params.a("in_ar_num",valueMap.get("hyrs"));
        params.a("in_begin_time",valueMap.get("kssj"));
        params.a("in_end_time",valueMap.get("jssj"));
        params.a("scode",prefs.getString("schoolCode",""));

        // As in getData, these names go to the signer, and the signed object is sent.
        String keys = "in_ar_type,in_ar_num,in_begin_time,in_end_time,scode";
        com.ab.http.f signedParams = RequestSigner.signLoginRequest(params, keys);
        com.ab.http.e.a(this).a(url, false, signedParams, new HttpCallback(this, true) {
            @Override
            public void a(String content) {
                MeetingListBean bean = com.ab.d.i.a(content, MeetingListBean.class);
                // A missing or empty response leaves meetingList as it was, which may be the list
                // from an earlier query or null.
                if (bean != null && bean.getContent() != null){
                    meetingList = bean.getContent();
                }
                // Clearing the selection forces a new pick for this list, since positions from an
                // older list would not match.
                selectedMeeting = null;
                meetingDialog.setMeetingTitle(getIntent().getStringExtra("title"));
                // The dialog gets the whole valueMap with the room list, so it can read the form
                // values.
                meetingDialog.setMeetingData(valueMap, meetingList);
                // The dialog is shown only if it is not already on screen, so repeated queries
                // refresh it in place.
                if (!meetingDialog.isShowing()){
                    meetingDialog.show();
                }
            }
        });
    }

    /**
     * Handles results from both the edit screen and the select screen, which share one request
     * code. currentIndex decides which row is updated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter requestCode hides the field of the same name, so the field is read through
        // this.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode){
            if ("hylx".equals(showList.get(currentIndex).getPushfiled())){//会议类型
                // For the meeting type, the first selected entry's value sets releaseType. An
                // empty selection keeps the old type.
                List<ValueBean> selectList = (List<ValueBean>)data.getSerializableExtra("selectList");
                if (selectList.size() > 0) {
                    releaseType = Integer.parseInt(selectList.get(0).getValue());
                }
            }

            // The content extra becomes the row's displayed value. valueMap is updated only at the
            // next required-field check.
            String result = data.getStringExtra("content");
            showList.get(currentIndex).setDefaultValue(result);
            if ("hylx".equals(showList.get(currentIndex).getPushfiled()))
                showList.get(currentIndex).setMdefaultValueId(releaseType+"");
            releaseAdapter.notifyItemChanged(currentIndex);
        }
    }

    /**
     * 获取会议准备时间,默认提前一小时
     */
    private String getPrepareTime() {
        // Minus 60 minutes. For kssj 14:30 the result is 13:30, and the subtraction carries back
        // across midnight.
        double minutes = 60 * (-1);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // If kssj cannot be parsed, the exception is only printed and the calendar stays at
            // the current time, so the result is one hour before now.
            calendar.setTime(format.parse(valueMap.get("kssj")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.MINUTE, (int) minutes);
        return format.format(calendar.getTime());
    }

    /**
     * 开始时间改变后，刷新相关联的字段
     */
    private void refreshDerivedTimes() {
        // Runs after a new start time is stored. It recomputes the rows that depend on kssj and
        // skips title rows.
        for (int index = 0; index < showList.size(); index++) {
            if (showList.get(index).isTitle()) {
                continue;
            }
            String pushfiled = showList.get(index).getPushfiled();
            // The preparation time is always reset to one hour before the new start, replacing any
            // time the user picked.
            if ("zbsj".equals(pushfiled)){ //准备时间
                String preparedAt = getPrepareTime();
                showList.get(index).setDefaultValue(preparedAt);
                showList.get(index).setMdefaultValue(preparedAt);
                valueMap.put(pushfiled, preparedAt);
            } else if ("jssj".equals(pushfiled)){//结束时间
                // text is the duration shown in the row, such as "1.5小时". An empty duration leaves
                // jssj untouched.
                String text = showList.get(index).getDefaultValue();
                if (!TextUtils.isEmpty(text)){
                    valueMap.remove(pushfiled);
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        // A start time that cannot be parsed leaves the calendar at the current
                        // time, and the end is then counted from now.
                        calendar.setTime(format.parse(valueMap.get("kssj"))); ;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The hours after removing "小时" are turned into minutes. For "1.5小时" with a
                    // 09:00 start, 90 minutes are added, giving 10:30.
                    calendar.add(Calendar.MINUTE,(int)(Double.parseDouble(text.replace("小时","")) * 60));
                    String endAt = d.a(calendar.getTime() , "yyyy-MM-dd HH:mm");
                    valueMap.put(pushfiled, endAt);
                    // Only the stored end time changes; the displayed duration stays the same.
                    showList.get(index).setMdefaultValue(endAt);
                }
            }
        }
    }

    private void onReleaseItemClick(int position) {
        final ReleaseBean item = showList.get(position);
        // Title rows carry no value, so taps on them do nothing and currentIndex is unchanged.
        if (item.isTitle()){
            return;
        }
        // Stored before any picker or screen opens, because onActivityResult and some callbacks
        // use currentIndex or this position later.
        currentIndex = position;
        String textType = item.getIndexType();
        // Only dateTime, radio, text and textarea rows react; any other index type is ignored.
        switch (textType){
            case "dateTime":
                DeviceUtils.hideKeyboardForView(titleView);
                // The end-time row is edited as a duration in hours counted from kssj, not as a
                // date.
                if ("jssj".equals(item.getPushfiled())){//会议时长 endTime
                    final List<CommonBean> list = buildDurationList();
                    final OptionPickerDialog picker = new OptionPickerDialog(this,"选择时长(小时)", list,"");
                    OptionPickerDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            picker.dismiss();
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            try {
                                calendar.setTime(format.parse(valueMap.get("kssj"))); ;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The picked entry's text is read as hours. Entry 2 gives 1.5, so 90
                            // minutes are added to the start.
                            double value = Double.parseDouble(list.get(pos).getDes());

                            calendar.add(Calendar.MINUTE,(int)(value * 60));
                            String endAt = d.a(calendar.getTime() , "yyyy-MM-dd HH:mm");
                            // valueMap gets the computed end time, and the row shows the duration.
                            // refreshDerivedTimes later parses that text back when the start
                            // changes.
                            valueMap.put(item.getPushfiled(), endAt);
                            // A whole number still shows with one decimal, for example "1.0小时",
                            // because a double is joined to the text.
                            showList.get(position).setDefaultValue("" +value+"小时");
                            showList.get(position).setMdefaultValue(endAt);
                            releaseAdapter.notifyItemChanged(position);
                        }
                    });
                    picker.show();
                }else {
                    // Start and preparation times use the calendar dialog with time selection. The
                    // bounds below are taken from the current time unless the row is zbsj.
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    final String pushfiled = item.getPushfiled();
                    String minTopic ;
                    String maxTopic = d.a(calendar.getTime(), "yyyy.MM.dd");
                    String minValue ;
                    String maxValue ;
                    minTopic = maxTopic;
                    String minFormat = d.a(calendar.getTime(), "HH:mm");
                    if ("zbsj".equals(pushfiled)) {  //准备时间
                        try {
                            // For preparation time the reference date is read from the row two
                            // positions above. If that text does not parse, the calendar keeps the
                            // current time.
                            calendar.setTime(format.parse(showList.get(position - 2).getDefaultValue()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        minValue = d.a(calendar.getTime() , "yyyy.MM.dd");
                        maxValue = minValue;

                    }else{//开始时间、结束时间
                        minValue = d.a(calendar.getTime(),"yyyy.MM.dd",Calendar.YEAR, 1);
                        maxValue = minValue;
                    }
                    // A new dialog is built on each tap, so bounds from an earlier row do not
                    // carry over.
                    calendarDialog = null;
                    calendarDialog = new CalendarViewDialog(this);
                    calendarDialog.setMarkRange(maxTopic , minValue);
                    calendarDialog.setTimeVisible(true);
                    calendarDialog.setHeaderText(item.getIndexName());
                    // The preparation row and the other rows pass the computed date as different
                    // arguments of setDisabledRange, so they are limited in opposite directions.
                    if ("zbsj".equals(pushfiled)){ //准备时间
                        calendarDialog.setDisabledRange(null,maxValue);
                    }else {
                        calendarDialog.setDisabledRange(minTopic , null);
                    }
                    calendarDialog.loadCalendar();
                    calendarDialog.show();
                    calendarDialog.setDateListener(new CalendarViewDialog.DateSelectListener() {
                        @Override
                        public void onDateSelected(Date date) {
                            // The current start is read from valueMap at selection time, so a
                            // start picked earlier in this session is used.
                            Date startDate = d.a(valueMap.get("kssj"), "yyyy-MM-dd HH:mm");
                            // Start must not be before now. End must be strictly after the start,
                            // and preparation strictly before it. When there is no valid start,
                            // the end and preparation checks are skipped.
                            if ("kssj".equals(pushfiled)){//开始时间不能早于当前时间
                                if (date.before(new Date())){
                                    ToastHelper.getInstance().showToast(MobileOfficeNewMRReleaseActivity.this,"请选择当前时间之后的时间,请重新选择!");
                                    return;
                                }
                            }else if ("jssj".equals(pushfiled)){//结束时间
                                if (startDate != null && (date.before(startDate) || date.equals(startDate))){
                                    ToastHelper.getInstance().showToast(MobileOfficeNewMRReleaseActivity.this,"结束时间必须大于开始时间,请重新选择!");
                                    return;
                                }
                            }else if ("zbsj".equals(pushfiled)){
                                if (startDate != null && (date.equals(startDate) || date.after(startDate))){
                                    ToastHelper.getInstance().showToast(MobileOfficeNewMRReleaseActivity.this,"准备时间必须在开始时间之前,请重新选择!");
                                    return;
                                }
                            }
                            // The dialog closes only after the checks pass. After a warning it
                            // stays open for another pick.
                            calendarDialog.dismiss();
                            String time =  d.a(date , "yyyy-MM-dd HH:mm");
                            valueMap.put(pushfiled, time);
                            showList.get(position).setDefaultValue(time);
                            // A new start also moves the preparation time and the computed end
                            // time.
                            if ("kssj".equals(pushfiled)) {
                                // 准备时间依赖于开始时间
                                refreshDerivedTimes();
                            }
                            // A full refresh is used because refreshDerivedTimes can change rows
                            // other than the tapped one.
                            releaseAdapter.notifyDataSetChanged();
                        }

                    });
                }
                break;
            case "radio"://单选列表
                // Only the meeting type row opens the select screen; other radio rows do nothing
                // on tap.
                if ("hylx".equals(item.getPushfiled())){//会议类型
                    Intent intent1 = new Intent();
                    intent1.putExtra("releaseBean",item);
                    if (item.getContent() != null && item.getContent().size() > 0){
                        // The row's options are passed only when there are any.
                        intent1.putExtra("selectedList", (Serializable)item.getContent());
                    }
                    intent1.setClass(this,MobileOfficeSelectActivity.class);
                    startActivityForResult(intent1,this.requestCode);
                }
                break;
            case "text":
            case "textarea"://多行文本输入
                // Rows with isEdit other than 1 are read-only, and tapping them does nothing.
                if (item.getIsEdit() == 1){
                    Intent intent = new Intent(this, MobileOfficeEditActivity.class);
                    intent.putExtra("title", item.getIndexName());
                    intent.putExtra("content", item.getDefaultValue());
                    // columenum is passed as the input length limit for the edit screen.
                    intent.putExtra("inputLength", item.getColumenum());
                    intent.putExtra("releaseBean", item);
                    startActivityForResult(intent,this.requestCode);
                }
                break;

        }

    }

    /**
     * Gives 16 durations in half-hour steps, from 0.5 to 8.0 hours. Entry x has the value 0.5 × (x
     * + 1), so x = 2 gives 1.5.
     */
    private List<CommonBean> buildDurationList() {
        List<CommonBean> list = new ArrayList<>();
        double value;
        for (int x = 0; x < 16; x++) {
            value = 0.5 * (x + 1);
            // The first argument is the index as text and the second the hours as text. The picker
            // parses the hours back with getDes.
            CommonBean bean = new CommonBean(""+x,""+value);
            list.add(bean);
        }
        return list;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Row taps go through onReleaseItemClick with the adapter position.
        releaseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onReleaseItemClick(position);
            }
        });
        releaseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clear icon empties only the displayed value. valueMap changes at the next
                // required-field check, which then sees an empty value.
                if (view.getId() == R.id.iv_clear){
                    showList.get(position).setDefaultValue("");
                    releaseAdapter.notifyItemChanged(position);

                }
            }
        });

        meetingDialog.setOnMeetingItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes meetingList, the list the dialog was last given.
                selectedMeeting = meetingList.get(position);
                String text = selectedMeeting.getAr_name();
                meetingDialog.meetingNameView.setText(text);
            }
        });
        meetingDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no room picked, the name view's hint text is used as the warning.
                if (selectedMeeting == null){
                    String text = meetingDialog.meetingNameView.getHint().toString();
                    ToastHelper.getInstance().showToast(MobileOfficeNewMRReleaseActivity.this,text);
                    return;
                }

                // The dialog closes only after a room is chosen.
                meetingDialog.dismiss();
                Intent intent = new Intent(MobileOfficeNewMRReleaseActivity.this,MobileOfficeNewMRReleasePersonInfoActivity.class);
                intent.putExtra("fi_id",fiId);
                intent.putExtra("meetingBean",selectedMeeting);
                // The next screen gets commonList, showList and the room list as they are now,
                // with the chosen room and the meeting type.
                intent.putExtra("commonList",(Serializable)commonList);
                intent.putExtra("rule",rule);
                intent.putExtra("showList", (Serializable)showList);
                intent.putExtra("releaseType",releaseType);
                intent.putExtra("meetingList", (Serializable)meetingList);
                // valueMap is passed under the name mustPushfiled.
                intent.putExtra("mustPushfiled", (Serializable)valueMap);
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("ni_id", niId);
                // The selectFileList extra this screen received is forwarded as it is.
                intent.putExtra("selectFileList",getIntent().getSerializableExtra("selectFileList"));
                // issendsms from the form response goes with the rest to the person-info screen.
                intent.putExtra("issendsms",issendsms);

                startActivity(intent);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless every required field has a value. The check also
                // refreshes valueMap, which the time checks below read.
                if (checkRequiredFields()) {

                    //验证 结束时间须大于开始时间，准备时间须早于开始时间
                    Date begin = d.a(valueMap.get("kssj"), "yyyy-MM-dd HH:mm");
                    // An end that cannot be read is skipped by the time check below.
                    Date end = d.a(valueMap.get("jssj"), "yyyy-MM-dd HH:mm");
                    Date preparedStart = null;   //准备时间
                    // A preparation time is checked only when the form has a zbsj entry.
                    if (null != valueMap.get("zbsj")){
                       preparedStart = d.a(valueMap.get("zbsj"), "yyyy-MM-dd HH:mm");
                    }
                    // End must be strictly after start. Equal times are rejected.
                    if (begin != null && end != null) {
                        if (end.equals(begin) || end.before(begin)) {
                            ToastHelper.getInstance().showToast(MobileOfficeNewMRReleaseActivity.this,"结束时间必须大于开始时间!");
                            return;
                        }
                    }
                    // Preparation must be strictly before start. Equal times are rejected.
                    if (preparedStart != null && begin != null){
                        if (preparedStart.equals(begin) || preparedStart.after(begin)){
                            ToastHelper.getInstance().showToast(MobileOfficeNewMRReleaseActivity.this,"准备时间必须在开始时间之前!");
                            return;
                        }
                    }
                    // The room query runs only after all checks pass. Its response opens the room
                    // dialog.
                    loadMeetingList();
                }
            }
        });

        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the screen closes.
                DeviceUtils.hideKeyboardForView(v);
                MobileOfficeNewMRReleaseActivity.this.finish();
            }
        });
    }
}
