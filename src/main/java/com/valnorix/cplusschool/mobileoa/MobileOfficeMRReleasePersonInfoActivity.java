/*
 * Shows an editable list of workflow form rows, lets the user change each row through selector
 * activities, text editors or date dialogs, and then submits the form. The rows come either from
 * intent extras or from a sendWorkFlow request whose defaults are resolved from saved preferences.
 * Edits flow back through onActivityResult or dialog callbacks into releaseBeans, the list the
 * adapter shows, and editItem must set currentPosition before any editor opens because every
 * callback writes relative to it. On "next" the rows are validated, merged with section rows into
 * allReleaseBeans and serialized by buildReleaseParams. They are then checked by findTimeIfOk
 * unless releaseType is 3, confirmed in a dialog and handed with the attached files to
 * MobileOfficeSelectedNoteListActivity.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.d;
import com.ab.d.i;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.mobileoa.adapter.ReleaseListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.widget.ConfirmInfoDialog;
import com.valnorix.cplusschool.mobileoa.widget.SelectMeetingDialog;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.DateTimePickerView;
import com.valnorix.cplusschool.widget.GuideView;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the form state: the row list, per-field selections, the attached files and
 * the confirmation and meeting dialogs.
 */
public class MobileOfficeMRReleasePersonInfoActivity extends ImmersiveBaseActivity {

    private ImageView returnImage;
    private TextView titleView;
    private ImageView uploadImage;
    private ImageView uploadListImage;
    private TextView uploadFileView;
    private GuideView uploadGuideView;
    private GuideView listGuideView;
    private ListView releaseListView;
    private ReleaseListAdapter releaseAdapter;
    private TextView modifyView;
    private TextView nextView;
    /**
     * Section groups from the "showList" extra; their rows are only shown in the confirmation and
     * sent with the form, never edited or validated here.
     */
    private List<ReleaseListBean.AddObjBean> sectionList;
    /**
     * Rows shown and edited in releaseListView; the adapter holds this same list, so changes made
     * through get(i) appear after notifyDataSetChanged.
     */
    private List<ReleaseBean> releaseBeans;
    private ConfirmInfoDialog confirmDialog;
    /**
     * Most recent non-person selection from any select, radio or checkbox row; editItem passes it
     * back to MobileOfficeSelectActivity as "sDepartList".
     */
    private List<ValueBean> selectedValues;
    private LinearLayout bottomLayout;
    private String releaseId;
    private String niId;
    private SelectMeetingDialog meetingDialog;
    private List<MeetingBean> meetingList;
    private MeetingBean selectedMeeting;
    private CalendarViewDialog calendarDialog;
    private DateTimePickerView dateTimePicker;
    private SharePreferenceUtils prefs;
    /**
     * Display text of the latest selection per pushfiled, keyed by pushfiled; the map is written
     * here but read by no method in this class.
     */
    private Map<String, String> pushValues;
    /**
     * Section rows followed by releaseBeans, rebuilt on each "next" tap and used for serialization
     * and the confirmation dialog.
     */
    private List<ReleaseBean> allReleaseBeans;
    /**
     * Form variant from the intent: 2 blanks the "hys" row's index name in refreshReleaseList, and
     * 3 skips the findTimeIfOk check.
     */
    private int releaseType;
    /**
     * Persons last chosen for each person-type row, keyed by pushfiled, so reopening the selector
     * preselects them.
     */
    private Map<String, List<ReleaseUserBean>> selectedUsers;
    /**
     * Request code shared by the selector and text editor activities; both return their text in
     * the "content" extra.
     */
    private final int REQUEST_SELECT = 0x2001;
    /**
     * Index in releaseBeans of the row being edited; -1 until the first tap, and read again by
     * onActivityResult, picker callbacks and fillDefaultDate.
     */
    private int currentPosition = -1;
    /**
     * Attached files, extended by the upload screen and replaced wholesale by the preview screen.
     */
    private List<UploadFileBean> uploadFiles = new ArrayList<>();
    private final int REQUEST_UPLOAD_FILES = 0x1120;
    private final int REQUEST_PREVIEW_FILES = 0x1121;
    /**
     * Request code for MobileOfficeSelectedNoteListActivity; a successful result finishes this
     * activity as well.
     */
    private final int REQUEST_SEND = 0x1122;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // init must run before setListener because the listeners are attached to views and dialogs
        // that init creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_release_personinfo);
        init();
        setListener();
    }

    @Override
    protected void init() {

        super.init();
        prefs = new SharePreferenceUtils(this);
        pushValues = new HashMap<>();
        allReleaseBeans = new ArrayList<>();
        selectedUsers = new HashMap<>();
        // The "fi_id" and "ni_id" extras identify the form and its current node; niId may later be
        // replaced by the server's value in getData.
        releaseId = getIntent().getStringExtra("fi_id");
        niId = getIntent().getStringExtra("ni_id");
        releaseType = getIntent().getIntExtra("releaseType", 0);
        selectedMeeting = (MeetingBean) getIntent().getSerializableExtra("meetingBean");
        // Unchecked casts of serializable extras; a list of another element type fails only when
        // an element is read.
        sectionList = (List<ReleaseListBean.AddObjBean>) getIntent().getSerializableExtra("showList");
        releaseBeans = (List<ReleaseBean>) getIntent().getSerializableExtra("commonList");
        returnImage = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        uploadImage = (ImageView) findViewById(R.id.iv_upload_upload);
        uploadListImage = (ImageView) findViewById(R.id.iv_upload_list);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
        releaseListView = (ListView) findViewById(R.id.lv_release_list);
        modifyView = (TextView) findViewById(R.id.tv_release_modify);
        nextView = (TextView) findViewById(R.id.tv_release_next);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        uploadFileView = (TextView) findViewById(R.id.tv_upload_file);
        meetingDialog = new SelectMeetingDialog(this);
        confirmDialog = new ConfirmInfoDialog(this);
        if (releaseType == 2) {
            modifyView.setText("");
        } else {
            modifyView.setText("");
        }
        // The server path runs when either list is missing. An empty releaseBeans is created so a
        // response without common_obj still leaves a list to loop over, and the modify button is
        // hidden on this path.
        if (releaseBeans == null || sectionList == null) {
            if (releaseBeans == null) {
                releaseBeans = new ArrayList<>();
            }
            modifyView.setVisibility(View.GONE);
            getData();
        } else {
            // With both lists from the intent no request is made; the "hys" rows are filled from
            // the selected meeting.
            refreshReleaseList();
        }
        showGuide();
    }

    /**
     * Builds two chained guide overlays: tapping the first, on the upload icon, hides it and shows
     * the second on the file list icon. The second guide is built before the first is shown, so
     * listGuideView is set by the time that tap can happen.
     */
    private void showGuide() {

        ImageView uploadGuideImageView = new ImageView(this);
        uploadGuideImageView.setImageResource(R.mipmap.img_new_task_guide1);
        // One LayoutParams instance is shared by both guide images.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        uploadGuideImageView.setLayoutParams(layoutParams);
        uploadGuideView = GuideView.Builder.from(this)
                .targetView(uploadImage)
                .customView(uploadGuideImageView)
                .direction(GuideView.Direction.LEFT_BOTTOM)
                .shape(GuideView.MyShape.CIRCULAR)
                .backgroundColor(getResources().getColor(R.color.shadow))
                .offset(0, 60)
                .onClickCallback(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        uploadGuideView.hide();
                        uploadGuideView.clear();
                        listGuideView.show();
                    }
                })
                .build();

        ImageView uploadListImageView = new ImageView(this);
        uploadListImageView.setImageResource(R.mipmap.img_new_task_guide2);
        uploadListImageView.setLayoutParams(layoutParams);
        listGuideView = GuideView.Builder.from(this)
                .targetView(uploadListImage)
                .customView(uploadListImageView)
                .direction(GuideView.Direction.LEFT_BOTTOM)
                .shape(GuideView.MyShape.CIRCULAR)
                .backgroundColor(getResources().getColor(R.color.shadow))
                .offset(0, 60)
                .onClickCallback(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        listGuideView.hide();
                    }
                })
                .build();
        uploadGuideView.show();
    }

    /**
     * Requests the form definition, then rewrites each row's default from preferences before
     * creating the adapter. Every mutation happens inside onSuccess, so until the response arrives
     * the list shows nothing on this path.
     */
    @Override
    protected void getData() {

        super.getData();
        String apiUrl = AppConfig.oaApiUrl + ApiMethods.sendWorkFlow;
        com.ab.http.f params = new com.ab.http.f();
        String wfId = getIntent().getStringExtra("oi_id");
        // A missing "oi_id" extra is sent as an empty string rather than omitted.
        if (TextUtils.isEmpty(wfId)) {
            params.a("in_oi_id", "");
        } else {
            params.a("in_oi_id", wfId);
        }
        params.a("in_fi_id", releaseId);
        params.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        params.a("in_title", getIntent().getStringExtra("title"));
        // Signing happens after every parameter is added, so any parameter added later would not
        // be covered by the signature.
        params = RequestSigner.signLoginRequest(params, "");
        com.ab.http.e.a(this).a(apiUrl, false, params, new HttpCallback(this, true) {

            @Override
            public void onSuccess(String content) {

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The JSON "content" field holds the form as a nested string and is mapped to
                    // ReleaseListBean by i.a; a null result skips all of the updates below.
                    ReleaseListBean bean = i.a(Function.getInstance().getString(jsonObject, "content"), ReleaseListBean.class);
                    if (bean != null) {
                        // The server's node id replaces the one from the intent and is later sent
                        // as in_currnode and ni_id.
                        niId = bean.getNi_id();
                        if (bean.getFlag() != null) {
                            // Flag state 1 shows the bottom bar with the next button; any other
                            // state hides it and shows the server message when one is present.
                            if (bean.getFlag().getState() == 1) {
                                bottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                bottomLayout.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(bean.getFlag().getMsg())) {
                                    showMessageDialog(bean.getFlag().getMsg());
                                }
                            }
                        }
                        if (bean.getCommon_obj() != null) {
                            releaseBeans = bean.getCommon_obj();
                        }
                        // Resolves each row's displayed default from marker strings in
                        // defaultValue, then applies associated rows, the "csny" row and the
                        // first-option fallback.
                        for (int i = 0; i < releaseBeans.size(); i++) {
                            String defaultValue = releaseBeans.get(i).getDefaultValue();
                            if (!TextUtils.isEmpty(defaultValue)) {
                                // The raw marker is kept in mdefaultValue because editItem,
                                // onActivityResult and buildReleaseParams test it, for example for
                                // 用户 or 部门, after defaultValue has become display text.
                                releaseBeans.get(i).setMdefaultValue(defaultValue);
                                // Rows marked 用户 or with indexType "sqr" take the else branch and
                                // get the current user's name; all other markers are handled by
                                // the chain below.
                                if (!"用户".equals(defaultValue) && !"sqr".equals(releaseBeans.get(i).getIndexType())) {
                                    if ("用户多选".equals(defaultValue)) {
                                        releaseBeans.get(i).setDefaultValue("");
                                    } else if ("部门".equals(defaultValue)) {
                                        releaseBeans.get(i).setDefaultValue(prefs.getString("SENIORNAME", ""));
                                        releaseBeans.get(i).setMdefaultValueId(prefs.getString("SSEJDWM", ""));
                                    } else if ("部门多选".equals(defaultValue)) {
                                        releaseBeans.get(i).setDefaultValue("");
                                    } else if (defaultValue.contains("#-#")) {
                                        String seniorName = prefs.getString("SENIORNAME", "");
                                        String userName = prefs.getString("ROLE_USERNAME", "");
                                        defaultValue = defaultValue.replaceFirst("#", seniorName).replaceFirst("#", userName);
                                        releaseBeans.get(i).setDefaultValue(defaultValue);
                                    } else if (defaultValue.contains("#@")) {
                                        releaseBeans.get(i).setDefaultValue("");
                                    } else if (defaultValue.startsWith("#")) {
                                        defaultValue = defaultValue.replaceFirst("#", prefs.getString("ROLE_USERNAME", ""));
                                        releaseBeans.get(i).setDefaultValue(defaultValue);
                                    }
                                } else {
                                    releaseBeans.get(i).setDefaultValue(prefs.getString("ROLE_USERNAME", ""));
                                    // The user id goes into mdefaultValueId only for rows with a
                                    // linkfield, because buildReleaseParams sends that id only for
                                    // them.
                                    if (!TextUtils.isEmpty(releaseBeans.get(i).getLinkfield())) {
                                        releaseBeans.get(i).setMdefaultValueId(prefs.getString("ROLE_ID", ""));
                                    }
                                }
                            }
                            //判断是否有关联字段
                            if (!TextUtils.isEmpty(releaseBeans.get(i).getAssociatefiled())) {
                                if (releaseBeans.get(i).getAssociatefiled().contains(",")) {
                                    String[] split = releaseBeans.get(i).getAssociatefiled().split(",");
                                    for (int j = 0; j < split.length; j++) {
                                        int pos = Integer.parseInt(split[j]);
                                        if ("1".equals(releaseBeans.get(pos).getAssociatefiledvalue())) {
                                            releaseBeans.get(pos).setDefaultValue(prefs.getString("SJH", ""));
                                        } else {
                                            releaseBeans.get(pos).setDefaultValue("");
                                        }
                                    }
                                } else {
                                    int pos = Integer.parseInt(releaseBeans.get(i).getAssociatefiled());
                                    if ("1".equals(releaseBeans.get(pos).getAssociatefiledvalue())) {
                                        releaseBeans.get(pos).setDefaultValue(prefs.getString("SJH", ""));
                                    } else {
                                        releaseBeans.get(pos).setDefaultValue("");
                                    }
                                }
                            }
                            if ("csny".equals(releaseBeans.get(i).getPushfiled())) {
                                releaseBeans.get(i).setDefaultValue(prefs.getString("CSRQ", ""));
                                releaseBeans.get(i).setMdefaultValue(prefs.getString("CSRQ", ""));
                            }
                            // Read only after the rewrites above, so the first-option fallback
                            // applies only to rows still empty at this point.
                            String mDefaultValue = releaseBeans.get(i).getDefaultValue();
                            if (releaseBeans.get(i).getContent().size() > 0) {
                                // Radio and select rows with no default preselect the first
                                // option, showing its key and storing its value as both
                                // mdefaultValue and id; a row that has a default uses that text as
                                // its id.
                                if ("radio".equals(releaseBeans.get(i).getIndexType()) || "select".equals(releaseBeans.get(i).getIndexType())) {
                                    if (TextUtils.isEmpty(mDefaultValue)) {
                                        ValueBean valueBean = releaseBeans.get(i).getContent().get(0);
                                        releaseBeans.get(i).setDefaultValue(valueBean.getKey());
                                        releaseBeans.get(i).setMdefaultValue(valueBean.getValue());
                                        releaseBeans.get(i).setMdefaultValueId(valueBean.getValue());
                                    } else {
                                        releaseBeans.get(i).setMdefaultValueId(mDefaultValue);
                                    }
                                }
                            }
                        }
                        // A new adapter is set on every successful response, replacing any earlier
                        // one.
                        releaseAdapter = new ReleaseListAdapter(MobileOfficeMRReleasePersonInfoActivity.this, releaseBeans);
                        releaseListView.setAdapter(releaseAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a server message; the dialog is dismissed whatever the user answers.
     */
    private void showMessageDialog(String message) {

        CommDialog dialog = new CommDialog(this);
        dialog.showDialog("", "", message, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirm) {

                dialog.dismissDialog();
            }
        });
    }

    /**
     * Copies the selected meeting into every row whose pushfiled is "hys": the name into
     * defaultValue and, for rows with a linkfield, the id into mdefaultValueId. It is called from
     * init with intent data and again after the meeting dialog confirms, and it creates the
     * adapter only if getData has not done so.
     */
    private void refreshReleaseList() {

        for (int i = 0; i < releaseBeans.size(); i++) {
            if ("hys".equals(releaseBeans.get(i).getPushfiled())) {
                releaseBeans.get(i).setDefaultValue(selectedMeeting.getAr_name());
                if (releaseType == 2) {
                    releaseBeans.get(i).setIndexName("");
                }
            }
            if ("hys".equals(releaseBeans.get(i).getPushfiled())) {
                if (!TextUtils.isEmpty(releaseBeans.get(i).getLinkfield())) {
                    releaseBeans.get(i).setMdefaultValueId(selectedMeeting.getAr_id() + "");
                }
            }
        }
        if (releaseAdapter == null) {
            releaseAdapter = new ReleaseListAdapter(this, releaseBeans);
            releaseListView.setAdapter(releaseAdapter);
        }
        releaseAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the end row after a duration row changes. The layout needs start, duration and
     * end in consecutive rows with currentPosition on the duration, so it reads rows
     * currentPosition-1 to currentPosition+1. A non-numeric duration throws NumberFormatException.
     */
    private void fillDefaultDate() {
        if (currentPosition + 1 <= releaseBeans.size() - 1) {
            if ("jssj".equals(releaseBeans.get(currentPosition + 1).getPushfiled()) ||
                    "qjjssj".equals(releaseBeans.get(currentPosition + 1).getPushfiled())) {
                String value = releaseBeans.get(currentPosition).getDefaultValue();
                if (!TextUtils.isEmpty(value)) {
                    double durations = Double.parseDouble(value);
                    // For "qjjssj" ends the count is reduced by one before d.a is called, so a
                    // duration "3" passes 2, and "3.5" becomes 2 after the cast truncates.
                    if ("qjjssj".equals(releaseBeans.get(currentPosition + 1).getPushfiled())) {
                        durations -= 1;
                    }
                    String startTime = releaseBeans.get(currentPosition - 1).getDefaultValue();
                    // The start row's type selects the date pattern: "date" rows carry no time,
                    // any other type carries hours and minutes.
                    String pattern = "date".equals(releaseBeans.get(currentPosition - 1).getIndexType()) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
                    String endTime = d.a(startTime, pattern, Calendar.DAY_OF_MONTH, (int) durations);
                    if ("qjjssj".equals(releaseBeans.get(currentPosition + 1).getPushfiled())) {
                        Calendar calendar = Calendar.getInstance();
                        Date date = d.a(endTime, pattern);
                        if (date != null) {
                            calendar.setTime(date);
                            // For "qjjssj" ends the time is then fixed at 18:00; if d.a cannot
                            // return a Date the string from d.a is kept unchanged.
                            calendar.set(Calendar.HOUR_OF_DAY, 18);
                            calendar.set(Calendar.MINUTE, 0);
                            endTime = d.a(calendar.getTime(), pattern);
                        }
                    }
                    releaseBeans.get(currentPosition + 1).setDefaultValue(endTime);
                }
            }
        }
    }

    /**
     * Only RESULT_OK results change state; a cancelled selector, editor or upload screen leaves
     * the rows and files as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT) {
                String content = data.getStringExtra("content");
                // Relies on currentPosition having been set by editItem for the row that opened
                // the selector or editor.
                ReleaseBean bean = releaseBeans.get(currentPosition);
                String type = bean.getIndexType();
                // Text editor results stop after this assignment, because only select, radio and
                // checkbox rows parse "selectList".
                releaseBeans.get(currentPosition).setDefaultValue(content);
                if ("select".equals(type) || "radio".equals(type) || "checkbox".equals(type)) {
                    String pushfield = bean.getPushfiled();
                    String mDefaultValue = bean.getMdefaultValue();
                    // Person rows are recognized by the 用户 marker kept in mdefaultValue, not by
                    // the row type.
                    if (mDefaultValue != null && bean.getMdefaultValue().contains("用户")) {
                        List<ReleaseUserBean> persons = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");
                        if (persons != null && persons.size() > 0) {
                            //如果是人员,其值会有工号和姓名两种情况
                            selectedUsers.put(pushfield, persons);
                            StringBuffer userCodeBuffer = new StringBuffer();
                            StringBuffer showBuffer = new StringBuffer();
                            // Checkbox person rows join names, and staff codes when there is a
                            // linkfield, with formatType. Trimming removes one character, so with
                            // "," the names "A" and "B" build "A,B," and end as "A,B"; a longer
                            // separator would leave part of it behind.
                            if ("checkbox".equals(type)) {
                                for (ReleaseUserBean personBean : persons) {
                                    if (!TextUtils.isEmpty(bean.getLinkfield())) {
                                        userCodeBuffer.append(personBean.getZgh());
                                        userCodeBuffer.append(bean.getFormatType());
                                    }
                                    showBuffer.append(personBean.getXm());
                                    showBuffer.append(bean.getFormatType());
                                }
                                if (userCodeBuffer.length() > 0) {
                                    userCodeBuffer.deleteCharAt(userCodeBuffer.length() - 1);
                                }
                                if (showBuffer.length() > 0) {
                                    showBuffer.deleteCharAt(showBuffer.length() - 1);
                                }
                            } else {
                                List<ReleaseUserBean> users = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");
                                if (users != null && users.size() > 0) {
                                    selectedUsers.put(pushfield, persons);
                                    ReleaseUserBean userBean = users.get(0);
                                    if (!TextUtils.isEmpty(bean.getLinkfield())) {
                                        userCodeBuffer.append(userBean.getZgh());
                                    }
                                    showBuffer.append(userBean.getXm());
                                    // This scans all rows, not only the edited one, so selecting a
                                    // person rewrites every row listed in any associatefiled.
                                    for (int i = 0; i < releaseBeans.size(); i++) {
                                        if (!TextUtils.isEmpty(releaseBeans.get(i).getAssociatefiled())) {
                                            if (releaseBeans.get(i).getAssociatefiled().contains(",")) {
                                                String[] split = releaseBeans.get(i).getAssociatefiled().split(",");
                                                for (int j = 0; j < split.length; j++) {
                                                    int pos = Integer.parseInt(split[j]);
                                                    if ("1".equals(releaseBeans.get(pos).getAssociatefiledvalue())) {
                                                        releaseBeans.get(pos).setDefaultValue(userBean.getLxfs());
                                                    } else {
                                                        releaseBeans.get(pos).setDefaultValue(userBean.getYx());
                                                    }
                                                }
                                            } else {
                                                int pos = Integer.parseInt(releaseBeans.get(i).getAssociatefiled());
                                                if ("1".equals(releaseBeans.get(pos).getAssociatefiledvalue())) {
                                                    releaseBeans.get(pos).setDefaultValue(userBean.getLxfs());
                                                } else {
                                                    releaseBeans.get(pos).setDefaultValue(userBean.getYx());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The staff codes become the row's id; for rows without a linkfield
                            // the buffer is empty.
                            if (userCodeBuffer.length() > 0) {
                                releaseBeans.get(currentPosition).setMdefaultValueId(userCodeBuffer.toString());
                            }
                            if (pushValues.containsKey(pushfield)) {
                                pushValues.remove(pushfield);
                            }
                            pushValues.put(pushfield, showBuffer.toString());
                            releaseBeans.get(currentPosition).setMdefaultValueId(userCodeBuffer.toString());
                        }
                    } else {
                        //如果不是人员
                        selectedValues = (List<ValueBean>) data.getSerializableExtra("selectList");
                        if (selectedValues != null && selectedValues.size() > 0) {
                            StringBuffer valueBuffer = new StringBuffer();
                            StringBuffer keyBuffer = new StringBuffer();
                            if ("checkbox".equals(type)) {
                                // Keys, the displayed part, are joined with formatType only
                                // between items, so "x" and "y" with ";" give "x;y". Values are
                                // joined the same way for rows with options, but for linkfield
                                // rows the separator follows every value, including the last.
                                for (int i = 0; i < selectedValues.size(); i++) {
                                    ValueBean valueBean = selectedValues.get(i);
                                    if (!TextUtils.isEmpty(bean.getLinkfield())) {
                                        valueBuffer.append(valueBean.getValue());
                                        valueBuffer.append(bean.getFormatType());
                                    } else if (bean.getContent() != null && bean.getContent().size() > 0) {
                                        valueBuffer.append(valueBean.getValue());
                                        if (i < selectedValues.size() - 1) {
                                            valueBuffer.append(bean.getFormatType());
                                        }
                                    }
                                    keyBuffer.append(valueBean.getKey());
                                    if (i < selectedValues.size() - 1) {
                                        keyBuffer.append(bean.getFormatType());
                                    }
                                }
                            } else {
                                // Single-choice rows take the first value, and then
                                // fillDefaultDate recalculates the following end row in case this
                                // row is a duration.
                                if (selectedValues.size() > 0) {
                                    ValueBean valueBean = selectedValues.get(0);
                                    if (!TextUtils.isEmpty(bean.getLinkfield())) {
                                        valueBuffer.append(valueBean.getValue());
                                    } else if (bean.getContent() != null && bean.getContent().size() > 0) {
                                        valueBuffer.append(valueBean.getValue());
                                    }
                                    keyBuffer.append(valueBean.getKey());
                                    //填充默认时间
                                    fillDefaultDate();
                                }
                            }
                            // The id changes only when a value was collected, so a selection
                            // without a linkfield or options keeps the earlier id.
                            if (valueBuffer.length() > 0) {
                                releaseBeans.get(currentPosition).setMdefaultValueId(valueBuffer.toString());
                            }
                            pushValues.put(pushfield, keyBuffer.toString());
                        }
                    }
                }
                releaseAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_UPLOAD_FILES) {
                List<UploadFileBean> uploadFileList = (List<UploadFileBean>) data.getSerializableExtra("uploadFileList");
                if (uploadFileList != null) {
                    uploadFiles.addAll(uploadFileList);
                }
                Intent intent = new Intent(this, MobileOfficeUploadFilePreviewActivity.class);
                intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(intent, REQUEST_PREVIEW_FILES);
            } else if (requestCode == REQUEST_PREVIEW_FILES) {
                // The preview screen's list replaces the attachments, so removals made there take
                // effect.
                List<UploadFileBean> previewFileList = (List<UploadFileBean>) data.getSerializableExtra("previewFileList");
                if (previewFileList != null) {
                    uploadFiles.clear();
                    uploadFiles.addAll(previewFileList);
                }
            } else if (requestCode == REQUEST_SEND) {
                // Passes the successful send up to the caller and closes the form.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Records the tapped row in currentPosition and opens the editor that matches its indexType;
     * rows whose isEdit is not 1 do nothing. A null indexType makes the string switch throw
     * NullPointerException.
     */
    private void editItem(int position) {

        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        String pattern = "";
        currentPosition = position;
        ReleaseBean bean = releaseBeans.get(position);
        final String type = bean.getIndexType();
        String mDefaultValue = bean.getMdefaultValue();
        switch (type) {
            case "select":
            case "checkbox":
            case "radio":
                if (bean.getIsEdit() == 1) {
                    Intent intent = new Intent();
                    // Person rows open the person selector with their earlier picks from
                    // selectedUsers; other rows open the generic selector with their options.
                    if (mDefaultValue != null && mDefaultValue.contains("用户")) {
                        intent.setClass(this, MobileOfficeMRReleaseSelectPersonsActivity.class);
                        List<ReleaseUserBean> userBeans = selectedUsers.get(bean.getPushfiled());
                        if (userBeans != null) {
                            intent.putExtra("sUserList", (Serializable) userBeans);
                        }
                    } else {
                        intent.setClass(this, MobileOfficeSelectActivity.class);
                        if (bean.getContent() != null && bean.getContent().size() > 0) {
                            intent.putExtra("selectedList", (Serializable) bean.getContent());
                        }
                        // Earlier picks are offered only when the row already shows a value, and
                        // they come from whichever row was selected last.
                        if (!TextUtils.isEmpty(bean.getDefaultValue())) {
                            if (selectedValues != null) {
                                intent.putExtra("sDepartList", (Serializable) selectedValues);
                            }
                        }
                    }
                    intent.putExtra("releaseBean", bean);
                    startActivityForResult(intent, REQUEST_SELECT);
                }
                break;
            case "text":
            case "textarea":
                // Text rows open the editor with the current value and the column limit; the
                // result returns through REQUEST_SELECT and "content".
                if (bean.getIsEdit() == 1) {
                    Intent intent = new Intent(this, MobileOfficeEditActivity.class);
                    intent.putExtra("title", bean.getIndexName());
                    intent.putExtra("content", bean.getDefaultValue());
                    intent.putExtra("inputLength", bean.getColumenum());
                    intent.putExtra("releaseBean", bean);
                    startActivityForResult(intent, REQUEST_SELECT);
                }
                break;
            case "date":
            case "dateTime":
                if (bean.getIsEdit() == 1) {
                    // A timerange such as "08:00,18:00,30" gives start "08:00", end "18:00" and
                    // step 30 for the range picker; fewer than three parts throws
                    // ArrayIndexOutOfBoundsException.
                    if (!TextUtils.isEmpty(bean.getTimerange())) {
                        String timerange = bean.getTimerange();
                        String[] split = timerange.split(",");
                        String start = split[0];
                        String end = split[1];
                        int step = Integer.parseInt(split[2]);
                        String tag = bean.getPushfiled();
                        // A new picker is created on each tap, so no selection or listener carries
                        // over from an earlier row.
                        if (dateTimePicker != null) {
                            dateTimePicker = null;
                        }
                        dateTimePicker = new DateTimePickerView(this);
                        String beginTime;
                        String endTime;
                        // A "qjkssj" row is the start with its end two rows below; any other tag
                        // is treated as the end with the start two rows above.
                        if ("qjkssj".equals(tag)) {
                            beginTime = bean.getDefaultValue();
                            endTime = releaseBeans.get(currentPosition + 2).getDefaultValue();
                        } else {
                            beginTime = releaseBeans.get(currentPosition - 2).getDefaultValue();
                            endTime = bean.getDefaultValue();
                        }
                        // Both stored values are parsed as "yyyy-MM-dd HH:mm", and the picker gets
                        // the start date, the start time and the end time separately.
                        Date date = d.a(beginTime, "yyyy-MM-dd HH:mm");
                        beginTime = d.a(date, "yyyy-MM-dd");
                        String beforeTime = d.a(date, "HH:mm");
                        date = d.a(endTime, "yyyy-MM-dd HH:mm");
                        endTime = d.a(date, "HH:mm");
                        dateTimePicker.setSelectedTimes(beginTime, beforeTime, endTime);
                        dateTimePicker.setTimeRange(start, end, "HH:mm");
                        dateTimePicker.setStep(step);
                        dateTimePicker.setHintText("");
                        dateTimePicker.setDateRange(today.getTime(), 10);
                        dateTimePicker.initPicker();
                        String finalTag = tag;
                        dateTimePicker.setOnRangeSelectListener(new DateTimePickerView.RangeSelectListener() {
                            @Override
                            public void onRangeSelected(Date startDate, Date endDate) {
                                // The d.c result is divided by 480.0; below 1 the quotient is
                                // formatted with two decimals, otherwise it is truncated, so 240
                                // gives 0.5 and 1200 gives "2".
                                double days = d.c(endDate.getTime(), startDate.getTime()) / 480.0;
                                String startTime = d.a(startDate, "yyyy-MM-dd HH:mm");
                                String endTime = d.a(endDate, "yyyy-MM-dd HH:mm");
                                // The start, duration and end rows are written together in both
                                // defaultValue and mdefaultValue, anchored at the current row for
                                // starts and two rows above it for ends; any other tag writes
                                // nothing.
                                if ("qjkssj".equals(finalTag)) {
                                    //当前项为开始时间
                                    if(days < 1){
                                        releaseBeans.get(currentPosition).setDefaultValue(startTime);
                                        releaseBeans.get(currentPosition).setMdefaultValue(startTime);
                                        String duration = StringHelper.formatTwoDecimals(days);
                                        releaseBeans.get(currentPosition + 1).setDefaultValue(duration);
                                        releaseBeans.get(currentPosition + 1).setMdefaultValue(duration);
                                        releaseBeans.get(currentPosition + 2).setDefaultValue(endTime);
                                        releaseBeans.get(currentPosition + 2).setMdefaultValue(endTime);
                                    }else{
                                        releaseBeans.get(currentPosition).setDefaultValue(startTime);
                                        releaseBeans.get(currentPosition).setMdefaultValue(startTime);
                                        releaseBeans.get(currentPosition + 1).setDefaultValue((int) days + "");
                                        releaseBeans.get(currentPosition + 1).setMdefaultValue((int) days + "");
                                        releaseBeans.get(currentPosition + 2).setDefaultValue(endTime);
                                        releaseBeans.get(currentPosition + 2).setMdefaultValue(endTime);
                                    }
                                } else if ("qjjssj".equals(finalTag)) {
                                    //当前项为结束时间
                                    if(days < 1){
                                        releaseBeans.get(currentPosition - 2).setDefaultValue(startTime);
                                        releaseBeans.get(currentPosition - 2).setMdefaultValue(startTime);
                                        String duration = StringHelper.formatTwoDecimals(days);
                                        releaseBeans.get(currentPosition - 1).setDefaultValue(duration);
                                        releaseBeans.get(currentPosition - 1).setMdefaultValue(duration);
                                        releaseBeans.get(currentPosition).setDefaultValue(endTime);
                                        releaseBeans.get(currentPosition).setMdefaultValue(endTime);
                                    }else{
                                        releaseBeans.get(currentPosition - 2).setDefaultValue(startTime);
                                        releaseBeans.get(currentPosition - 2).setMdefaultValue(startTime);
                                        releaseBeans.get(currentPosition - 1).setDefaultValue((int) days + "");
                                        releaseBeans.get(currentPosition - 1).setMdefaultValue((int) days + "");
                                        releaseBeans.get(currentPosition).setDefaultValue(endTime);
                                        releaseBeans.get(currentPosition).setMdefaultValue(endTime);
                                    }
                                }
                                releaseAdapter.notifyDataSetChanged();
                            }
                        });
                        dateTimePicker.show();
                    } else {
                        // Rows without a timerange use the calendar dialog, limited to times
                        // between 08:00 and 18:00.
                        DeviceUtils.hideKeyboardForView(titleView);
                        if (calendarDialog != null) {
                            calendarDialog = null;
                        }
                        calendarDialog = new CalendarViewDialog(this);
                        calendarDialog.setMarkRange("", "")
                                .setTimeRange("08:00", "18:00", "HH:mm")
                                .setHeaderText(bean.getIndexName());
                        if ("date".equals(type)) {
                            calendarDialog.setTimeVisible(false)
                                    .setSelectedDate(bean.getDefaultValue(), "");
                            pattern = "yyyy-MM-dd";
                        } else if ("dateTime".equals(type)) {
                            // A stored dateTime value is split at the first space into date and
                            // time; a value without a space preselects the date with no time.
                            if (!TextUtils.isEmpty(bean.getDefaultValue())) {
                                String[] split = bean.getDefaultValue().split(" ");
                                calendarDialog.setTimeVisible(true);
                                if (split != null && (split.length >= 1)) {
                                    calendarDialog.setSelectedDate(split[0], split.length > 1 ? split[1] : "");
                                }
                            }
                            pattern = "yyyy-MM-dd HH:mm";
                        }
                        String tag = bean.getPushfiled();
                        // todayStr joins the three array elements with dots and is passed to
                        // setDisabledRange, before today for "kssj" and after it for "cjgzsj" and
                        // "csny".
                        int[] todayYMD = com.othershe.calendarview.c.a.a();
                        String todayStr = todayYMD[0] + "." + todayYMD[1] + "." + todayYMD[2];
                        if (!"cjgzsj".equals(tag) && !"csny".equals(tag)) {
                            if ("kssj".equals(tag)) {
                                calendarDialog.setDisabledRange(todayStr, null);
                            }
                        } else {
                            calendarDialog.setDisabledRange(null, todayStr);
                        }
                        String finalPattern = pattern;
                        // One formatter built from the chosen pattern is captured by the listener
                        // and reused for each pick.
                        SimpleDateFormat format = new SimpleDateFormat(finalPattern);
                        calendarDialog.loadCalendar();
                        calendarDialog.show();
                        calendarDialog.setDateListener(new CalendarViewDialog.DateSelectListener() {
                            @Override
                            public void onDateSelected(Date date) {
                                Date todayDate = null;
                                try {
                                    todayDate = format.parse(d.a(today.getTime(), finalPattern));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // The dialog limits are enforced again here: "kssj" rejects dates
                                // before todayDate, and "cjgzsj" and "csny" reject dates after it,
                                // leaving the dialog open.
                                if ("kssj".equals(tag) && date.before(todayDate)) {
                                    ToastHelper.getInstance().showToast(MobileOfficeMRReleasePersonInfoActivity.this, "请选择当前时间之后的时间,请重新选择!");
                                    return;
                                }
                                if (("cjgzsj".equals(tag) || "csny".equals(tag)) && date.after(todayDate)) {
                                    ToastHelper.getInstance().showToast(MobileOfficeMRReleasePersonInfoActivity.this, "请选择当前时间之前的时间,请重新选择!");
                                    return;
                                }
                                // From here today is reused as a scratch Calendar. Leave rows
                                // accept at most 18:00, so 18:00 passes and 18:01 is rejected.
                                if ("qjjssj".equals(tag) || "qjkssj".equals(tag)) {
                                    today.setTime(date);
                                    int hour = today.get(Calendar.HOUR_OF_DAY);
                                    int minute = today.get(Calendar.MINUTE);
                                    if (hour > 18 || (hour == 18 && minute > 0)) {
                                        ToastHelper.getInstance().showToast(MobileOfficeMRReleasePersonInfoActivity.this, "请选择18点之前的时间!");
                                        return;
                                    }
                                }
                                // The dialog closes only after every check passes, so a rejected
                                // pick can be corrected without reopening it.
                                calendarDialog.dismiss();
                                String timeDate = d.a(date, finalPattern);
                                releaseBeans.get(currentPosition).setDefaultValue(timeDate);
                                // The end row is recalculated only when two rows follow, with the
                                // duration at +1 and the end at +2 of a "kssj" or "qjkssj" start.
                                if (currentPosition + 2 <= releaseBeans.size() - 1) {
                                    if ("kssj".equals(releaseBeans.get(currentPosition).getPushfiled()) ||
                                            "qjkssj".equals(releaseBeans.get(currentPosition).getPushfiled())) {
                                        String value = releaseBeans.get(currentPosition + 1).getDefaultValue();
                                        if (!TextUtils.isEmpty(value)) {
                                            double durations = Double.parseDouble(value);
                                            int field = Calendar.DAY_OF_MONTH;
                                            int amount;
                                            // A fractional duration becomes minutes through the
                                            // factor 480, so 0.5 passes 240 with Calendar.MINUTE;
                                            // whole durations pass days, and a "qjts" duration is
                                            // reduced by one, so 3 passes 2.
                                            if (durations < 1) {
                                                amount = (int) (durations * 480);
                                                field = Calendar.MINUTE;
                                            } else {
                                                amount = (int) durations;
                                                if ("qjts".equals(releaseBeans.get(currentPosition + 1).getPushfiled())) {
                                                    amount -= 1;
                                                }
                                            }
                                            String endTime = d.a(timeDate, finalPattern, field, amount);
                                            // A dateTime start whose end row is "qjjssj" gets its
                                            // end time fixed at 18:00; a parse failure keeps the
                                            // computed end.
                                            if ("dateTime".equals(type) &&
                                                    "qjjssj".equals(releaseBeans.get(currentPosition + 2).getPushfiled())) {
                                                try {
                                                    today.setTime(format.parse(endTime));
                                                    today.set(Calendar.HOUR_OF_DAY, 18);
                                                    today.set(Calendar.MINUTE, 0);
                                                    endTime = format.format(today.getTime());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // For a fractional duration on a "qjkssj" start the
                                            // duration row is rewritten through
                                            // StringHelper.formatTwoDecimals.
                                            if (durations < 1 && "qjkssj".equals(tag)) {
                                                today.setTime(d.a(endTime, finalPattern));
                                                if (durations > 1) {
                                                    endTime = d.a(timeDate,finalPattern, Calendar.DAY_OF_MONTH,1);
                                                    releaseBeans.get(currentPosition+2).setDefaultValue(endTime);
                                                    releaseBeans.get(currentPosition+2).setMdefaultValue(endTime);
                                                    releaseBeans.get(currentPosition + 1).setDefaultValue(1 + "");
                                                    releaseBeans.get(currentPosition + 1).setMdefaultValue(1 + "");
                                                } else if (durations == 1) {
                                                    releaseBeans.get(currentPosition + 1).setDefaultValue((int) durations + "");
                                                    releaseBeans.get(currentPosition + 1).setMdefaultValue((int) durations + "");
                                                } else {
                                                    String duration = StringHelper.formatTwoDecimals(durations);
                                                    releaseBeans.get(currentPosition + 1).setDefaultValue(duration + "");
                                                    releaseBeans.get(currentPosition + 1).setMdefaultValue(duration + "");
                                                }
                                            }
                                            releaseBeans.get(currentPosition + 2).setDefaultValue(endTime);
                                        }
                                    }
                                }
                                releaseAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks each shown row in order and stops at the first failure with a toast; section rows
     * from the intent are not checked.
     */
    private boolean validateInput() {

        for (int i = 0; i < releaseBeans.size(); i++) {
            String content = releaseBeans.get(i).getDefaultValue();
            // A required row that is empty shows the row's placeholder as the message.
            if (releaseBeans.get(i).getIsMust() == 1 && TextUtils.isEmpty(content)) {
                ToastHelper.getInstance().showToast(this, releaseBeans.get(i).getPlaceholder());
                return false;
            }
            String minValue = releaseBeans.get(i).getRange();
            String value = releaseBeans.get(i).getMdefaultValue();
            // The minimum check runs only when range equals mdefaultValue: range "2",
            // mdefaultValue "2" and content "1.5" fail, as does non-numeric content. A range that
            // is not an integer throws NumberFormatException.
            if (!TextUtils.isEmpty(minValue) && minValue.equals(value)) {
                int min = Integer.parseInt(value);
                if (!StringHelper.isNumber(content) || Double.parseDouble(content) < min) {
                    String indexName = releaseBeans.get(i).getIndexName();
                    ToastHelper.getInstance().showToast(this, indexName + "" + min);
                    return false;
                }
            }
            String type = releaseBeans.get(i).getValidatetype();
            if (!TextUtils.isEmpty(type)) {
                // validatetype "1" is checked with StringHelper.isMobilePhone and "2" with
                // isPhoneNumber; other values pass.
                if ("1".equals(type)) {
                    if (!StringHelper.isMobilePhone(releaseBeans.get(i).getDefaultValue())) {
                        ToastHelper.getInstance().showToast(this, "请输入正确的手机号码!");
                        return false;
                    }
                } else if ("2".equals(type)) {
                    if (!StringHelper.isPhoneNumber(releaseBeans.get(i).getDefaultValue())) {
                        ToastHelper.getInstance().showToast(this, "请输入正确的手机号码或固话!");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    //拼接提交字段: 字段^^值, 各项以=-=分隔
    private String buildReleaseParams() {

        StringBuffer appendStr = new StringBuffer();
        for (int i = 0; i < allReleaseBeans.size(); i++) {
            ReleaseBean bean = allReleaseBeans.get(i);
            // A linkfield row sends its id under linkfield and, when pushfiled differs, its
            // displayed value under pushfiled: linkfield "a", pushfiled "b", id "7" and default
            // "X" give "a^^7=-=b^^X". An empty id with equal fields adds only the separator,
            // leaving an empty segment.
            if (!TextUtils.isEmpty(bean.getLinkfield())) {
                String key = bean.getMdefaultValueId();
                if (!TextUtils.isEmpty(key)) {
                    appendStr.append(bean.getLinkfield());
                    appendStr.append("^^");
                    appendStr.append(key);
                    if (!bean.getLinkfield().equals(bean.getPushfiled())) {
                        appendStr.append("=-=");
                    }
                }
                if (!bean.getLinkfield().equals(bean.getPushfiled())) {
                    appendStr.append(bean.getPushfiled());
                    appendStr.append("^^");
                    appendStr.append(bean.getDefaultValue() == null ? "" : bean.getDefaultValue());
                }
            } else {
                appendStr.append(bean.getPushfiled());
                appendStr.append("^^");
                if (bean.getMdefaultValue() != null && "部门".equals(bean.getMdefaultValue())) {
                    appendStr.append(bean.getMdefaultValueId());
                } else if (bean.getContent() != null && bean.getContent().size() > 0) {
                    String value = bean.getMdefaultValueId();
                    if (value == null) {
                        value = "";
                    }
                    appendStr.append(value);
                } else if (!TextUtils.isEmpty(bean.getMdefaultValue()) && bean.getMdefaultValue().contains("#@")) {
                    appendStr.append(bean.getDefaultValue().split("@")[0]);
                } else if (!TextUtils.isEmpty(bean.getMdefaultValue()) && "jssj".equals(bean.getPushfiled())) {
                    appendStr.append(bean.getMdefaultValue() == null ? "" : bean.getMdefaultValue());
                } else if (!TextUtils.isEmpty(bean.getConnectfiled())) {
                    String value = bean.getMdefaultValue();
                    // connectfiled "x-y" fills the template's first "#" with the default of the
                    // row whose pushfiled is x and the second with y's, so "#~#" with "1" and "2"
                    // gives "1~2". replaceFirst treats "$" and "\" in those defaults as
                    // replacement syntax.
                    if (bean.getConnectfiled().contains("-")) {
                        String[] split = bean.getConnectfiled().split("-");
                        for (ReleaseBean bean1 : allReleaseBeans) {
                            if (split[0].equals(bean1.getPushfiled())) {
                                split[0] = bean1.getDefaultValue();
                            }
                            if (split[1].equals(bean1.getPushfiled())) {
                                split[1] = bean1.getDefaultValue();
                            }
                        }
                        value = value.replaceFirst("#", split[0]).replaceFirst("#", split[1]);
                        if (value == null) {
                            value = "";
                        }
                        appendStr.append(value);
                    } else {
                        String key1 = bean.getConnectfiled();
                        for (ReleaseBean bean1 : allReleaseBeans) {
                            if (key1.equals(bean1.getPushfiled())) {
                                key1 = bean1.getDefaultValue();
                            }
                        }
                        value = value.replaceFirst("#", key1);
                        if (value == null) {
                            value = "";
                        }
                        appendStr.append(value);
                    }
                } else {
                    appendStr.append(bean.getDefaultValue() == null ? "" : bean.getDefaultValue());
                }
            }
            appendStr.append("=-=");
        }
        // Every row ends with "=-=", so three characters are removed from the end;
        // "a^^1=-=b^^2=-=" becomes "a^^1=-=b^^2", and an empty list stays "".
        for (int i = 0; i < "=-=".length(); i++) {
            if (appendStr.length() > 0) {
                appendStr.deleteCharAt(appendStr.length() - 1);
            }
        }
        LogUtils.logError("appendStr", appendStr.toString());
        return appendStr.toString();
    }

    /**
     * Encodes each attachment as "name,url,zhuanurl" and joins them with "=-=", for example
     * "f1,u1,z1=-=f2,u2,z2"; no files give "".
     */
    private String buildUploadFilesParam() {

        StringBuffer appendStr = new StringBuffer();
        for (UploadFileBean uploadFileBean : uploadFiles) {
            appendStr.append(uploadFileBean.getFileName());
            appendStr.append(",");
            appendStr.append(uploadFileBean.getUrl());
            appendStr.append(",");
            appendStr.append(uploadFileBean.getZhuanurl());
            appendStr.append("=-=");
        }
        for (int i = 0; i < "=-=".length(); i++) {
            if (appendStr.length() > 0) {
                appendStr.deleteCharAt(appendStr.length() - 1);
            }
        }
        return appendStr.toString();
    }

    /**
     * Passes the serialized form, the attachments, the node id and the SMS choice (1 when checked,
     * 0 otherwise) to the note list screen; its RESULT_OK then finishes this activity through
     * REQUEST_SEND.
     */
    private void openNoteList() {

        String params = buildReleaseParams();
        int isNote = confirmDialog.isSmsChecked() ? 1 : 0;
        Intent intent = new Intent(this, MobileOfficeSelectedNoteListActivity.class);
        intent.putExtra("oi_id", "");
        intent.putExtra("fi_id", releaseId);
        intent.putExtra("type", 0);
        intent.putExtra("in_issendsms", isNote);
        intent.putExtra("content", "");
        intent.putExtra("releaseType", releaseType);
        intent.putExtra("oi_state",1);
        intent.putExtra("oi_strs", params);
        intent.putExtra("fj", buildUploadFilesParam());
        intent.putExtra("ni_id", niId);
        intent.putExtra("qj_oi_id", getIntent().getStringExtra("qj_oi_id"));
        startActivityForResult(intent, REQUEST_SEND);
    }

    /**
     * Sends the serialized form to findTimeIfOk, signed with "strs,scode" as the second argument.
     * The response body is not read: reaching onSuccess is enough to show the confirmation dialog.
     */
    private void submitRelease() {

        String params = buildReleaseParams();
        String apiUrl = AppConfig.oaApiUrl + ApiMethods.findTimeIfOk;
        com.ab.http.f requestParams = new com.ab.http.f();
        requestParams.a("strs", params);
        requestParams.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        requestParams.a("in_title", getIntent().getStringExtra("title"));
        requestParams.a("in_currnode", TextUtils.isEmpty(niId) ? "" : niId);
        requestParams = RequestSigner.signLoginRequest(requestParams,"strs,scode");
        com.ab.http.e.a(this).a(apiUrl, false, requestParams, new HttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {

                confirmDialog.setData(allReleaseBeans);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        });
    }

    @Override
    protected void setListener() {

        super.setListener();
        releaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                editItem(position);
            }
        });
        // Cancelling only closes the dialog; the rows and allReleaseBeans stay as they are for
        // another try.
        confirmDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmDialog.dismiss();
            }
        });
        // Confirming is the only way into openNoteList, so the sent data is whatever the dialog
        // was last given.
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmDialog.dismiss();
                openNoteList();
            }
        });
        modifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The meeting list is read from the intent on each tap and kept in meetingList,
                // because the item listener below looks positions up in it.
                Map<String, Integer> mustPushfiled = (Map<String, Integer>) getIntent().getSerializableExtra("mustPushfiled");
                meetingList = (List<MeetingBean>) getIntent().getSerializableExtra("meetingList");
                meetingDialog.setTitle(releaseType);
                meetingDialog.setData(mustPushfiled, meetingList);
                if (!meetingDialog.isShowing()) {
                    meetingDialog.show();
                }
            }
        });
        meetingDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tapped meeting only updates the dialog label; the rows change when the dialog
                // is confirmed.
                selectedMeeting = meetingList.get(position);
                String name = selectedMeeting.getAr_name();
                meetingDialog.meetingNameView.setText(name);
            }
        });
        meetingDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                meetingDialog.dismiss();
                refreshReleaseList();
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateInput()) {
                    // Clearing first keeps repeated taps from duplicating rows; section rows come
                    // before releaseBeans, which fixes their order in the serialized string.
                    allReleaseBeans.clear();
                    if (sectionList != null) {
                        for (int i = 0; i < sectionList.size(); i++) {
                            List<ReleaseBean> sectionInfo = sectionList.get(i).getSectionInfo();
                            if (sectionInfo != null) {
                                allReleaseBeans.addAll(sectionInfo);
                            }
                        }
                    }
                    allReleaseBeans.addAll(releaseBeans);
                    // releaseType 3 goes straight to confirmation; the other types wait for
                    // findTimeIfOk to succeed before the dialog appears.
                    if (releaseType == 3) {
                        confirmDialog.setData(allReleaseBeans);
                        if (!confirmDialog.isShowing()) {
                            confirmDialog.show();
                        }
                    } else {
                        submitRelease();
                    }
                }
            }
        });
        // The text link and the upload icon open the same upload screen with the same request
        // code.
        uploadFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeMRReleasePersonInfoActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, REQUEST_UPLOAD_FILES);
            }
        });
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeMRReleasePersonInfoActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, REQUEST_UPLOAD_FILES);
            }
        });
        // Opens the preview directly with the current files; its result replaces them when a list
        // comes back.
        uploadListImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeMRReleasePersonInfoActivity.this, MobileOfficeUploadFilePreviewActivity.class);
                intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(intent, REQUEST_PREVIEW_FILES);
            }
        });
        returnImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DeviceUtils.hideKeyboardForView(v);
                finish();
            }
        });
    }

    /**
     * Back first closes an open confirmation dialog and closes the activity only on a second
     * press.
     */
    @Override
    public void onBackPressed() {

        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        } else {
            finish();
        }
    }
}
