/*
 * Runs the first step of publishing a meeting-room request. It downloads a form description from
 * the OA server and turns it into two lists of ReleaseBean fields: grouped visible fields, shown
 * in an ExpandableListView, and common fields, which are kept for the next screen. Defaults are
 * seeded from SharePreferenceUtils entries and from fields that point at each other. Tapping a
 * field goes to onReleaseItemClick, which opens a duration picker, a calendar dialog or another
 * activity, and time edits are written into pushfiledValues, the map keyed by pushfiled code. The
 * next button validates the form and checks the order of the times. It then requests the room
 * list, and once a room is confirmed in SelectMeetingDialog it starts
 * MobileOfficeMRReleasePersonInfoActivity with all the collected state.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SoftKeyboardResizer;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.MeetingRoomExpandableAdapter;
import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;
import com.valnorix.cplusschool.mobileoa.bean.MeetingListBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.widget.SelectMeetingDialog;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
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
 * 手机业务——会议申请——发布会议
 */
public class MobileOfficeMRReleaseActivity extends ImmersiveBaseActivity {

    private ImageView          backView;
    private TextView           titleView;
    private ExpandableListView releaseList;
    private TextView           nextButton;
    /**
     * A single calendar dialog is reused for every date-time field. Its date listener is replaced
     * each time a field opens it, so only the most recently clicked field receives the picked
     * date.
     */
    private CalendarViewDialog calendarDialog;

    /**
     * The adapter is built around the same sectionList object that getData later fills, so filling
     * that list and calling notifyDataSetChanged is enough to redraw.
     */
    private MeetingRoomExpandableAdapter   releaseAdapter;
    /**
     * Groups of visible form fields. A group's getSectionInfo stays null when the server sent an
     * empty or "[]" sectionInfo; validateInputs and recalculateTimeFields skip such groups.
     */
    private List<ReleaseListBean.AddObjBean> sectionList;
    /**
     * Fields from common_obj. They are never displayed here; getData only gives them defaults, and
     * they are forwarded unchanged as the "commonList" extra.
     */
    private List<ReleaseBean>              commonList;
    /**
     * Room picked in SelectMeetingDialog. It is reset to null on every room-list response, so the
     * confirm button always demands a pick from the current list.
     */
    private MeetingBean                    selectedMeeting;
    private List<MeetingBean>              meetingList;
    /**
     * Current value for each pushfiled code. getData seeds it, the time pickers and validateInputs
     * overwrite it, requestMeetingList reads its "hyrs", "kssj" and "jssj" entries, and the whole
     * map goes to the next screen as "mustPushfiled".
     */
    private Map<String, String>            pushfiledValues;
    private SelectMeetingDialog            meetingDialog;
    private SharePreferenceUtils           preferenceUtils;
    private String                         flowId;
    /**
     * Starts at 1. It is replaced by a numeric hylx default in getData, or by the first selected
     * option returned from MobileOfficeSelectActivity. It is sent as in_ar_type and mirrored into
     * the hylx field's mdefaultValueId.
     */
    private int                            releaseType = 1;
    /**
     * Both child activities are launched with this one code, so onActivityResult cannot tell them
     * apart by code. It relies on sectionIndex and itemIndex instead.
     */
    private int                            requestCode = 8194;
    private String                         ruleText;
    private String                         niId;
    /**
     * Position of the last clicked child. onActivityResult writes its result into the field at
     * this position, so it must not change between launching a child activity and receiving the
     * result.
     */
    private int                            sectionIndex, itemIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_meetingroom_release);

        // The keyboard helper is attached before init looks up the views.
        SoftKeyboardResizer.attach(this);
        // init must run before setListener, because setListener registers listeners on
        // releaseList, meetingDialog and nextButton, which init creates.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // Read before getData runs at the end of init, because getData sends flowId as in_fi_id;
        // it is also forwarded as "fi_id" on confirm.
        flowId = getIntent().getStringExtra("fi_id");
        preferenceUtils = new SharePreferenceUtils(this);

        pushfiledValues = new HashMap<>();

        backView = (ImageView) findViewById(R.id.iv_return);

        titleView = (TextView) findViewById(R.id.tv_title);
        // The same "title" extra is later sent as in_title, set as the room dialog's title and
        // forwarded to the next screen.
        titleView.setText(getIntent().getStringExtra("title"));

        releaseList = (ExpandableListView) findViewById(R.id.elv_release_list);
        nextButton = (TextView) findViewById(R.id.tv_release_next);
        calendarDialog = new CalendarViewDialog(this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.get(Calendar.YEAR);

        sectionList = new ArrayList<>();
        commonList = new ArrayList<>();
        // The adapter gets the very list that getData appends groups to.
        releaseAdapter = new MeetingRoomExpandableAdapter(this, sectionList);

        releaseList.setAdapter(releaseAdapter);

        meetingDialog = new SelectMeetingDialog(this);

        // The form download is started last, after the lists, adapter and dialogs it fills or
        // reads already exist.
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.oaApiUrl + ApiMethods.sendWorkFlow;
        com.ab.http.f params = new com.ab.http.f();
        // The oi_id extra is optional; when it is missing or empty, the request carries an empty
        // in_oi_id.
        String oi_id = getIntent().getStringExtra("oi_id");

        params.a("in_oi_id", TextUtils.isEmpty(oi_id) ? "" : oi_id);
        params.a("in_fi_id", flowId);
        params.a("scode", preferenceUtils.get("schoolCode", ""));
        params.a("in_title", getIntent().getStringExtra("title"));

        // The second argument names the keys that take part in signing: in_fi_id, in_oi_id and
        // scode. in_title is not in that list.
        params = RequestSigner.signRequest(params, "in_fi_id,in_oi_id,scode");

        com.ab.http.e.a(this).a(url, false, params, new HttpCallback(this, true) {
            @Override
            public void onSuccess(String resultJson) {
                // The response is parsed in layers. The top-level "content" string is itself JSON
                // holding ni_id, rule and two JSON-array strings, add_obj and common_obj. A
                // JSONException skips the rest of parsing, but groups and fields already added
                // stay in the lists.
                try {
                    JSONObject json = new JSONObject(resultJson);
                    String content = Function.getInstance().getString(json, "content");
                    JSONObject jsonContent = new JSONObject(content);
                    niId = Function.getInstance().getString(jsonContent, "ni_id");
                    String add_obj = Function.getInstance().getString(jsonContent, "add_obj");
                    String common_obj = Function.getInstance().getString(jsonContent, "common_obj");
                    ruleText = Function.getInstance().getString(jsonContent, "rule");
                    JSONArray addArray = new JSONArray(add_obj);
                    JSONArray commonArray = new JSONArray(common_obj);

                    // Each add_obj element becomes one visible group; its sectionInfo array
                    // becomes the group's child fields.
                    for (int i = 0; i < addArray.length(); i++) {
                        ReleaseListBean.AddObjBean bean = new ReleaseListBean.AddObjBean();
                        JSONObject jsonObject1 = addArray.getJSONObject(i);
                        bean.setSectionName(Function.getInstance().getString(jsonObject1, "sectionName"));
                        String section_info = Function.getInstance().getString(jsonObject1, "sectionInfo");
                        // An empty or "[]" sectionInfo leaves this group with a null field list.
                        if (!TextUtils.isEmpty(section_info) && !"[]".equals(section_info)) {
                            JSONArray sectionArray = new JSONArray(section_info);
                            // This local list shadows the field of the same name, which is why the
                            // group is added through
                            // MobileOfficeMRReleaseActivity.this.sectionList further down.
                            List<ReleaseBean> sectionList = new ArrayList<>();

                            for (int j = 0; j < sectionArray.length(); j++) {
                                JSONObject sectionObj = sectionArray.getJSONObject(j);
                                ReleaseBean sectionBean = new ReleaseBean();

                                sectionBean.setIndexType(Function.getInstance().getString(sectionObj, "indexType"));
                                sectionBean.setIndexName(Function.getInstance().getString(sectionObj, "indexName"));
                                String pushfiled = Function.getInstance().getString(sectionObj, "pushfiled");
                                sectionBean.setPushfiled(pushfiled);
                                sectionBean.setIsMust(Function.getInstance().getInteger(sectionObj, "isMust"));
                                sectionBean.setIssend(Function.getInstance().getInteger(sectionObj, "issend"));
                                sectionBean.setIsEdit(Function.getInstance().getInteger(sectionObj, "isEdit"));
                                sectionBean.setColumenum(Function.getInstance().getInteger(sectionObj, "columenum"));
                                sectionBean.setFormatType(Function.getInstance().getString(sectionObj, "formatType"));
                                sectionBean.setLinkfield(Function.getInstance().getString(sectionObj, "linkfield"));
                                sectionBean.setIsShow(Function.getInstance().getInteger(sectionObj, "isShow"));
                                sectionBean.setValidatetype(Function.getInstance().getString(sectionObj, "validatetype"));
                                sectionBean.setPlaceholder(Function.getInstance().getString(sectionObj, "placeholder"));
                                sectionBean.setAssociatefiled(Function.getInstance().getString(sectionObj, "associatefiled"));
                                sectionBean.setAssociatefiledvalue(Function.getInstance().getString(sectionObj, "associatefiledvalue"));
                                sectionBean.setNoticeword(Function.getInstance().getString(sectionObj, "noticeword"));
                                sectionBean.setConnectfiled(Function.getInstance().getString(sectionObj, "connectfiled"));
                                sectionBean.setOperation(Function.getInstance().getString(sectionObj, "operation"));

                                // The raw server default is kept in mdefaultValue. The branches
                                // below derive the displayed defaultValue from it, using the first
                                // rule that matches, in order.
                                String mDefaultValue = Function.getInstance().getString(sectionObj, "defaultValue");
                                sectionBean.setMdefaultValue(mDefaultValue);
                                // "用户" shows the ROLE_USERNAME preference. The ROLE_ID preference
                                // is stored as the id only when the field has a linkfield.
                                if ("用户".equals(mDefaultValue)) {
                                    sectionBean.setDefaultValue(preferenceUtils.get("ROLE_USERNAME", ""));
                                    if (!TextUtils.isEmpty(sectionBean.getLinkfield())) {
                                        sectionBean.setMdefaultValueId(preferenceUtils.get("ROLE_ID", ""));
                                    }
                                } else if ("用户多选".equals(mDefaultValue)) {
                                    sectionBean.setDefaultValue("");
                                } else if ("部门".equals(mDefaultValue)) {
                                    sectionBean.setDefaultValue(preferenceUtils.get("SENIORNAME", ""));
                                    sectionBean.setMdefaultValueId(preferenceUtils.get("SSEJDWM", ""));
                                } else if ("部门多选".equals(mDefaultValue)) {
                                    sectionBean.setDefaultValue("");
                                } else if (mDefaultValue.contains("#-#")) {
                                    String seniorName = preferenceUtils.get("SENIORNAME", "");
                                    String usernameName = preferenceUtils.get("ROLE_USERNAME", "");
                                    sectionBean.setDefaultValue(mDefaultValue.replaceFirst("#", seniorName).replaceFirst("#", usernameName));
                                } else if (mDefaultValue.contains("#@")) {
                                    sectionBean.setDefaultValue(preferenceUtils.get("DZXX", ""));
                                } else if (mDefaultValue.startsWith("#")) {
                                    sectionBean.setDefaultValue(mDefaultValue.replaceFirst("#", preferenceUtils.get("ROLE_USERNAME", "")));
                                } else {
                                    // An empty zbsj default becomes one hour before kssj. This
                                    // depends on kssj having been put into pushfiledValues earlier
                                    // in this loop, so the server has to list kssj before zbsj.
                                    if ("zbsj".equals(pushfiled) && TextUtils.isEmpty(mDefaultValue)) {
                                        mDefaultValue = calculateDefaultStartTime();
                                    } else {
                                        if ("lxfs".equals(pushfiled)) {
                                            // The lxfs field ignores the server default and uses
                                            // the SJH preference.
                                            mDefaultValue = preferenceUtils.get("SJH", "");
                                        } else {
                                            if ("jssj".equals(pushfiled)) {
                                                // The jssj field is presented as a duration, not a
                                                // date. Its value stays the server default until the
                                                // user picks a duration.
                                                sectionBean.setIndexName("会议时长");
                                                sectionBean.setPlaceholder("请选择会议时长");
                                            } else {
                                                if ("hylx".equals(pushfiled)) {
                                                    if (!TextUtils.isEmpty(mDefaultValue)) {
                                                        // A non-empty hylx default is parsed as the initial
                                                        // releaseType, for example "2" gives 2.
                                                        releaseType = Integer.parseInt(mDefaultValue);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    sectionBean.setDefaultValue(mDefaultValue);
                                }
                                // For the preference-driven branches above, the map still holds
                                // the raw server text rather than the displayed value.
                                // validateInputs later replaces it with the displayed value.
                                pushfiledValues.put(pushfiled, mDefaultValue);

                                String content1 = Function.getInstance().getString(sectionObj, "content");

                                // Options come from a "content" array of key/value pairs; an empty
                                // or "[]" content leaves the field without options.
                                if (!TextUtils.isEmpty(content1) && !"[]".equals(content1)) {
                                    JSONArray contentArray = new JSONArray(content1);
                                    List<ValueBean> valueBeen = new ArrayList<>();
                                    for (int k = 0; k < contentArray.length(); k++) {
                                        JSONObject obj3 = contentArray.getJSONObject(k);
                                        ValueBean valueBean = new ValueBean();
                                        valueBean.setKey(Function.getInstance().getString(obj3, "key"));
                                        valueBean.setValue(Function.getInstance().getString(obj3, "value"));

                                        valueBeen.add(valueBean);
                                    }
                                    // For radio or select fields with no default, the first option
                                    // is preselected: its key is displayed and its value becomes
                                    // both mdefaultValue and the id. With a default, the raw
                                    // default is used as the id.
                                    if ("radio".equals(sectionBean.getIndexType()) || "select".equals(sectionBean.getIndexType())) {
                                        if (TextUtils.isEmpty(mDefaultValue)) {
                                            if (valueBeen.size() > 0) {
                                                ValueBean bean2 = valueBeen.get(0);
                                                sectionBean.setDefaultValue(bean2.getKey());
                                                sectionBean.setMdefaultValue(bean2.getValue());
                                                sectionBean.setMdefaultValueId(bean2.getValue());
                                            }
                                        } else {
                                            sectionBean.setMdefaultValueId(mDefaultValue);
                                        }
                                    }
                                    sectionBean.setContent(valueBeen);
                                }
                                sectionList.add(sectionBean);
                            }
                            bean.setSectionInfo(sectionList);
                        }
                        // The group is added even when it has no fields, so the group count
                        // matches add_obj.
                        MobileOfficeMRReleaseActivity.this.sectionList.add(bean);
                    }

                    // setSections receives the list the adapter was built with, and
                    // notifyDataSetChanged redraws the groups.
                    releaseAdapter.setSections(MobileOfficeMRReleaseActivity.this.sectionList);
                    releaseAdapter.notifyDataSetChanged();
                    // common_obj fields are parsed like the visible ones, with fixedvalue added.
                    // Of the pushfiled special cases, only lxfs applies here, and these fields are
                    // not entered into pushfiledValues.
                    for (int i = 0; i < commonArray.length(); i++) {
                        JSONObject commonObj1 = commonArray.getJSONObject(i);
                        ReleaseBean bean2 = new ReleaseBean();
                        bean2.setIndexType(Function.getInstance().getString(commonObj1, "indexType"));
                        bean2.setIndexName(Function.getInstance().getString(commonObj1, "indexName"));
                        String mPushfileld = Function.getInstance().getString(commonObj1, "pushfiled");
                        bean2.setPushfiled(mPushfileld);
                        bean2.setIsMust(Function.getInstance().getInteger(commonObj1, "isMust"));
                        bean2.setIssend(Function.getInstance().getInteger(commonObj1, "issend"));
                        bean2.setIsEdit(Function.getInstance().getInteger(commonObj1, "isEdit"));
                        bean2.setLinkfield(Function.getInstance().getString(commonObj1, "linkfield"));
                        bean2.setIsShow(Function.getInstance().getInteger(commonObj1, "isShow"));
                        bean2.setColumenum(Function.getInstance().getInteger(commonObj1, "columenum"));
                        bean2.setFormatType(Function.getInstance().getString(commonObj1, "formatType"));
                        bean2.setValidatetype(Function.getInstance().getString(commonObj1, "validatetype"));
                        bean2.setPlaceholder(Function.getInstance().getString(commonObj1, "placeholder"));
                        bean2.setAssociatefiled(Function.getInstance().getString(commonObj1, "associatefiled"));
                        bean2.setAssociatefiledvalue(Function.getInstance().getString(commonObj1, "associatefiledvalue"));
                        bean2.setNoticeword(Function.getInstance().getString(commonObj1, "noticeword"));
                        bean2.setConnectfiled(Function.getInstance().getString(commonObj1, "connectfiled"));
                        bean2.setOperation(Function.getInstance().getString(commonObj1, "operation"));
                        bean2.setFixedvalue(Function.getInstance().getString(commonObj1, "fixedvalue"));


                        // The same default rules as for visible fields, except that the
                        // plain-default branch only special-cases lxfs.
                        String mDefaultValue1 = Function.getInstance().getString(commonObj1, "defaultValue");
                        bean2.setMdefaultValue(mDefaultValue1);
                        if ("用户".equals(mDefaultValue1)) {
                            bean2.setDefaultValue(preferenceUtils.get("ROLE_USERNAME", ""));
                            if (!TextUtils.isEmpty(bean2.getLinkfield())) {
                                bean2.setMdefaultValueId(preferenceUtils.get("ROLE_ID", ""));
                            }
                        } else if ("用户多选".equals(mDefaultValue1)) {
                            bean2.setDefaultValue("");
                        } else if ("部门".equals(mDefaultValue1)) {
                            bean2.setDefaultValue(preferenceUtils.get("SENIORNAME", ""));
                            bean2.setMdefaultValueId(preferenceUtils.get("SSEJDWM", ""));
                        } else if ("部门多选".equals(mDefaultValue1)) {
                            bean2.setDefaultValue("");
                        } else if (mDefaultValue1.contains("#-#")) {
                            String seniorName = preferenceUtils.get("SENIORNAME", "");
                            String usernameName = preferenceUtils.get("ROLE_USERNAME", "");
                            bean2.setDefaultValue(mDefaultValue1.replaceFirst("#", seniorName).replaceFirst("#", usernameName));
                        } else if (mDefaultValue1.contains("#@")) {
                            bean2.setDefaultValue(preferenceUtils.get("DZXX", ""));
                        } else if (mDefaultValue1.startsWith("#")) {
                            bean2.setDefaultValue(mDefaultValue1.replaceFirst("#", preferenceUtils.get("ROLE_USERNAME", "")));
                        } else {
                            if ("lxfs".equals(mPushfileld)) {
                                mDefaultValue1 = preferenceUtils.get("SJH", "");
                            }
                            bean2.setDefaultValue(mDefaultValue1);
                        }

                        // Options are attached here, but the preselection for radio and select
                        // fields is done by the second pass below, after associations may have
                        // changed the defaults.
                        String content2 = Function.getInstance().getString(commonObj1, "content");

                        if (!TextUtils.isEmpty(content2) && !"[]".equals(content2)) {
                            JSONArray contentArray1 = new JSONArray(content2);
                            List<ValueBean> valueBeen1 = new ArrayList<>();
                            for (int k = 0; k < contentArray1.length(); k++) {
                                JSONObject obj3 = contentArray1.getJSONObject(k);
                                ValueBean valueBean = new ValueBean();
                                valueBean.setKey(Function.getInstance().getString(obj3, "key"));
                                valueBean.setValue(Function.getInstance().getString(obj3, "value"));

                                valueBeen1.add(valueBean);
                            }
                            bean2.setContent(valueBeen1);
                        }
                        commonList.add(bean2);
                    }

                    // Second pass over commonList. associatefiled holds one or more indexes into
                    // commonList itself. For example, "2,5" makes items 2 and 5 take a value
                    // chosen by their own associatefiledvalue code. Items without associatefiled
                    // use their own code instead.
                    for (int i = 0; i < commonList.size(); i++) {
                        if (!TextUtils.isEmpty(commonList.get(i).getAssociatefiled())) {    //关联信息项存在
                            int index = -1;
                            if (commonList.get(i).getAssociatefiled().contains(",")) {  //如果是多个信息项
                                String[] indexs = commonList.get(i).getAssociatefiled().split(",");

                                // split drops trailing empty strings, so a value of just "," gives
                                // zero entries and nothing is changed.
                                if (indexs.length > 0) {
                                    for (int k = 0; k < indexs.length; k++) {
                                        index = Integer.parseInt(indexs[k]);
                                        String associateValue = commonList.get(index).getAssociatefiledvalue();
                                        String connectField = commonList.get(index).getLinkfield();
                                        // Codes: "1" always sets SJH; "2" sets DZXX only when the
                                        // target is still empty; "3" sets SENIORNAME, plus SSEJDWM
                                        // as the id when the target has a linkfield; "4" shows "男"
                                        // when XB is "1" and "女" otherwise, with the raw XB as the
                                        // id when linked; "5" sets CSRQ. Any other code changes
                                        // nothing.
                                        switch (associateValue) {
                                            case "1":
                                                commonList.get(index).setDefaultValue(preferenceUtils.get("SJH", ""));
                                                break;
                                            case "2":
                                                if (TextUtils.isEmpty(commonList.get(index).getDefaultValue())) {
                                                    commonList.get(index).setDefaultValue(preferenceUtils.get("DZXX", ""));
                                                }
                                                break;
                                            case "3":
                                                commonList.get(index).setDefaultValue(preferenceUtils.get("SENIORNAME", ""));    //单位名称
                                                if (!TextUtils.isEmpty(connectField)) {
                                                    commonList.get(index).setMdefaultValueId(preferenceUtils.get("SSEJDWM", ""));
                                                }
                                                break;
                                            case "4":
                                                commonList.get(index).setDefaultValue("1".equals(preferenceUtils.get("XB", "")) ? "男" : "女");  //性别
                                                if (!TextUtils.isEmpty(connectField)) {
                                                    commonList.get(index).setMdefaultValueId(preferenceUtils.get("XB", ""));
                                                }
                                                break;
                                            case "5":
                                                commonList.get(index).setDefaultValue(preferenceUtils.get("CSRQ", ""));
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            } else {    //单一个信息项
                                // A single index that does not parse leaves index at -1, and the
                                // association is skipped instead of stopping the pass.
                                index = -1;
                                try {
                                    index = Integer.parseInt(commonList.get(i).getAssociatefiled());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (index > -1) {
                                    String associateValue = commonList.get(index).getAssociatefiledvalue();
                                    String connectField = commonList.get(index).getLinkfield();
                                    switch (associateValue) {
                                        case "1":
                                            commonList.get(index).setDefaultValue(preferenceUtils.get("SJH", ""));
                                            break;
                                        case "2":
                                            if (TextUtils.isEmpty(commonList.get(index).getDefaultValue())) {
                                                commonList.get(index).setDefaultValue(preferenceUtils.get("DZXX", ""));
                                            }
                                            break;
                                        case "3":
                                            commonList.get(index).setDefaultValue(preferenceUtils.get("SENIORNAME", ""));    //单位名称
                                            if (!TextUtils.isEmpty(connectField)) {
                                                commonList.get(index).setMdefaultValueId(preferenceUtils.get("SSEJDWM", ""));
                                            }
                                            break;
                                        case "4":
                                            commonList.get(index).setDefaultValue("1".equals(preferenceUtils.get("XB", "")) ? "男" : "女");  //性别
                                            if (!TextUtils.isEmpty(connectField)) {
                                                commonList.get(index).setMdefaultValueId(preferenceUtils.get("XB", ""));
                                            }
                                            break;
                                        case "5":
                                            commonList.get(index).setDefaultValue(preferenceUtils.get("CSRQ", ""));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        } else {
                            // An item with no associatefiled applies its own associatefiledvalue,
                            // and only codes "1" and "2" are handled. Codes "3" to "5" have effect
                            // only through an association.
                            String associateValue = commonList.get(i).getAssociatefiledvalue();
                            if ("1".equals(associateValue)) {
                                commonList.get(i).setDefaultValue(preferenceUtils.get("SJH", ""));
                            } else if ("2".equals(associateValue)) {
                                if (TextUtils.isEmpty(commonList.get(i).getDefaultValue())) {
                                    commonList.get(i).setDefaultValue(preferenceUtils.get("DZXX", ""));
                                }
                            }
                        }
                        // csny is checked after the association step, so CSRQ always wins for it
                        // and is stored as both the displayed value and mdefaultValue.
                        if ("csny".equals(commonList.get(i).getPushfiled())) {
                            commonList.get(i).setDefaultValue(preferenceUtils.get("CSRQ", ""));
                            commonList.get(i).setMdefaultValue(preferenceUtils.get("CSRQ", ""));
                        }
                        String defaultValue = commonList.get(i).getDefaultValue();
                        // Radio and select fields with options: an empty default takes the first
                        // option. Otherwise the option whose key equals the default supplies
                        // mdefaultValue and the id. The loop does not break, so if keys repeat,
                        // the last match wins; with no match, both stay unchanged.
                        if (commonList.get(i).getContent() != null && commonList.get(i).getContent().size() > 0) {
                            if ("radio".equals(commonList.get(i).getIndexType()) || "select".equals(commonList.get(i).getIndexType())) {
                                if (TextUtils.isEmpty(defaultValue)) {
                                    ValueBean bean2 = commonList.get(i).getContent().get(0);
                                    commonList.get(i).setDefaultValue(bean2.getKey());
                                    commonList.get(i).setMdefaultValue(bean2.getValue());
                                    commonList.get(i).setMdefaultValueId(bean2.getValue());
                                } else {
                                    for (int k = 0; k < commonList.get(i).getContent().size(); k++) {
                                        ValueBean bean2 = commonList.get(i).getContent().get(k);
                                        if (defaultValue.equals(bean2.getKey())) {
                                            commonList.get(i).setMdefaultValue(bean2.getValue());
                                            commonList.get(i).setMdefaultValueId(bean2.getValue());
                                        }
                                    }
                                }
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
                // The list's count is read at this point and every group position up to it is
                // expanded. Group clicks are consumed in setListener, so expanded groups stay
                // open.
                int count = releaseList.getCount();
                for (int i = 0; i < count; i++) {
                    releaseList.expandGroup(i);
                }
            }
        });
    }

    /**
     * 验证所有输入数据
     *
     * @return 数据是否有效.
     */
    private boolean validateInputs() {
        // Fields are walked in display order. The first required field (isMust 1) with an empty
        // value shows its placeholder as a toast and stops the walk, so fields after it are not
        // copied this time. Otherwise each field's displayed value is copied into pushfiledValues
        // under its pushfiled.
        for (int i = 0; i < sectionList.size(); i++) {
            List<ReleaseBean> sectionInfo = sectionList.get(i).getSectionInfo();
            if (sectionInfo != null) {
                for (int j = 0; j < sectionInfo.size(); j++) {
                    String defaultValue = sectionInfo.get(j).getDefaultValue();
                    if (sectionInfo.get(j).getIsMust() == 1) {
                        if (TextUtils.isEmpty(defaultValue)) {
                            ToastHelper.getInstance().showToast(this, sectionInfo.get(j).getPlaceholder());
                            return false;
                        }
                    }
                    String pushFiled = sectionInfo.get(j).getPushfiled();
                    // jssj displays a label such as "1.5小时", so the computed end time kept in
                    // mdefaultValue is copied instead. For example, a start of 09:00 gives 10:30.
                    if ("jssj".equals(pushFiled)) {
                        defaultValue = sectionInfo.get(j).getMdefaultValue();
                    }
                    pushfiledValues.put(pushFiled, defaultValue);
                }
            }
        }
        return true;
    }

    private void requestMeetingList() {
        // Sends releaseType and the hyrs, kssj and jssj values from pushfiledValues. It is only
        // called after validateInputs has refreshed those entries.
        String url = AppConfig.oaApiUrl + ApiMethods.getWeekInfo;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_ar_type", releaseType);
        params.a("in_ar_num", pushfiledValues.get("hyrs"));
        params.a("in_begin_time", pushfiledValues.get("kssj"));
        params.a("in_end_time", pushfiledValues.get("jssj"));
        params.a("scode", preferenceUtils.get("schoolCode",""));


        // All five keys take part in signing here.
        params = RequestSigner.signRequest(params, "in_ar_type,in_ar_num,in_begin_time,in_end_time,scode");

        com.ab.http.e.a(this).a(url, false, params, new HttpCallback(this, true) {
            @Override
            public void onSuccess(String resultJson) {
                MeetingListBean meetingListBean = com.ab.d.i.a(resultJson, MeetingListBean.class);
                // When the response has no content, meetingList keeps whatever the previous
                // request left in it.
                if (meetingListBean != null) {
                    if (meetingListBean.getContent() != null) {
                        meetingList = meetingListBean.getContent();
                    }
                }

                // Cleared on every response, so a room picked from an earlier list cannot be
                // confirmed against new times.
                selectedMeeting = null;

                meetingDialog.setTitle(getIntent().getStringExtra("title"));
                // The dialog gets the live values map and the same list object that the item-click
                // listener indexes into.
                meetingDialog.setData(pushfiledValues, meetingList);

                // A repeated next tap refreshes the data of an open dialog instead of opening it
                // again.
                if (!meetingDialog.isShowing()) {
                    meetingDialog.show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed to the field remembered at click time, because both child activities
        // share the same request code.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            String selectedPushfiled = sectionList.get(sectionIndex).getSectionInfo().get(itemIndex).getPushfiled();
            if ("hylx".equals(selectedPushfiled)) {
                // For hylx, the first selected ValueBean's value becomes releaseType. An empty
                // selection keeps the previous type.
                List<ValueBean> selectedList = (List<ValueBean>) data.getSerializableExtra("selectList");
                if (selectedList.size() > 0) {
                    releaseType = Integer.parseInt(selectedList.get(0).getValue());
                }
            }
            // The returned "content" becomes the displayed value of whichever field was clicked.
            // pushfiledValues is not updated here; validateInputs copies the value later.
            sectionList.get(sectionIndex).getSectionInfo().get(itemIndex).setDefaultValue(data.getStringExtra("content"));
            // The hylx field's id is kept in step with releaseType as a string, for example 2
            // gives "2".
            if ("hylx".equals(sectionList.get(sectionIndex).getSectionInfo().get(itemIndex).getPushfiled()))
                sectionList.get(sectionIndex).getSectionInfo().get(itemIndex).setMdefaultValueId(releaseType + "");
            releaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the kssj value moved 60 minutes earlier, in yyyy-MM-dd HH:mm; for example, 09:30
     * gives 08:30, and a start shortly after midnight rolls back to the previous day. If kssj
     * cannot be parsed, the calendar keeps the current time, so the result is one hour before now.
     */
    private String calculateDefaultStartTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            calendar.setTime(sdf.parse(pushfiledValues.get("kssj")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.MINUTE, -60);
        return sdf.format(calendar.getTime());
    }

    /**
     * Called after kssj changes. zbsj is always reset to one hour before the new start, which
     * overwrites any earlier pick. A jssj field that already has a duration label gets its end
     * time recomputed from the new start. The label itself is left unchanged.
     */
    private void recalculateTimeFields() {
        for (int sectionCount = 0; sectionCount < sectionList.size(); sectionCount++) {
            List<ReleaseBean> sectionInfo = sectionList.get(sectionCount).getSectionInfo();
            if (sectionInfo == null) {
                continue;
            }

            for (int infoCount = 0; infoCount < sectionList.get(sectionCount).getSectionInfo().size(); infoCount++) {
                String pushfiled = sectionList.get(sectionCount).getSectionInfo().get(infoCount).getPushfiled();
                if ("zbsj".equals(pushfiled)) {
                    // The zbsj value is written to the displayed value, mdefaultValue and
                    // pushfiledValues, so all three agree.
                    String defaultStartTime = calculateDefaultStartTime();
                    sectionList.get(sectionCount).getSectionInfo().get(infoCount).setDefaultValue(defaultStartTime);
                    sectionList.get(sectionCount).getSectionInfo().get(infoCount).setMdefaultValue(defaultStartTime);
                    pushfiledValues.put(pushfiled, defaultStartTime);
                } else {
                    if ("jssj".equals(pushfiled)) {
                        String defaultValue = sectionList.get(sectionCount).getSectionInfo().get(infoCount).getDefaultValue();
                        if (!TextUtils.isEmpty(defaultValue)) {
                            pushfiledValues.remove(pushfiled);
                            Calendar calendar = Calendar.getInstance();
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                calendar.setTime(sdf.parse(pushfiledValues.get("kssj")));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The label is parsed back by stripping "小时". For example, "1.5小时"
                            // gives 1.5 × 60 = 90 minutes, so a start of 09:00 ends at 10:30. The
                            // cast truncates to whole minutes, which is exact for half-hour
                            // options.
                            calendar.add(Calendar.MINUTE, (int) (Double.parseDouble(defaultValue.replace("小时", "")) * 60));
                            String endTime = com.ab.d.d.a(calendar.getTime(), "yyyy-MM-dd HH:mm");
                            pushfiledValues.put(pushfiled, endTime);
                            // Only mdefaultValue and the map get the new end; the displayed
                            // duration label stays as it was.
                            sectionList.get(sectionCount).getSectionInfo().get(infoCount).setMdefaultValue(endTime);
                        }
                    }
                }
            }
        }

    }

    /**
     * Records the clicked position for onActivityResult, then dispatches on indexType. Types other
     * than dateTime, radio, text and textarea ignore the click.
     */
    private void onReleaseItemClick(final int selectedSection, final int itemIndex) {
        sectionIndex = selectedSection;
        this.itemIndex = itemIndex;
        final ReleaseBean item = sectionList.get(selectedSection).getSectionInfo().get(itemIndex);
        String indexType = item.getIndexType();
        final String pushfiled = item.getPushfiled();
        switch (indexType) {
            case "dateTime": //时间选择
                DeviceUtils.hideKeyboardForView(titleView);
                // The end time is chosen as a duration from a picker rather than as a calendar
                // date.
                if ("jssj".equals(item.getPushfiled())) {   //如果是结束时间
                    final List<CommonBean> beans = buildDurationOptions();
                    final OptionPickerDialog picker = new OptionPickerDialog(this, "选择时长(小时)", beans, "");
                    // listView is reached through the class, not through the picker instance, so
                    // the listener is attached after this picker is constructed and before it is
                    // shown.
                    OptionPickerDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            picker.dismiss();
                            Calendar calendar = Calendar.getInstance();
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                calendar.setTime(sdf.parse(pushfiledValues.get("kssj")));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The chosen option's description is the number of hours. For example,
                            // "1.5" adds 90 minutes to kssj. The displayed label becomes "1.5小时",
                            // and whole hours read like "2.0小时" because a double is concatenated.
                            // recalculateTimeFields relies on this label format.
                            double selectedValue = Double.parseDouble(beans.get(position).getDes());
                            calendar.add(Calendar.MINUTE, (int) (60 * selectedValue));
                            String endTime = com.ab.d.d.a(calendar.getTime(), "yyyy-MM-dd HH:mm");
                            pushfiledValues.put(item.getPushfiled(), endTime);
                            sectionList.get(selectedSection).getSectionInfo().get(itemIndex).setDefaultValue(selectedValue + "小时");
                            sectionList.get(selectedSection).getSectionInfo().get(itemIndex).setMdefaultValue(endTime);


                            releaseAdapter.notifyDataSetChanged();
                        }
                    });
                    picker.show();
                } else {
                    // Other date-time fields open the calendar dialog, preselected to the current
                    // date and time.
                    Calendar calendar = Calendar.getInstance();
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String nowDate = com.ab.d.d.a(calendar.getTime(), "yyyy.MM.dd");
                    String nowTime = com.ab.d.d.a(calendar.getTime(), "HH:mm");
                    String yearDate;

                    if ("zbsj".equals(pushfiled)) { //准备时间
                        try {
                            // For zbsj, the date is taken from the field two rows above in the
                            // same section. It is read as yyyy-MM-dd HH:mm; if parsing fails, the
                            // calendar keeps the current time.
                            calendar.setTime(sdf.parse(sectionList.get(selectedSection).getSectionInfo().get(itemIndex - 2).getDefaultValue()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        yearDate = com.ab.d.d.a(calendar.getTime(), "yyyy.MM.dd");
                    } else {
                        yearDate = com.ab.d.d.a(calendar.getTime(), "yyyy.MM.dd", Calendar.YEAR, 1);
                    }

                    calendarDialog.setMarkRange(nowDate, yearDate).setSelectedDate(nowDate, nowTime).setTimeVisible(true).setHeaderText(item.getIndexName());
                    // zbsj and the other time fields pass opposite arguments to setDisabledRange:
                    // zbsj gives null and yearDate, the others give nowDate and null.
                    if ("zbsj".equals(pushfiled)) { //准备时间
                        calendarDialog.setDisabledRange(null, yearDate);
                    } else {
                        calendarDialog.setDisabledRange(nowDate, null);
                    }
                    calendarDialog.loadCalendar();
                    calendarDialog.show();

                    // The listener is replaced every time a field opens the dialog, so the
                    // captured pushfiled and position always belong to the field that opened it.
                    calendarDialog.setDateListener(new CalendarViewDialog.DateSelectListener() {
                        @Override
                        public void onDateSelected(Date date) {
                            // kssj is read again on every pick, so the checks compare against the
                            // current start. A rejected pick shows a toast and returns before
                            // dismiss, so the dialog stays open for another try.
                            Date startTime = com.ab.d.d.a(pushfiledValues.get("kssj"), "yyyy-MM-dd HH:mm");
                            if ("kssj".equals(pushfiled)) {
                                // 开始时间必须大于当前时间.
                                if (date.before(new Date())) {
                                    ToastHelper.getInstance().showToast(MobileOfficeMRReleaseActivity.this, "请选择当前时间之后的时间,请重新选择!");
                                    return;
                                }
                            } else if ("jssj".equals(pushfiled)) {
                                /**
                                 * 结束时间必须大于开始时间.
                                 */
                                if (date.before(startTime) || date.equals(startTime)) {
                                    ToastHelper.getInstance().showToast(MobileOfficeMRReleaseActivity.this, "结束时间必须大于开始时间,请重新选择!");
                                    return;
                                }
                            } else if ("zbsj".equals(pushfiled)) {
                                /**
                                 * 准备时间必须小于开始时间.
                                 */
                                if (date.equals(startTime) || date.after(startTime)) {
                                    ToastHelper.getInstance().showToast(MobileOfficeMRReleaseActivity.this, "准备时间必须在开始时间之前,请重新选择!");
                                    return;
                                }
                            }
                            calendarDialog.dismiss();

                            // An accepted date is written to pushfiledValues and to the displayed
                            // value; mdefaultValue is not changed here.
                            String releaseTime = com.ab.d.d.a(date, "yyyy-MM-dd HH:mm");
                            pushfiledValues.put(pushfiled, releaseTime);
                            sectionList.get(selectedSection).getSectionInfo().get(itemIndex).setDefaultValue(releaseTime);

                            // Changing the start moves the preparation time and any end time
                            // derived from a duration.
                            if ("kssj".equals(pushfiled)) {
                                recalculateTimeFields();
                            }

                            releaseAdapter.notifyDataSetChanged();
                        }
                    });
                }

                break;
            case "radio": //单选框
                // Among radio fields, only hylx opens MobileOfficeSelectActivity; other radio
                // fields ignore clicks. The options are passed as "selectedList" only when the
                // field has some.
                if ("hylx".equals(item.getPushfiled())) { //会议类型
                    Intent intent = new Intent();
                    intent.putExtra("releaseBean", item);
                    if (item.getContent() != null && item.getContent().size() > 0) {
                        intent.putExtra("selectedList", (Serializable) item.getContent());
                    }
                    intent.setClass(this, MobileOfficeSelectActivity.class);
                    startActivityForResult(intent, requestCode);
                }
                break;
            case "text": //文本
            case "textarea": //多行文本
                int isEdit = item.getIsEdit();
                // Only fields with isEdit 1 open the editor. columenum is passed as "inputLength",
                // together with the current value and the bean itself.
                if (isEdit == 1) {
                    Intent intent = new Intent(this, MobileOfficeEditActivity.class);
                    intent.putExtra("title", item.getIndexName());
                    intent.putExtra("content", item.getDefaultValue());
                    intent.putExtra("inputLength", item.getColumenum());
                    intent.putExtra("releaseBean", item);
                    startActivityForResult(intent, requestCode);
                }
                break;
        }
    }

    /**
     * Builds 16 half-hour steps: ids "0" to "15", with descriptions 0.5 × (i + 1), which gives
     * "0.5", "1.0", up to "8.0" hours.
     */
    private List<CommonBean> buildDurationOptions() {
        List<CommonBean> beans = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            beans.add(new CommonBean("" + i, "" + (0.5 * (i + 1))));
        }
        return beans;
    }

    @Override
    protected void setListener() {
        super.setListener();
        releaseList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves the click unconsumed by this listener; all handling
                // happens in onReleaseItemClick.
                MobileOfficeMRReleaseActivity.this.onReleaseItemClick(groupPosition, childPosition);
                return false;
            }
        });

        meetingDialog.setOnMeetingItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes meetingList. This only lines up while the dialog shows the
                // same list that requestMeetingList passed to setData.
                selectedMeeting = meetingList.get(position);
                String arName = selectedMeeting.getAr_name();
                meetingDialog.arNameView.setText(arName);
            }
        });
        meetingDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a pick, the name view's hint text is shown as the toast message.
                if (selectedMeeting == null) {
                    String hint = meetingDialog.arNameView.getHint().toString();
                    ToastHelper.getInstance().showToast(MobileOfficeMRReleaseActivity.this, hint);
                    return;
                }

                meetingDialog.dismiss();

                // The next screen receives everything gathered here. The visible groups go as
                // "showList", the value map as "mustPushfiled", and the room list and chosen room
                // separately.
                Intent intent = new Intent(MobileOfficeMRReleaseActivity.this, MobileOfficeMRReleasePersonInfoActivity.class);
                intent.putExtra("fi_id", flowId);
                intent.putExtra("meetingBean", selectedMeeting);
                intent.putExtra("commonList", (Serializable) commonList);
                intent.putExtra("rule", ruleText);
                intent.putExtra("showList", (Serializable) sectionList);
                intent.putExtra("releaseType", releaseType);
                intent.putExtra("meetingList", (Serializable) meetingList);
                intent.putExtra("mustPushfiled", (Serializable) pushfiledValues);
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("ni_id", niId);
                startActivity(intent);
            }
        });
        releaseList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming every group click keeps the groups expanded as onFinish left them.
                return true;
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInputs also refreshes pushfiledValues, so the times checked below are
                // the displayed ones, with jssj as its computed end. zbsj is only checked when it
                // has a value.
                if (validateInputs()) {
                    Date startTime = com.ab.d.d.a(pushfiledValues.get("kssj"), "yyyy-MM-dd HH:mm");
                    Date endTime = com.ab.d.d.a(pushfiledValues.get("jssj"), "yyyy-MM-dd HH:mm");
                    Date prepareTime = null;
                    if (pushfiledValues.get("zbsj") != null) {
                        prepareTime = com.ab.d.d.a(pushfiledValues.get("zbsj"), "yyyy-MM-dd HH:mm");
                    }

                    // The end must be strictly after the start, and a preparation time strictly
                    // before it. For example, start 09:00, preparation 08:00 and end 10:30 pass,
                    // while an end of exactly 09:00 is rejected.
                    if (endTime.equals(startTime) || endTime.before(startTime)) {
                        ToastHelper.getInstance().showToast(MobileOfficeMRReleaseActivity.this, "结束时间必须大于开始时间!");
                        return;
                    }

                    if (prepareTime != null) {
                        if (prepareTime.equals(startTime) || prepareTime.after(startTime)) {
                            ToastHelper.getInstance().showToast(MobileOfficeMRReleaseActivity.this, "准备时间必须在开始时间之前!");
                            return;
                        }
                    }

                    // The room list is requested only after every check passes; confirming a room
                    // in its dialog leads to the next screen.
                    requestMeetingList();
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the activity finishes.
                DeviceUtils.hideKeyboardForView(v);
                MobileOfficeMRReleaseActivity.this.finish();
            }
        });
    }
}
