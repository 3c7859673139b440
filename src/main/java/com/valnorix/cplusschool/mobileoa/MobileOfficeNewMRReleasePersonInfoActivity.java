/*
 * Drives a configurable form for starting a workflow release: it loads a list of ReleaseBean
 * fields, fills their defaults, lets the user edit them, then serializes them for the next step.
 * Fields come from the intent in local and added-signer mode, or from the sendWorkFlow response in
 * server mode, and always end up in the one releaseItems list that the adapter shows.
 * initDefaultValues or applyMeetingDefaults fill starting values from shared preferences, earlier
 * entries or the chosen meeting room. openItemEditor opens a picker activity or a date dialog, and
 * results come back through onActivityResult, which writes into releaseItems at selectedIndex,
 * recomputes formulas with operationList and end times with updateEndTime. The Next button
 * validates, builds selectedItems and serializes them with buildFormContent. In added-signer mode
 * the result is posted over EventBus; otherwise submitRelease shows the confirm dialog, whose
 * confirm opens the note list.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeNewReleaseAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FjbEventBean;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;
import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.bean.fjbObjBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.widget.ConfirmInfoDialog;
import com.valnorix.cplusschool.mobileoa.widget.SelectMeetingDialog;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.DateTimePickerView;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.GuideView;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import edu.cn.sdutcmCSchool.R;

public class MobileOfficeNewMRReleasePersonInfoActivity extends ImmersiveBaseActivity {
    /**
     * Users picked for each user-type field, keyed by that field's pushfiled. openItemEditor sends
     * the stored list back to the picker as "sUserList" so the previous choice is preselected.
     * onActivityResult replaces an entry whenever a non-empty selection returns. onDestroy clears
     * and nulls the map.
     */
    private Map<String, List<ReleaseUserBean>> selectedUsersMap;
    private TextView titleTextView;
    private DateTimePickerView dateTimePicker;
    private CalendarViewDialog calendarDialog;
    private ConfirmInfoDialog confirmDialog;
    /**
     * Index into releaseItems of the field being edited. openItemEditor sets it, and
     * initDefaultValues sets it to a duration field before calling updateEndTime. It is read by
     * onActivityResult, updateEndTime and the date dialog callbacks, so an edit result is only
     * meaningful after openItemEditor has pointed it at an item; while it is still -1,
     * releaseItems.get would throw.
     */
    private int selectedIndex = -1;
    /**
     * Workflow id from the "fi_id" extra; sent in getData and passed on to the note list and the
     * middle-table screen.
     */
    private String flowId;
    /**
     * Node id, first taken from the "ni_id" extra, then replaced by the ni_id of the sendWorkFlow
     * response; it is sent as in_currnode and ni_id later on.
     */
    private String currentNodeId;
    private MobileOfficeNewReleaseAdapter adapter;
    private RecyclerView releaseRecyclerView;
    private ImageView backButton;
    private TextView modifyTextView;
    private TextView nextButton;

    /**
     * The editable field list. The adapter holds this same instance, so code changes it in place
     * (clear, addAll, setters) and then calls a notify method; after init it is never reassigned,
     * which keeps the adapter and this field pointing at the same data.
     */
    private List<ReleaseBean> releaseItems;
    /**
     * Read-only fields passed in the intent; only its non-title entries are put in front of
     * releaseItems when Next builds selectedItems. Whether it and commonList are both present
     * decides between local mode and server mode in init.
     */
    private List<ReleaseBean> showList;
    /**
     * Rebuilt on every valid Next click as the non-title showList items followed by all
     * releaseItems; it is the input of buildFormContent and of the confirm dialog.
     */
    private List<ReleaseBean> selectedItems;
    private List<MeetingBean> meetingList;
    private SelectMeetingDialog selectMeetingDialog;
    private LinearLayout bottomLayout;
    /**
     * SMS setting from the "issendsms" extra, replaced by the server value in getData and handed
     * to confirmDialog before it is shown.
     */
    private int sendSmsFlag;
    /**
     * Passed unchanged from the incoming intent to the note list screen.
     */
    private int releaseType;
    private MeetingBean meetingBean;
    private TextView fjbTextView;
    private RelativeLayout fjbLayout;
    private RelativeLayout uploadFileLayout;
    /**
     * Middle-table field definitions built in getData. When it is non-null and non-empty, Next
     * refuses to continue until fjbInputList has at least one entry.
     */
    private List<ReleaseBean> fjbList;
    private String fjbTitle;
    /**
     * Attachments chosen so far. The upload result appends to it, while a preview result or the
     * "selectFileList" extra replaces its contents.
     */
    private List<UploadFileBean> uploadFiles = new ArrayList<>();
    /**
     * Added-signer mode from the "isAdditional" extra. It hides the upload and modify controls,
     * fills defaults without a network call, copies the chosen user's data into every associated
     * field, and makes Next post the result over EventBus instead of calling the server.
     */
    private boolean isAdditional;
    /**
     * Middle-table entries returned by MobileOfficeMiddleTableListActivity; buildFjbString joins
     * their strings with "@@".
     */
    private List<FjbEventBean> fjbInputList;
    private SharePreferenceUtils sharedPrefs;
    private ImageView uploadButton;
    private ImageView uploadListButton;
    /**
     * Earlier entered values keyed by pushfiled, read in server mode only. initDefaultValues
     * applies them after the preference-based defaults, so a saved entry wins over a computed
     * default.
     */
    private Map<String, ReleaseBean> releaseMap;
    /**
     * Indexes of the start, duration and end fields. They stay -1 until updateEndTime scans the
     * list, and the range picker and the calendar callback rely on them being found.
     */
    private int startTimeIndex = -1;
    private int durationIndex = -1;
    private int endTimeIndex = -1;
    /**
     * Distinct request codes that onActivityResult uses to tell the five child screens apart.
     */
    private final int requestCodeEdit = 8193;
    private final int requestCodeFinish = 4386;
    private final int requestCodeUploadFiles = 4384;
    private final int requestCodePreview = 4385;
    private final int requestCodeFjb = 4387;
    private TextView uploadFileTextView;
    private LinearLayout ruleLayout;
    /**
     * Process rules shown under the form; refreshRules and the rule link both choose their
     * behaviour by how many entries it has.
     */
    private List<ReleaseListBean.Rule> rules;
    private TextView ruleTextView;
    /**
     * Two chained guide overlays built in initGuide; the first one's click shows the second.
     */
    private GuideView uploadGuideView;
    private GuideView listGuideView;//指引层

    /**
     * init must run before setListener, because the listeners are attached to the adapter and
     * dialogs that init creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_new_release_personinfo);
        init();
        setListener();
    }

    /**
     * Reads the intent, builds the list and dialogs, and picks one of three modes: added-signer,
     * local (showList and commonList both given) or server (fields fetched by getData).
     */
    @Override
    protected void init() {
        super.init();
        sharedPrefs = new SharePreferenceUtils(this);
        selectedItems = new ArrayList<>();
        selectedUsersMap = new HashMap<>();

        // All intent extras are read once here; the serializable lists are unchecked casts and are
        // null when the extra is absent.
        flowId = getIntent().getStringExtra("fi_id");
        currentNodeId = getIntent().getStringExtra("ni_id");
        releaseType = getIntent().getIntExtra("releaseType", 0);
        meetingBean = (MeetingBean) getIntent().getSerializableExtra("meetingBean");
        showList = (List<ReleaseBean>) getIntent().getSerializableExtra("showList");
        releaseItems = (List<ReleaseBean>) getIntent().getSerializableExtra("commonList");
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        uploadButton = (ImageView) findViewById(R.id.iv_upload_upload);
        uploadListButton = (ImageView) findViewById(R.id.iv_upload_list);

        // A missing title is normalised to an empty string so the later title.contains calls never
        // receive null.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        } else {
            titleTextView.setText("");
            title = "";
        }

        releaseRecyclerView = (RecyclerView) findViewById(R.id.lv_release_list);
        ((SimpleItemAnimator) releaseRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        releaseRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        releaseRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 0, getResources().getColor(R.color.color_F0)));
        modifyTextView = (TextView) findViewById(R.id.tv_release_modify);
        nextButton = (TextView) findViewById(R.id.tv_release_next);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        ruleLayout = (LinearLayout) findViewById(R.id.ll_xieyi);
        ruleTextView = (TextView) findViewById(R.id.tv_xieyi);

        uploadFileLayout = (RelativeLayout) findViewById(R.id.rl_upload_file);
        uploadFileTextView = (TextView) findViewById(R.id.tv_upload_file);

        fjbLayout = (RelativeLayout) findViewById(R.id.rl_fjb);
        fjbTextView = (TextView) findViewById(R.id.tv_fjb);

        // commonList may be absent, so an empty list is put in place before the adapter is given
        // the same instance.
        if (releaseItems == null) {
            releaseItems = new ArrayList<>();
        }
        fjbInputList = new ArrayList<>();
        adapter = new MobileOfficeNewReleaseAdapter(releaseItems);
        adapter.setEnableLoadMore(false);
        releaseRecyclerView.setAdapter(adapter);

        selectMeetingDialog = new SelectMeetingDialog(this);
        confirmDialog = new ConfirmInfoDialog(this);


        if (title.contains("")) {
            modifyTextView.setText("");
        } else if (title.contains("")) {
            modifyTextView.setText("");
        } else if (title.contains("")) {
            modifyTextView.setText("");
        } else {
            modifyTextView.setText("");
        }
        //是否发送短信
        sendSmsFlag = getIntent().getIntExtra("issendsms", 0);
        // In added-signer mode the form only collects values for the caller, so the attachment and
        // meeting controls are hidden.
        isAdditional = getIntent().getBooleanExtra("isAdditional", false);

        if (isAdditional) {
            //加签
            uploadFileLayout.setVisibility(View.GONE);
            uploadButton.setVisibility(View.INVISIBLE);
            uploadListButton.setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_upload_words).setVisibility(View.INVISIBLE);
            modifyTextView.setVisibility(View.GONE);
            nextButton.setText("");
            // Fields passed as "fjbList" are appended to commonList, and defaults are filled
            // immediately because nothing is fetched from the server in this mode.
            List<ReleaseBean> froms = (List<ReleaseBean>) getIntent().getSerializableExtra("fjbList");
            if (froms != null) {
                releaseItems.addAll(froms);
            }

            initDefaultValues();
        } else {

            // Local mode: the rule list arrives as a JSON string and is parsed into Rule beans. On
            // a JSONException the loop stops with a partly filled list and refreshRules is not
            // called for it.
            if (releaseItems != null && showList != null) {
                String rule = getIntent().getStringExtra("rule");
                if (!TextUtils.isEmpty(rule)) {
                    try {
                        rules = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(rule);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jb = jsonArray.getJSONObject(i);
                            ReleaseListBean.Rule item = new ReleaseListBean.Rule();
                            item.setF_id(Function.getInstance().getInteger(jb, ""));
                            item.setFc_id(Function.getInstance().getInteger(jb, ""));
                            item.setFc_name(Function.getInstance().getString(jb, "fc_name"));
                            item.setFc_content(Function.getInstance().getString(jb, "fc_content"));
                            rules.add(item);
                        }
                        refreshRules();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Local mode fills meeting-room defaults from meetingBean, which also re-enables
                // Next.
                applyMeetingDefaults();
            } else {
                // Server mode: Next stays disabled and the modify link hidden until the response
                // fills the list. releaseMap is read before getData so that initDefaultValues can
                // apply it when the response arrives.
                modifyTextView.setVisibility(View.GONE);
                nextButton.setEnabled(false);
                releaseMap = (Map<String, ReleaseBean>) getIntent().getSerializableExtra("releaseMap");
                getData();
            }
        }

        // Files given by the caller replace any attachment list, and the label is refreshed to
        // show their count.
        List<UploadFileBean> meetingFiles = (List<UploadFileBean>) getIntent().getSerializableExtra("selectFileList");
        if (meetingFiles != null) {
            uploadFiles.clear();
            uploadFiles.addAll(meetingFiles);
        }

        refreshUploadText();
        // The guides are built and shown on every init, whatever the mode.
        initGuide();
    }


    /**
     * Builds two overlays, one on the upload button and one on the upload list button. Clicking
     * the first hides and dismisses it and then shows the second, and clicking the second hides
     * it. The same layout params object is shared by both images.
     */
    private void initGuide() {
        //创建引导View，并设置引导界面布局(可直接new GuideView))对象
        ImageView customView = new ImageView(this);
        customView.setImageResource(R.mipmap.img_new_task_guide1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        customView.setLayoutParams(lp);

        uploadGuideView = GuideView.Builder.create(this).targetView(uploadButton)
                .customView(customView)
                .direction(GuideView.Direction.LEFT_BOTTOM)
                .shape(GuideView.MyShape.CIRCULAR)
                .maskColor(getResources().getColor(R.color.shadow))
                .offset(0, 60)
                .clickCallback(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        uploadGuideView.hide();
                        uploadGuideView.dismiss();
                        listGuideView.show();
                    }
                })
                .build();

        //创建引导View，并设置引导界面布局(可直接new GuideView))对象
        ImageView customView2 = new ImageView(this);
        customView2.setImageResource(R.mipmap.img_new_task_guide2);
        customView2.setLayoutParams(lp);

        listGuideView = GuideView.Builder.create(this).targetView(uploadListButton)
                .customView(customView2)
                .direction(GuideView.Direction.LEFT_BOTTOM)
                .shape(GuideView.MyShape.CIRCULAR)
                .maskColor(getResources().getColor(R.color.shadow))
                .offset(0, 60)
                .clickCallback(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        listGuideView.hide();
                    }
                })
                .build();

        // Only the first overlay is shown here; the second appears through the first one's click
        // callback.
        uploadGuideView.show();
    }


    /**
     * Requests the form definition for this workflow and, on success, fills releaseItems, rules,
     * middle-table data and defaults in that order.
     */
    @Override
    protected void getData() {
        super.getData();
        String sendWorkFlow = AppConfig.oaApiUrl + ApiMethods.sendWorkFlow;
        com.ab.http.f params = new com.ab.http.f();
        // A missing "oi_id" extra is sent as an empty string instead of null.
        String oiId = getIntent().getStringExtra("oi_id");
        params.a("in_oi_id", TextUtils.isEmpty(oiId) ? "" : oiId);
        params.a("in_fi_id", flowId);
        params.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        params.a("in_title", getIntent().getStringExtra("title"));
        // The comma-separated key list names the parameters handed to RequestSigner.sign together
        // with the parameter set; its result is what goes with the URL.
        com.ab.http.f signedParams = RequestSigner.sign(params, "in_fi_id,in_oi_id,scode");

        // The HttpCallback's onSuccess receives the response text, and the "content" member of
        // that JSON is converted to a ReleaseListBean through com.ab.d.i.
        com.ab.http.e.a(this).a(sendWorkFlow, false, signedParams, new HttpCallback(MobileOfficeNewMRReleasePersonInfoActivity.this, true) {
            @Override
            public void onSuccess(String info) {
                try {
                    JSONObject object = new JSONObject(info);
                    String content = Function.getInstance().getString(object, "content");
                    ReleaseListBean listBean = com.ab.d.i.a(content, ReleaseListBean.class);

                    // A null bean leaves everything untouched, so Next stays disabled in that
                    // case.
                    if (listBean != null) {
                        currentNodeId = listBean.getNi_id();
                        if (listBean.getFlag() != null) {
                            // State 1 shows the bottom bar; any other state hides it and, when a
                            // message is given, shows it in a dialog.
                            if (listBean.getFlag().getState() == 1) {
                                bottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                bottomLayout.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(listBean.getFlag().getMsg())) {
                                    showMessage(listBean.getFlag().getMsg());
                                }
                            }
                        }


                        // The server's SMS setting and rules override whatever came with the
                        // intent.
                        sendSmsFlag = listBean.getIssendsms();
                        rules = listBean.getRule();
                        refreshRules();

                        // The list is refilled in place so the adapter keeps seeing the same
                        // instance.
                        if (listBean.getCommon_obj() != null) {
                            releaseItems.clear();
                            releaseItems.addAll(listBean.getCommon_obj());
                        }

                        // Middle-table fields come from fjbdatanew with its own title when
                        // present, otherwise from the top-level fjb_obj with a fixed title; with
                        // neither, the row is hidden and fjbList keeps its earlier value.
                        if (listBean.getFjbdatanew() != null && listBean.getFjbdatanew().getFjb_obj() != null) {
                            fjbList = new ArrayList<>();
                            final fjbObjBean bean = listBean.getFjbdatanew();
                            fjbTitle = bean.getTitle();
                            fjbTextView.setText("" + fjbTitle);
                            for (FlowDetailBean fjbBean : bean.getFjb_obj()) {
                                ReleaseBean fjbItem = new ReleaseBean(fjbBean);
                                fjbItem.setPlaceholder(String.format("", fjbBean.getColume_description()));
                                fjbList.add(fjbItem);
                            }

                            fjbLayout.setVisibility(View.VISIBLE);
                        } else if (listBean.getFjb_obj() != null && listBean.getFjb_obj().size() > 0) {
                            fjbTitle = "";
                            fjbTextView.setText("" + fjbTitle);
                            fjbList = new ArrayList<>();
                            for (FlowDetailBean f : listBean.getFjb_obj()) {
                                ReleaseBean fjbItem = new ReleaseBean(f);
                                fjbItem.setPlaceholder(String.format("", f.getColume_description()));
                                fjbList.add(fjbItem);
                            }

                            fjbLayout.setVisibility(View.VISIBLE);
                        } else {
                            fjbLayout.setVisibility(View.GONE);
                        }

                        // Defaults are filled only after releaseItems holds the server fields, and
                        // this call re-enables Next.
                        initDefaultValues();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the starting value of every field in list order, in seven steps per item: keyword
     * defaults from preferences, releaseMap override, associated fields, special pushfiled
     * handling, option lookup for radio and select, current date for empty date fields, and the
     * fixed-value check. Next is enabled first, and any fixed-value mismatch disables it again.
     */
    private void initDefaultValues() {
        nextButton.setEnabled(true);
        // 设置默认值
        for (int j = 0; j < releaseItems.size(); j++) {
            // 默认值
            String defValue = releaseItems.get(j).getDefaultValue();
            // The raw keyword is kept in mdefaultValue before defaultValue is replaced, so later
            // code (the user-picker check, the department and "#@" cases in buildFormContent)
            // still sees the keyword.
            if (!TextUtils.isEmpty(defValue)) {
                releaseItems.get(j).setMdefaultValue(defValue);
                // Keyword defaults are resolved only when the keyword is not the user keyword and
                // the index type is not "sqr"; otherwise the else branch fills the current user.
                if (!"用户".equals(defValue) && !"sqr".equals(releaseItems.get(j).getIndexType())) {
                    if ("用户多选".equals(defValue)) {
                        releaseItems.get(j).setDefaultValue("");
                    } else if ("部门".equals(defValue)) {
                        releaseItems.get(j).setDefaultValue(sharedPrefs.getString("SENIORNAME", ""));
                        releaseItems.get(j).setMdefaultValueId(sharedPrefs.getString("SSEJDWM", ""));
                    } else if ("部门多选".equals(defValue)) {
                        releaseItems.get(j).setDefaultValue("");
                    } else if (defValue.contains("#-#")) {//取#-#
                        String departName = sharedPrefs.getString("SENIORNAME", "");
                        String userName = sharedPrefs.getString("ROLE_USERNAME", "");
                        String newValue = defValue.replaceFirst("#", departName).replaceFirst("#", userName);
                        releaseItems.get(j).setDefaultValue(newValue);
                    } else if (defValue.contains("#@")) {//取#@
                        releaseItems.get(j).setDefaultValue(sharedPrefs.getString("DZXX", ""));
                    } else if (defValue.startsWith("#")) {//有当前用户有关的#，取#
                        String userName = sharedPrefs.getString("ROLE_USERNAME", "");
                        String newValue = defValue.replaceFirst("#", userName);
                        releaseItems.get(j).setDefaultValue(newValue);
                    }
                } else {
                    // User keyword or "sqr" field: the name is shown, and the ROLE_ID value is
                    // stored as the id only when the field has a linkfield.
                    releaseItems.get(j).setDefaultValue(sharedPrefs.getString("ROLE_USERNAME", ""));
                    //设置关联字段id
                    if (!TextUtils.isEmpty(releaseItems.get(j).getLinkfield())) {
                        releaseItems.get(j).setMdefaultValueId(sharedPrefs.getString("ROLE_ID", ""));
                    }
                }
            }

            // Saved values are matched by pushfiled and overwrite all three value fields of the
            // item.
            if (releaseMap != null && !releaseMap.isEmpty()) {
                String pushField = releaseItems.get(j).getPushfiled();
                ReleaseBean item = releaseMap.get(pushField);
                if (item != null) {
                    releaseItems.get(j).setDefaultValue(item.getDefaultValue());
                    releaseItems.get(j).setMdefaultValue(item.getMdefaultValue());
                    releaseItems.get(j).setMdefaultValueId(item.getMdefaultValueId());
                }
            }


            // associatefiled holds one or more comma-separated indexes into releaseItems. The
            // associatefiledvalue code of each referenced item picks which preference value it
            // receives (1 SJH, 2 DZXX, 3 SENIORNAME with SSEJDWM as id, 4 from XB, 5 CSRQ, 9
            // DEPARTNAME, 10 SFZ); other codes leave it unchanged.
            if (!TextUtils.isEmpty(releaseItems.get(j).getAssociatefiled())) {
                if (releaseItems.get(j).getAssociatefiled().contains(",")) {
                    String filed = releaseItems.get(j).getAssociatefiled();
                    String[] fields = filed.split(",");
                    if (fields.length > 0) {
                        for (int k = 0; k < fields.length; k++) {
                            // In this comma branch a non-numeric entry throws
                            // NumberFormatException, unlike the single-index branch below which
                            // catches it; an index past the list end throws in both branches.
                            int fieldIndex = Integer.parseInt(fields[k]);
                            String afv = releaseItems.get(fieldIndex).getAssociatefiledvalue();
                            if (!TextUtils.isEmpty(afv)) {
                                String lf = releaseItems.get(fieldIndex).getLinkfield();
                                switch (afv) {
                                    case "1":
                                        releaseItems.get(fieldIndex).setDefaultValue(sharedPrefs.getString("SJH", ""));
                                        break;
                                    case "2":
                                        releaseItems.get(fieldIndex).setDefaultValue(sharedPrefs.getString("DZXX", ""));
                                        break;
                                    case "3":
                                        releaseItems.get(fieldIndex).setDefaultValue(sharedPrefs.getString("SENIORNAME", ""));
                                        releaseItems.get(fieldIndex).setMdefaultValueId(sharedPrefs.getString("SSEJDWM", ""));
                                        break;
                                    case "4":
                                        // Code 4 shows the first label when XB is "1" and the
                                        // second for any other value, including an empty one. In
                                        // this branch the XB id is stored only when the target has
                                        // a linkfield.
                                        releaseItems.get(fieldIndex).setDefaultValue("1".equals(sharedPrefs.getString("XB", "")) ? "男" : "女");
                                        if (!TextUtils.isEmpty(lf)) {
                                            releaseItems.get(fieldIndex).setMdefaultValueId(sharedPrefs.getString("XB", ""));
                                        }
                                        break;
                                    case "5":
                                        releaseItems.get(fieldIndex).setDefaultValue(sharedPrefs.getString("CSRQ", ""));
                                        break;
                                    case "9":
                                        releaseItems.get(fieldIndex).setDefaultValue(sharedPrefs.getString("DEPARTNAME", ""));
                                        break;
                                    case "10":
                                        releaseItems.get(fieldIndex).setDefaultValue(sharedPrefs.getString("SFZ", ""));
                                        break;
                                }
                            }
                        }
                    }
                } else {
                    // For a single index, a parse failure leaves fieldIndex at -1 and the item is
                    // skipped.
                    int fieldIndex = -1;
                    try {
                        fieldIndex = Integer.parseInt(releaseItems.get(j).getAssociatefiled());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (fieldIndex > -1) {
                        String afv = releaseItems.get(fieldIndex).getAssociatefiledvalue();
                        if (!TextUtils.isEmpty(afv)) {
                            switch (afv) {
                                case "1":
                                    releaseItems.get(fieldIndex).setDefaultValue(sharedPrefs.getString("SJH", ""));
                                    break;
                                case "2":
                                    releaseItems.get(fieldIndex).setDefaultValue(sharedPrefs.getString("DZXX", ""));
                                    break;
                                case "3":
                                    releaseItems.get(fieldIndex).setDefaultValue(sharedPrefs.getString("SENIORNAME", ""));
                                    releaseItems.get(fieldIndex).setMdefaultValueId(sharedPrefs.getString("SSEJDWM", ""));
                                    break;
                                case "4":
                                    releaseItems.get(fieldIndex).setDefaultValue("1".equals(sharedPrefs.getString("XB", "")) ? "男" : "女");
                                    // Unlike the comma branch, the single-index code 4 always
                                    // stores the XB id.
                                    releaseItems.get(fieldIndex).setMdefaultValueId(sharedPrefs.getString("XB", ""));
                                    break;
                                case "5":
                                    releaseItems.get(fieldIndex).setDefaultValue(sharedPrefs.getString("CSRQ", ""));
                                    break;
                                case "9":
                                    releaseItems.get(fieldIndex).setDefaultValue(sharedPrefs.getString("DEPARTNAME", ""));
                                    break;
                                case "10":
                                    releaseItems.get(fieldIndex).setDefaultValue(sharedPrefs.getString("SFZ", ""));
                                    break;
                            }
                        }
                    }
                }
            } else {
                // Without associatefiled the item fills itself: code 1 always overwrites with SJH,
                // while code 2 fills DZXX only when no value is set yet.
                String afv = releaseItems.get(j).getAssociatefiledvalue();
                if (!TextUtils.isEmpty(afv)) {
                    if ("1".equals(afv)) {
                        releaseItems.get(j).setDefaultValue(sharedPrefs.getString("SJH", ""));
                    } else if ("2".equals(afv)) {
                        if (TextUtils.isEmpty(releaseItems.get(j).getDefaultValue())) {
                            releaseItems.get(j).setDefaultValue(sharedPrefs.getString("DZXX", ""));
                        }
                    }
                }
            }


            // "csny" gets CSRQ in both shown and stored value. Duration fields (ccts, qjts, syts
            // or an operation containing qjts) become selectedIndex so that updateEndTime reads
            // their value; selectedIndex is left pointing at the last such item.
            if ("csny".equals(releaseItems.get(j).getPushfiled())) {
                releaseItems.get(j).setDefaultValue(sharedPrefs.getString("CSRQ", ""));
                releaseItems.get(j).setMdefaultValue(sharedPrefs.getString("CSRQ", ""));
            } else if ("ccts".equals(releaseItems.get(j).getPushfiled()) || "qjts".equals(releaseItems.get(j).getPushfiled()) ||
                    "syts".equals(releaseItems.get(j).getPushfiled())
                    || releaseItems.get(j).getOperation().indexOf("qjts") != -1) {
                //若是开始结束判断哪一个日期选择框先
                selectedIndex = j;
                updateEndTime();
            }

            String value = releaseItems.get(j).getDefaultValue();
            // Choice fields with options: an empty value takes the first option unless that
            // option's key contains the prompt text tested here. A set value is looked up by key
            // to fill the stored value and id, and if several keys match, the last one wins.
            if (releaseItems.get(j).getContent().size() > 0 && ("radio".equals(releaseItems.get(j).getIndexType())
                    || "select".equals(releaseItems.get(j).getIndexType()))) {
                //下列多项选择框
                //如果默认值为空的话，给默认显示第一个选择内容
                if (TextUtils.isEmpty(value)) {
                    ValueBean valueBean = releaseItems.get(j).getContent().get(0);
                    if (!valueBean.getKey().contains("请选择")) {
                        releaseItems.get(j).setDefaultValue(valueBean.getKey());
                        releaseItems.get(j).setMdefaultValue(valueBean.getValue());
                        releaseItems.get(j).setMdefaultValueId(valueBean.getValue());
                    }
                } else {
                    for (int k = 0; k < releaseItems.get(j).getContent().size(); k++) {
                        ValueBean valueBean = releaseItems.get(j).getContent().get(k);
                        if (value.equals(valueBean.getKey())) {
                            releaseItems.get(j).setMdefaultValue(valueBean.getValue());
                            releaseItems.get(j).setMdefaultValueId(valueBean.getValue());
                        }
                    }
                }
            }

            // Empty fields with validate types 3 to 8 get the value com.ab.d.d.a returns for a
            // date pattern or a date-time pattern, chosen by index type; other index types stay
            // empty.
            if (TextUtils.isEmpty(releaseItems.get(j).getDefaultValue())) {
                String validateType = releaseItems.get(j).getValidatetype();
                //日期类的校验类型，无值时设为当前时间
                if ("3".equals(validateType) || "4".equals(validateType) || "5".equals(validateType)
                        || "6".equals(validateType) || "7".equals(validateType) || "8".equals(validateType)) {
                    if ("date".equals(releaseItems.get(j).getIndexType())) {
                        releaseItems.get(j).setDefaultValue(com.ab.d.d.a("yyyy-MM-dd"));
                    } else if ("dateTime".equals(releaseItems.get(j).getIndexType())) {
                        releaseItems.get(j).setDefaultValue(com.ab.d.d.a("yyyy-MM-dd HH:mm"));
                    }
                }
            }

            //固定值判断
            String fixedvalue = releaseItems.get(j).getFixedvalue();
            // A fixed value that differs from the stored id disables Next; in onActivityResult a
            // matching "0" or "1" selection enables it again.
            if (!TextUtils.isEmpty(fixedvalue) && !releaseItems.get(j).getMdefaultValueId().equals(fixedvalue)) {
                nextButton.setEnabled(false);
            }
        }

        // One full refresh after the loop covers every item changed above.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a one-button dialog whose handler dismisses it, whichever flag it receives.
     */
    private void showMessage(String msg) {
        final CommDialog dialog = new CommDialog(this);
        dialog.showConfirm("", "", msg, new CommDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean isCancel) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Hides the rule row for a null or empty list, shows a rule name for exactly one rule and a
     * fixed label for more; the click handler on ruleTextView makes the same one-or-many choice.
     */
    private void refreshRules() {
        if (rules != null && rules.size() > 0) {
            ruleLayout.setVisibility(View.VISIBLE);
            if (rules.size() == 1) {
                ReleaseListBean.Rule rule = rules.get(0);
                if (rule.getFc_name().contains("")) {
                    ruleTextView.setText(rule.getFc_name());
                } else {
                    ruleTextView.setText("" + rule.getFc_name() + "");
                }

            } else {
                ruleTextView.setText("\u300a\u53d1\u5e03\u6d41\u7a0b\u89c4\u8303\u300b");
            }
        } else {
            ruleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置会议室默认值
     */
    private void applyMeetingDefaults() {
        // Copies the chosen meeting room into every field whose pushfiled is "hys" (name always,
        // id only with a linkfield) and re-runs the fixed-value check; it needs meetingBean to be
        // non-null whenever such a field exists.
        nextButton.setEnabled(true);
        for (int i = 0; i < releaseItems.size(); i++) {
            if ("hys".equals(releaseItems.get(i).getPushfiled())) {
                releaseItems.get(i).setDefaultValue(meetingBean.getAr_name());
            }

            String lf = releaseItems.get(i).getLinkfield();
            // The id is stored as a string built from getAr_id.
            if ("hys".equals(releaseItems.get(i).getPushfiled()) && !TextUtils.isEmpty(lf)) {
                releaseItems.get(i).setMdefaultValueId(meetingBean.getAr_id() + "");
            }

            //固定值判断
            String fixedvalue = releaseItems.get(i).getFixedvalue();
            // Next is enabled at the top, so only the items checked in this pass can disable it
            // again.
            if (!TextUtils.isEmpty(fixedvalue) && !releaseItems.get(i).getMdefaultValueId().equals(fixedvalue)) {
                nextButton.setEnabled(false);
            }
        }
        // The adapter is created here only when none exists yet.
        if (adapter == null) {
            adapter = new MobileOfficeNewReleaseAdapter(releaseItems);
            adapter.setEnableLoadMore(false);
            releaseRecyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 根据时长更新结束时间
     */
    private void updateEndTime() {
        // Finds the start, duration and end fields by substring match on pushfiled or operation
        // and, when the duration at selectedIndex is a number of at least 1, moves the end date to
        // start plus that many days.
        for (int i = 0; i < releaseItems.size(); i++) {
            if (releaseItems.get(i).getPushfiled().contains("kssj")
                    || releaseItems.get(i).getOperation().contains("qjkssj")) {
                // Because "qjkssj" contains "kssj" and the branches are exclusive, a field
                // matching a start pattern is never counted as a duration or end field. A later
                // match overwrites an earlier one, so the last matching item wins.
                startTimeIndex = i;
            } else if (releaseItems.get(i).getPushfiled().contains("qjts")
                    || releaseItems.get(i).getPushfiled().contains("ccts")
                    || releaseItems.get(i).getOperation().contains("qjts")) {
                durationIndex = i;
            } else if (releaseItems.get(i).getPushfiled().contains("jssj")
                    || releaseItems.get(i).getOperation().contains("qjjssj")) {
                endTimeIndex = i;
            }
        }


        if (endTimeIndex > -1) {
            //说明有结束时间
            if (releaseItems.get(endTimeIndex).getPushfiled().contains("jssj")
                    || releaseItems.get(endTimeIndex).getOperation().contains("qjjssj")) {
                // The duration is read from selectedIndex, so callers must point it at the
                // duration field; a non-numeric value throws from parseDouble.
                String duration = releaseItems.get(selectedIndex).getDefaultValue();
                if (!TextUtils.isEmpty(duration)) {
                    // Values below 1 leave the end date untouched here; fractional durations are
                    // handled by the calendar callback in openItemEditor.
                    double days = Double.parseDouble(duration);
                    if (days >= 1) {
                        //大于一天,在开始时间上面加上天数，减去不满足的天数计算
                        if (!TextUtils.isEmpty(releaseItems.get(endTimeIndex).getDayJssj())) {
                            // dayJssj is subtracted before the shift. For example, duration "3"
                            // with dayJssj "1" gives 2, and "2.5" with no dayJssj gives 2 after
                            // the int cast below.
                            days = days - Integer.parseInt(releaseItems.get(endTimeIndex).getDayJssj());
                        }
                        // startTimeIndex must already have been found; an empty start value ends
                        // the method without changing anything.
                        String startTime = releaseItems.get(startTimeIndex).getDefaultValue();
                        String format;
                        if ("date".equals(releaseItems.get(startTimeIndex).getIndexType())) {
                            format = "yyyy-MM-dd";
                        } else {
                            format = "yyyy-MM-dd HH:mm";
                        }
                        if (TextUtils.isEmpty(startTime)) {
                            return;
                        }
                        // The start value, its pattern, Calendar.DAY_OF_MONTH and the whole-day
                        // count are passed to com.ab.d.d.a, and the returned string becomes the
                        // new end value.
                        String newEndTime = com.ab.d.d.a(startTime, format, Calendar.DAY_OF_MONTH, (int) days);
                        // For a qjjssj end field the result is parsed back and its clock is set to
                        // 18:00, the same end hour the calendar callback uses. If parsing gives
                        // null, the unchanged string is kept.
                        if ("qjjssj".equals(releaseItems.get(endTimeIndex).getPushfiled())
                                || releaseItems.get(endTimeIndex).getOperation().indexOf("qjjssj") != -1) {
                            //直接添加时分
                            Calendar calendar = Calendar.getInstance();
                            Date apendDate = com.ab.d.d.a(newEndTime, format);
                            if (apendDate != null) {
                                calendar.setTime(apendDate);
                                calendar.set(Calendar.HOUR_OF_DAY, 18);
                                calendar.set(Calendar.MINUTE, 0);
                                newEndTime = com.ab.d.d.a(calendar.getTime(), format);
                            }
                        }

                        // Both shown and stored end values are updated, and only that row is
                        // refreshed.
                        releaseItems.get(endTimeIndex).setDefaultValue(newEndTime);
                        releaseItems.get(endTimeIndex).setMdefaultValue(newEndTime);
                        adapter.notifyItemChanged(endTimeIndex);
                    }
                }
            }
        }
    }


    /**
     * Routes child results by request code; anything other than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeEdit) {
                // The edit result first replaces the shown value as plain text; choice fields then
                // overwrite it from the returned selection list below.
                String content = data.getStringExtra("content");
                ReleaseBean releaseBean = releaseItems.get(selectedIndex);
                String field = releaseBean.getIndexType();
                //点击之后直接更新默认值
                releaseItems.get(selectedIndex).setDefaultValue(content);
                if ("select".equals(field) || "radio".equals(field) || "checkbox".equals(field)) {
                    String pushFiled;
                    pushFiled = releaseBean.getPushfiled();
                    String mdefaultValue = releaseBean.getMdefaultValue();

                    // A stored keyword containing the user keyword marks a user-picker field, the
                    // same test openItemEditor uses to open the person picker.
                    if (mdefaultValue != null && releaseBean.getMdefaultValue().contains("用户")) {
                        //选人
                        List<ReleaseUserBean> sUserList = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");
                        if (sUserList != null && sUserList.size() > 0) {

                            // The picked users are stored so that the next visit to this field
                            // preselects them.
                            selectedUsersMap.put(pushFiled, sUserList);

                            StringBuffer mplace = new StringBuffer();
                            StringBuffer userNameBuff = new StringBuffer();
                            // Multi-select users: ids are followed by formatType each time and
                            // names by a comma, then the trailing separators are cut. With ";" and
                            // ids 01 and 02, mplace goes from "01;02;" to "01;02". Without a
                            // linkfield mplace stays empty and the id is left as it was.
                            if ("checkbox".equals(field)) {
                                for (int j = 0; j < sUserList.size(); j++) {
                                    ReleaseUserBean item = sUserList.get(j);
                                    if (!TextUtils.isEmpty(releaseBean.getLinkfield())) {
                                        //说明取id
                                        mplace.append(item.getZgh());
                                        mplace.append(releaseBean.getFormatType());
                                    }

                                    userNameBuff.append(item.getXm());
                                    userNameBuff.append(",");
                                }
                                if (userNameBuff.length() > 0) {
                                    userNameBuff.deleteCharAt(userNameBuff.length() - 1);
                                }

                                // formatType.length() characters are cut so that separators longer
                                // than one character are removed whole.
                                for (int i = 0; i < releaseBean.getFormatType().length(); i++) {
                                    if (mplace.length() > 0) {
                                        mplace.deleteCharAt(mplace.length() - 1);
                                    }
                                }
                            } else {
                                // Single-select users: only the first picked user is used.
                                sUserList = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");
                                if (sUserList != null && sUserList.size() > 0) {
                                    selectedUsersMap.put(pushFiled, sUserList);
                                    ReleaseUserBean item = sUserList.get(0);
                                    if (!TextUtils.isEmpty(releaseBean.getLinkfield())) {
                                        //说明取id
                                        mplace.append(item.getZgh());
                                    }
                                    userNameBuff.append(item.getXm());
                                    //若是加签
                                    if (isAdditional) {
                                        fillUserInfo(item);
                                    } else {
                                        if (!TextUtils.isEmpty(releaseBean.getAssociatefiled())) {
                                            if (releaseBean.getAssociatefiled().contains(",")) {
                                                String filed = releaseBean.getAssociatefiled();
                                                String[] fields = filed.split(",");
                                                for (int i = 0; i < fields.length; i++) {
                                                    // Each listed index is parsed and its
                                                    // associatefiledvalue code picks which user property
                                                    // it receives. Codes 3 and 4 always store an id,
                                                    // while codes 6 to 9 store one only when the target
                                                    // has a linkfield. A non-numeric index throws.
                                                    int index = Integer.parseInt(fields[i]);
                                                    String lx = releaseItems.get(index).getAssociatefiledvalue();
                                                    String lf = releaseItems.get(index).getLinkfield();
                                                    switch (lx) {
                                                        case "1":
                                                            releaseItems.get(index).setDefaultValue(item.getLxfs());
                                                            break;
                                                        case "2":
                                                            releaseItems.get(index).setDefaultValue(item.getYx());
                                                            break;
                                                        case "3":
                                                            releaseItems.get(index).setDefaultValue(item.getBmmc());
                                                            releaseItems.get(index).setMdefaultValueId(item.getBmdm());
                                                            break;
                                                        case "4":
                                                            releaseItems.get(index).setDefaultValue(item.getXbm() == 1 ? "" : "");
                                                            releaseItems.get(index).setMdefaultValueId(item.getXbm() + "");
                                                            break;
                                                        case "5":
                                                            releaseItems.get(index).setDefaultValue(item.getCsrq());
                                                            break;
                                                        case "6":
                                                            releaseItems.get(index).setDefaultValue(item.getZzmmmc());
                                                            if (!TextUtils.isEmpty(lf)) {
                                                                releaseItems.get(index).setMdefaultValueId(item.getZzmmm());
                                                            }
                                                            break;
                                                        case "7":
                                                            releaseItems.get(index).setDefaultValue(item.getZwmc());
                                                            if (!TextUtils.isEmpty(lf)) {
                                                                releaseItems.get(index).setMdefaultValueId(item.getZwdm());
                                                            }
                                                            break;
                                                        case "8":
                                                            releaseItems.get(index).setDefaultValue(item.getZyjszwjb());
                                                            if (!TextUtils.isEmpty(lf)) {
                                                                releaseItems.get(index).setMdefaultValueId(item.getZyjszwm());
                                                            }
                                                            break;
                                                        case "9":
                                                            releaseItems.get(index).setDefaultValue(item.getDzzwjmc());
                                                            if (!TextUtils.isEmpty(lf)) {
                                                                releaseItems.get(index).setMdefaultValueId(item.getDzzwjbm());
                                                            }
                                                            break;
                                                        case "10":
                                                            releaseItems.get(index).setDefaultValue(item.getZjgm());
                                                            break;
                                                    }

                                                    // Each associated row is refreshed on its own as
                                                    // soon as it is written.
                                                    adapter.notifyItemChanged(index);
                                                }

                                            } else {
                                                // Same code mapping as the comma branch, for a
                                                // single associated index.
                                                int index = Integer.parseInt(releaseBean.getAssociatefiled());
                                                String lf = releaseItems.get(index).getLinkfield();
                                                String lx = releaseItems.get(index).getAssociatefiledvalue();
                                                switch (lx) {
                                                    case "1":
                                                        releaseItems.get(index).setDefaultValue(item.getLxfs());
                                                        break;
                                                    case "2":
                                                        releaseItems.get(index).setDefaultValue(item.getYx());
                                                        break;
                                                    case "3":
                                                        releaseItems.get(index).setDefaultValue(item.getBmmc());

                                                        releaseItems.get(index).setMdefaultValueId(item.getBmdm());
                                                        break;
                                                    case "4":
                                                        releaseItems.get(index).setDefaultValue(item.getXbm() == 1 ? "" : "");
                                                        releaseItems.get(index).setMdefaultValueId(item.getXbm() + "");
                                                        break;
                                                    case "5":
                                                        releaseItems.get(index).setDefaultValue(item.getCsrq());
                                                        break;
                                                    case "6":
                                                        releaseItems.get(index).setDefaultValue(item.getZzmmmc());
                                                        if (!TextUtils.isEmpty(lf)) {
                                                            releaseItems.get(index).setMdefaultValueId(item.getZzmmm());
                                                        }
                                                        break;
                                                    case "7":
                                                        releaseItems.get(index).setDefaultValue(item.getZwmc());
                                                        if (!TextUtils.isEmpty(lf)) {
                                                            releaseItems.get(index).setMdefaultValueId(item.getZwdm());
                                                        }
                                                        break;
                                                    case "8":
                                                        releaseItems.get(index).setDefaultValue(item.getZyjszwjb());
                                                        if (!TextUtils.isEmpty(lf)) {
                                                            releaseItems.get(index).setMdefaultValueId(item.getZyjszwm());
                                                        }
                                                        break;
                                                    case "9":
                                                        releaseItems.get(index).setDefaultValue(item.getDzzwjmc());
                                                        if (!TextUtils.isEmpty(lf)) {
                                                            releaseItems.get(index).setMdefaultValueId(item.getDzzwjbm());
                                                        }
                                                        break;
                                                    case "10":
                                                        releaseItems.get(index).setDefaultValue(item.getZjgm());
                                                        break;
                                                }

                                                adapter.notifyItemChanged(index);
                                            }
                                        }
                                    }
                                }
                            }

                            // Empty buffers do not overwrite anything, so a selection without
                            // names keeps the raw text set from "content".
                            if (mplace.length() > 0) {
                                releaseItems.get(selectedIndex).setMdefaultValueId(mplace.toString());
                            }
                            if (userNameBuff.length() > 0) {
                                releaseItems.get(selectedIndex).setDefaultValue(userNameBuff.toString());
                            }
                        }
                    } else {
                        // Non-user choice fields get back a list of ValueBean options.
                        List<ValueBean> selectedList = (List<ValueBean>) data.getSerializableExtra("selectList");
                        if (selectedList != null && selectedList.size() > 0) {
                            StringBuffer mplace = new StringBuffer();
                            StringBuffer keyBuf = new StringBuffer();
                            // Multi-select values: with a linkfield, formatType follows every
                            // value including the last; with local options it goes only between
                            // values. For values 1 and 2 with "," the linked form is "1,2," and
                            // the option form "1,2". Keys are always joined with formatType
                            // between items only.
                            if ("checkbox".equals(field)) {
                                for (int i = 0; i < selectedList.size(); i++) {
                                    ValueBean item = selectedList.get(i);
                                    if (!TextUtils.isEmpty(releaseBean.getLinkfield())) {
                                        //说明取关联字段的id
                                        mplace.append(item.getValue());
                                        mplace.append(releaseBean.getFormatType());
                                    } else if (releaseBean.getContent() != null && releaseBean.getContent().size() > 0) {
                                        //不是关联字段，下拉拼接多选
                                        mplace.append(item.getValue());
                                        if (i < selectedList.size() - 1) {
                                            mplace.append(releaseBean.getFormatType());
                                        }
                                    }
                                    keyBuf.append(item.getKey());
                                    if (i < selectedList.size() - 1) {
                                        keyBuf.append(releaseBean.getFormatType());
                                    }
                                }
                            } else {
                                //单选只获取第一个值
                                ValueBean item = selectedList.get(0);
                                // Single choice keeps only the first returned option; its value
                                // becomes the id when there is a linkfield or local options.
                                if (!TextUtils.isEmpty(releaseBean.getLinkfield())) {
                                    //说明取关联字段的id
                                    mplace.append(item.getValue());
                                } else if (releaseBean.getContent() != null && releaseBean.getContent().size() > 0) {
                                    mplace.append(item.getValue());
                                }
                                keyBuf.append(item.getKey());
                                // A changed duration choice moves the end date at once;
                                // selectedIndex still points at this duration field, which is the
                                // index updateEndTime reads.
                                if ("ccts".equals(releaseBean.getPushfiled())
                                        || "qjts".equals(releaseBean.getPushfiled()) ||
                                        "syts".equals(releaseBean.getPushfiled())
                                        || releaseBean.getOperation().contains("qjts")) {
                                    //若是开始结束判断哪一个日期选择框先
                                    updateEndTime();
                                }
                            }

                            if (mplace.length() > 0) {
                                releaseItems.get(selectedIndex).setMdefaultValueId(mplace.toString());
                                String fixedvalue = releaseItems.get(selectedIndex).getFixedvalue();
                                if (!TextUtils.isEmpty(fixedvalue)) {
                                    // Only the fixed values "1" and "0" are re-checked here: a
                                    // matching id enables Next and any other id disables it.
                                    if ("1".equals(fixedvalue) || "0".equals(fixedvalue)) {
                                        if (mplace.toString().equals(fixedvalue)) {
                                            nextButton.setEnabled(true);
                                        } else {
                                            nextButton.setEnabled(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Every edit result refreshes its row and then recomputes all formula fields,
                // because any edited field may be an operand.
                adapter.notifyItemChanged(selectedIndex);
                operationList();
            } else if (requestCode == requestCodeUploadFiles) {
                // New uploads are appended and the preview opens straight away with the whole
                // list; the preview result then replaces it.
                List<UploadFileBean> list = (List<UploadFileBean>) data.getSerializableExtra("uploadFileList");
                if (list != null) {
                    uploadFiles.addAll(list);
                }

                Intent intent = new Intent(this, MobileOfficeUploadFilePreviewActivity.class);
                intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(intent, requestCodePreview);
            } else if (requestCode == requestCodePreview) {
                // The preview returns the files still wanted, which replace the list before the
                // label count is updated.
                List<UploadFileBean> selectedFiles = (List<UploadFileBean>) data.getSerializableExtra("previewFileList");
                if (selectedFiles != null) {
                    uploadFiles.clear();
                    uploadFiles.addAll(selectedFiles);
                }

                refreshUploadText();
            } else if (requestCode == requestCodeFjb) {
                // The returned middle-table entries replace the previous ones, and the label shows
                // how many there are.
                List<FjbEventBean> inputList = (List<FjbEventBean>) data.getSerializableExtra("fjbInputList");
                if (inputList != null) {
                    fjbInputList.clear();
                    fjbInputList.addAll(inputList);
                }
                if (TextUtils.isEmpty(fjbTitle)) {
                    fjbTitle = "";
                }
                if (fjbInputList.size() > 0) {
                    fjbTextView.setText(fjbInputList.size() + "" + fjbTitle + "" + fjbTitle);
                } else {
                    fjbTextView.setText("" + fjbTitle);
                }

            } else if (requestCode == requestCodeFinish) {
                // Once the note list finishes with OK, this screen finishes with OK as well,
                // passing the result up to its own caller.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 加签后部分信息自动填入
     */
    private void fillUserInfo(ReleaseUserBean item) {
        // Added-signer helper that scans every field, not just the associated ones, and fills it
        // from the chosen user according to its associatefiledvalue code; fields with codes
        // outside 1 to 10 are left alone.
        for (int i = 0; i < releaseItems.size(); i++) {
            String lx = releaseItems.get(i).getAssociatefiledvalue();
            String lf = releaseItems.get(i).getLinkfield();
            // Codes 3 and 4 always set an id, while codes 6 to 9 set one only for fields with a
            // linkfield, the same rule as the associated-field path in onActivityResult.
            switch (lx) {
                case "1":
                    releaseItems.get(i).setDefaultValue(item.getLxfs());
                    break;
                case "2":
                    releaseItems.get(i).setDefaultValue(item.getYx());
                    break;
                case "3":
                    releaseItems.get(i).setDefaultValue(item.getBmmc());
                    releaseItems.get(i).setMdefaultValueId(item.getBmdm());
                    break;
                case "4":
                    releaseItems.get(i).setDefaultValue(item.getXbm() == 1 ? "" : "");
                    releaseItems.get(i).setMdefaultValueId(item.getXbm() + "");
                    break;
                case "5":
                    releaseItems.get(i).setDefaultValue(item.getCsrq());
                    break;
                case "6":
                    releaseItems.get(i).setDefaultValue(item.getZzmmmc());
                    if (!TextUtils.isEmpty(lf)) {
                        releaseItems.get(i).setMdefaultValueId(item.getZzmmm());
                    }
                    break;
                case "7":
                    releaseItems.get(i).setDefaultValue(item.getZwmc());
                    if (!TextUtils.isEmpty(lf)) {
                        releaseItems.get(i).setMdefaultValueId(item.getZwdm());
                    }
                    break;
                case "8":
                    releaseItems.get(i).setDefaultValue(item.getZyjszwjb());
                    if (!TextUtils.isEmpty(lf)) {
                        releaseItems.get(i).setMdefaultValueId(item.getZyjszwm());
                    }
                    break;
                case "9":
                    releaseItems.get(i).setDefaultValue(item.getDzzwjmc());
                    if (!TextUtils.isEmpty(lf)) {
                        releaseItems.get(i).setMdefaultValueId(item.getDzzwjbm());
                    }
                    break;
                case "10":
                    releaseItems.get(i).setDefaultValue(item.getZjgm());
                    break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The label shows the attachment count only when at least one file exists.
     */
    private void refreshUploadText() {
        if (uploadFiles.size() > 0) {
            uploadFileTextView.setText(uploadFiles.size() + "\u4e2a\u9644\u4ef6|\u70b9\u51fb\u4e0a\u4f20\u9644\u4ef6");
        } else {
            uploadFileTextView.setText("\u70b9\u51fb\u4e0a\u4f20\u9644\u4ef6");
        }
    }

    /**
     * Opens the editor that matches the field's index type, but only for fields whose isEdit is 1.
     * Date fields get a dialog whose callback writes back directly; list and text fields start a
     * child activity whose result arrives in onActivityResult under requestCodeEdit.
     */
    private void openItemEditor(int position) {
        // This calendar holds the moment the editor opened; the callbacks below compare against it
        // and later reuse it for arithmetic.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // selectedIndex is set first so that both the dialog callbacks and onActivityResult write
        // to this item.
        selectedIndex = position;
        //radio ,checkbox 列表选择 dateTime,date 日期选择 text,textarea 文本输入
        final ReleaseBean releaseBean = releaseItems.get(selectedIndex);
        final String field = releaseBean.getIndexType();
        String value = releaseBean.getMdefaultValue();
        switch (field) {
            case "date":
            case "dateTime":
                // Date fields that are not editable fall through with no dialog.
                if (releaseBean.getIsEdit() == 1) {
                    // The start-and-end range picker is used only when a timerange is set and
                    // updateEndTime has already found both start and end fields; otherwise the
                    // single calendar dialog below is used.
                    if (!TextUtils.isEmpty(releaseBean.getTimerange()) && endTimeIndex != -1 && startTimeIndex != -1) {
                        // timerange has the form min,max,step, so "08:00,18:00,30" gives limits
                        // 08:00 and 18:00 with step 30. Fewer than three parts throw, and a
                        // non-integer step throws from parseInt.
                        String[] timeRange = releaseBean.getTimerange().split(",");
                        final String minTime = timeRange[0];
                        final String maxTime = timeRange[1];
                        final int timeStep = Integer.parseInt(timeRange[2]);
                        final String pushFiled = releaseBean.getPushfiled();
                        final String operation = releaseBean.getOperation();


                        dateTimePicker = null;
                        dateTimePicker = new DateTimePickerView(MobileOfficeNewMRReleasePersonInfoActivity.this);

                        String startTime;
                        String endTime;
                        // Editing the start field seeds the picker with this field as start and
                        // the end field as end; editing the end field seeds it the other way
                        // round.
                        if ("qjkssj".equals(pushFiled)
                                || operation.indexOf("qjkssj") != -1) {
                            startTime = releaseBean.getDefaultValue();
                            endTime = releaseItems.get(endTimeIndex).getDefaultValue();
                        } else {
                            startTime = releaseItems.get(startTimeIndex).getDefaultValue();
                            endTime = releaseBean.getDefaultValue();
                        }
                        // Both stored values go through com.ab.d.d.a with the date-time pattern,
                        // and those results are passed to it again with narrower patterns to seed
                        // the picker's day and its start and end hour-minute.
                        Date startTimeDate = com.ab.d.d.a(startTime, "yyyy-MM-dd HH:mm");

                        String defaultDate = com.ab.d.d.a(startTimeDate, "yyyy-MM-dd");
                        String startHourMinute = com.ab.d.d.a(startTimeDate, "HH:mm");

                        Date endTimeDate = com.ab.d.d.a(endTime, "yyyy-MM-dd HH:mm");
                        String endHourMinute = com.ab.d.d.a(endTimeDate, "HH:mm");
                        // Defaults, range, step, title and start time must all be set before init
                        // builds the picker.
                        dateTimePicker.setDefaultValues(defaultDate, startHourMinute, endHourMinute);
                        dateTimePicker.setRange(minTime, maxTime, "HH:mm");
                        dateTimePicker.setStep(timeStep);
                        dateTimePicker.setTitle("");
                        dateTimePicker.setStartTime(calendar.getTime(), 10);
                        dateTimePicker.init();

                        dateTimePicker.setOnRangeSelectedListener(new DateTimePickerView.DateRangeListener() {
                            @Override
                            public void onDateRangeSelected(Date startDate, Date endDate) {
                                // The value from com.ab.d.d.c is divided by 480, the factor the
                                // calendar path multiplies a fractional duration by before adding
                                // it as Calendar.MINUTE. So 240 gives 0.5, and 960 gives 2.0.
                                double days = com.ab.d.d.c(endDate.getTime(), startDate.getTime()) / 480.0;
                                String sDate = com.ab.d.d.a(startDate, "yyyy-MM-dd HH:mm");
                                String eDate = com.ab.d.d.a(endDate, "yyyy-MM-dd HH:mm");
                                // The edited field takes the start or the end of the chosen range,
                                // by whether its pushfiled contains "kssj" or "jssj".
                                if (pushFiled.contains("kssj")) {
                                    //日期选择框点击保存后需要重新赋值
                                    releaseItems.get(selectedIndex).setDefaultValue(sDate);
                                    releaseItems.get(selectedIndex).setMdefaultValue(sDate);
                                } else if (pushFiled.contains("jssj")) {
                                    releaseItems.get(selectedIndex).setDefaultValue(eDate);
                                    releaseItems.get(selectedIndex).setMdefaultValue(eDate);
                                }

                                // A start-field edit rewrites the duration and the end field.
                                // Durations below 1 keep two decimals through
                                // StringHelper.formatTwoDecimals, and larger ones are cut to whole
                                // numbers, so 1.25 becomes "1".
                                if ("qjkssj".equals(pushFiled) || operation.indexOf("qjkssj") != -1) {
                                    //需要改变时长
                                    if (days < 1) {
                                        String sHours = StringHelper.formatTwoDecimals(days);
                                        releaseItems.get(durationIndex).setDefaultValue(sHours);
                                        releaseItems.get(durationIndex).setMdefaultValue(sHours);
                                    } else {
                                        int ihours = (int) days;
                                        releaseItems.get(durationIndex).setDefaultValue(ihours + "");
                                        releaseItems.get(durationIndex).setMdefaultValue(ihours + "");
                                    }
                                    //更新结束时间
                                    releaseItems.get(endTimeIndex).setDefaultValue(eDate);
                                    releaseItems.get(endTimeIndex).setMdefaultValue(eDate);

                                } else if ("qjjssj".equals(pushFiled) || operation.indexOf("qjjssj") != -1) {
                                    //更新开始时间和时长
                                    releaseItems.get(startTimeIndex).setDefaultValue(sDate);
                                    releaseItems.get(startTimeIndex).setMdefaultValue(sDate);
                                    // An end-field edit rewrites the start field and the duration
                                    // with the same rounding rule.
                                    if (days < 1) {
                                        String sHours = StringHelper.formatTwoDecimals(days);
                                        releaseItems.get(durationIndex).setDefaultValue(sHours);
                                        releaseItems.get(durationIndex).setMdefaultValue(sHours);
                                    } else {
                                        int ihours = (int) days;
                                        releaseItems.get(durationIndex).setDefaultValue(ihours + "");
                                        releaseItems.get(durationIndex).setMdefaultValue(ihours + "");
                                    }
                                }


                                // Several rows can change at once, so the whole list is refreshed.
                                adapter.notifyDataSetChanged();
                            }
                        });

                        dateTimePicker.show();

                    } else {
                        // The keyboard is hidden before the calendar dialog opens so it does not
                        // cover the dialog.
                        DeviceUtils.hideKeyboardForView(titleTextView);
                        calendarDialog = null;
                        calendarDialog = new CalendarViewDialog(MobileOfficeNewMRReleasePersonInfoActivity.this);
                        calendarDialog.setHeaderText(releaseBean.getIndexName());

                        // The first three numbers returned are joined with "." into
                        // currentDateTime, which is used below as the boundary for disabled and
                        // marked ranges.
                        int[] currentDate = com.othershe.calendarview.c.a.a();
                        final String currentDateTime = currentDate[0] + "." + currentDate[1] + "." + currentDate[2];

                        String pattern = "";
                        // Date fields hide the time part. Date-time fields split the stored value
                        // at the first space into date and time, and apply timerange limits when
                        // present.
                        if ("date".equals(field)) {
                            calendarDialog.setTimeVisible(false)
                                    .setSelectedDate(releaseBean.getDefaultValue(), "");

                            pattern = "yyyy-MM-dd";
                        } else if ("dateTime".equals(field)) {
                            if (!TextUtils.isEmpty(releaseBean.getDefaultValue())) {
                                String defaultTime = releaseBean.getDefaultValue();
                                String[] dateTimeArray = defaultTime.split(" ");
                                if (dateTimeArray != null && dateTimeArray.length >= 1) {
                                    calendarDialog.setSelectedDate(dateTimeArray[0], dateTimeArray.length > 1 ? dateTimeArray[1] : "");
                                }
                            }

                            calendarDialog.setTimeVisible(true);
                            pattern = "yyyy-MM-dd HH:mm";
                            if (!TextUtils.isEmpty(releaseBean.getTimerange())) {
                                String[] timeRange = releaseBean.getTimerange().split(",");
                                String start = timeRange[0];
                                String end = timeRange[1];
                                int step = Integer.parseInt(timeRange[2]);
                                calendarDialog.setTimeRange(start, end, "HH:mm");
                                calendarDialog.setTimeInterval(step);
                            }
                        }
                        final String format = pattern;

                        final String pushFiled = releaseBean.getPushfiled();
                        final String operation = releaseBean.getOperation();

                        // cjgzsj and csny get null and today as their disabled bounds, while kssj
                        // gets today and null; the selection callback also enforces the matching
                        // before-or-after rule.
                        if ("cjgzsj".equals(pushFiled)
                                || "csny".equals(pushFiled)) {
                            calendarDialog.setDisabledRange(null, currentDateTime);
                        } else if ("kssj".equals(pushFiled)) {
                            calendarDialog.setDisabledRange(currentDateTime, null);
                        }

                        String vb = releaseBean.getValidatetype();
                        // Validate types 5, 7 and 9 mark and disable one side of today, while 6, 8
                        // and 10 use the opposite side; other types add no limit.
                        switch (vb) {
                            case "5":
                            case "7":
                            case "9":
                                calendarDialog.setMarkRange("", currentDateTime)
                                        .setDisabledRange(null, currentDateTime);
                                break;
                            case "6":
                            case "8":
                            case "10":
                                calendarDialog.setMarkRange(currentDateTime, "")
                                        .setDisabledRange(currentDateTime, null);
                                break;
                        }

                        // Parses with the field's pattern; dateTime fields use the minute pattern
                        // and date fields the day pattern.
                        final SimpleDateFormat dateFormat = new SimpleDateFormat(format);

                        calendarDialog.loadCalendar();
                        calendarDialog.show();

                        calendarDialog.setDateListener(new CalendarViewDialog.DateSelectListener() {
                            @Override
                            public void onDateSelected(Date date) {
                                // day is the open-time moment as returned by com.ab.d.d.a for this
                                // pattern and parsed back. If parsing fails, day stays null and
                                // both checks below are skipped.
                                Date day = null;
                                try {
                                    day = dateFormat.parse(com.ab.d.d.a(calendar.getTime(), format));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                //只能选之后
                                if ("kssj".equals(pushFiled) && day != null && date.before(day)) {
                                    // A rejected date leaves the dialog open, because the return
                                    // comes before dismiss.
                                    ToastHelper.getInstance().showToast(MobileOfficeNewMRReleasePersonInfoActivity.this, "\u8bf7\u9009\u62e9\u5f53\u524d\u65f6\u95f4\u4e4b\u540e\u7684\u65f6\u95f4,\u8bf7\u91cd\u65b0\u9009\u62e9!");
                                    return;
                                }

                                //只能选之前
                                if (("cjgzsj".equals(pushFiled)
                                        || "csny".equals(pushFiled)) && day != null && date.after(day)) {
                                    // Fields that must lie in the past reject dates after the
                                    // reference moment.
                                    ToastHelper.getInstance().showToast(MobileOfficeNewMRReleasePersonInfoActivity.this, "\u8bf7\u9009\u62e9\u5f53\u524d\u65f6\u95f4\u4e4b\u524d\u7684\u65f6\u95f4,\u8bf7\u91cd\u65b0\u9009\u62e9!");
                                    return;
                                }

                                // Leave start and end fields reject any clock time after 18:00:
                                // 18:00 passes, while 18:01 and 19:00 are rejected.
                                if ("qjjssj".equals(pushFiled)
                                        || "qjkssj".equals(pushFiled)
                                        || operation.indexOf("qjkssj") != -1
                                        || operation.indexOf("qjjssj") != -1) {
                                    calendar.setTime(date);
                                    int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                                    int nowMinute = calendar.get(Calendar.MINUTE);
                                    //判断选中的当天时间
                                    if (nowHour > 18 || (nowHour == 18 && nowMinute > 0)) {
                                        ToastHelper.getInstance().showToast(MobileOfficeNewMRReleasePersonInfoActivity.this, "\u8bf7\u9009\u62e918\u70b9\u4e4b\u524d\u7684\u65f6\u95f4!");
                                        return;
                                    }
                                }

                                // Only an accepted date closes the dialog; the new string always
                                // becomes the shown value and, for end-type fields, the stored
                                // value as well.
                                calendarDialog.dismiss();
                                //更新界面
                                String newDate = com.ab.d.d.a(date, format);
                                releaseItems.get(selectedIndex).setDefaultValue(newDate);
                                if (operation.indexOf("qjkssj") != -1 || "jssj".equals(pushFiled) || operation.indexOf("qjjssj") != -1) {
                                    releaseItems.get(selectedIndex).setMdefaultValue(newDate);
                                }


                                //选择了开始或者结束,需要更新时长
                                if (endTimeIndex > -1
                                        && ("kssj".equals(releaseItems.get(selectedIndex).getPushfiled())
                                        || "qjkssj".equals(releaseItems.get(selectedIndex).getPushfiled())
                                        || operation.indexOf("qjkssj") != -1)) {
                                    // A changed start field moves the end by the current duration,
                                    // so durationIndex must have been found by updateEndTime; an
                                    // empty duration leaves the end unchanged.
                                    String duration = releaseItems.get(durationIndex).getDefaultValue();
                                    if (!TextUtils.isEmpty(duration)) {
                                        double dDury = Double.parseDouble(duration);
                                        int dury;
                                        int gap;
                                        // A fraction of a day is added in minutes: 0.5 becomes 240
                                        // with Calendar.MINUTE. A whole count is added in days
                                        // after subtracting dayJssj, so 3 with dayJssj 1 gives 2
                                        // with Calendar.DAY_OF_MONTH.
                                        if (dDury < 1) {
                                            //以分钟为单位
                                            gap = Calendar.MINUTE;
                                            dury = (int) (dDury * 480);
                                        } else {
                                            //以天为单位
                                            gap = Calendar.DAY_OF_MONTH;
                                            dury = (int) dDury;
                                            if (!TextUtils.isEmpty(releaseItems.get(durationIndex).getDayJssj())) {
                                                dury = dury - Integer.parseInt(releaseItems.get(durationIndex).getDayJssj());
                                            }
                                        }

                                        // The new start, its pattern, the chosen field and the
                                        // amount are passed to com.ab.d.d.a, and the returned
                                        // string becomes the end value.
                                        String endTime = com.ab.d.d.a(newDate, format, gap, dury);
                                        if ("dateTime".equals(field)) {
                                            // For date-time fields whose end is qjjssj, the clock
                                            // is set to 18:00; a parse failure keeps the computed
                                            // end as it is.
                                            if ("qjjssj".equals(releaseItems.get(endTimeIndex).getPushfiled())
                                                    || operation.indexOf("qjjssj") != -1) {
                                                //设置默认结束时间为18点
                                                try {
                                                    calendar.setTime(dateFormat.parse(endTime));
                                                    calendar.set(Calendar.HOUR_OF_DAY, 18);
                                                    calendar.set(Calendar.MINUTE, 0);
                                                    endTime = dateFormat.format(calendar.getTime());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // For a fractional duration on a start field, the duration
                                        // text is also rewritten.
                                        if (dDury < 1) {
                                            if ("qjkssj".equals(pushFiled)
                                                    || operation.indexOf("qjkssj") != -1) {

                                                calendar.setTime(com.ab.d.d.a(endTime, format));
                                                if (dDury > 1) {
                                                    endTime = com.ab.d.d.a(newDate, format, Calendar.DAY_OF_MONTH, 1);

                                                    releaseItems.get(startTimeIndex).setDefaultValue(endTime);
                                                    releaseItems.get(startTimeIndex).setMdefaultValue(endTime);

                                                    releaseItems.get(durationIndex).setDefaultValue("1");
                                                    releaseItems.get(durationIndex).setMdefaultValue("1");
                                                } else if (dDury == 1) {
                                                    releaseItems.get(durationIndex).setDefaultValue(((int) dDury) + "");
                                                    releaseItems.get(durationIndex).setMdefaultValue(((int) dDury) + "");
                                                } else {
                                                    // For example 0.5 is rewritten through
                                                    // StringHelper.formatTwoDecimals, so the duration
                                                    // row shows two decimals.
                                                    String sHours = StringHelper.formatTwoDecimals(dDury);
                                                    releaseItems.get(durationIndex).setDefaultValue(sHours);
                                                    releaseItems.get(durationIndex).setMdefaultValue(sHours);
                                                }
                                            }


                                        }

                                        // The end field is always rewritten in this branch, in
                                        // both shown and stored form.
                                        releaseItems.get(endTimeIndex).setDefaultValue(endTime + "");
                                        releaseItems.get(endTimeIndex).setMdefaultValue(endTime + "");
                                    }
                                }

                                // Start, duration and end rows can all change, so everything is
                                // refreshed.
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }
                }
                break;
            case "radio":
            case "checkbox":
            case "select":
                if (releaseBean.getIsEdit() == 1) {
                    Intent intent = new Intent();
                    // value is the stored keyword, so fields whose default keyword was the user
                    // keyword open the person picker with any users picked earlier.
                    if (value != null && value.contains("用户")) {
                        //用户
                        intent.setClass(MobileOfficeNewMRReleasePersonInfoActivity.this, MobileOfficeMRReleaseSelectPersonsActivity.class);
                        List<ReleaseUserBean> list = selectedUsersMap.get(releaseBean.getPushfiled());
                        if (list != null) {
                            intent.putExtra("sUserList", (Serializable) list);
                        }
                    } else {
                        // Other choice fields open the option picker with the field's options and
                        // its earlier ids.
                        intent.setClass(MobileOfficeNewMRReleasePersonInfoActivity.this, MobileOfficeSelectActivity.class);
                        if (releaseBean.getContent() != null && releaseBean.getContent().size() > 0) {
                            intent.putExtra("selectedList", (Serializable) releaseBean.getContent());
                        }
                        String mplace = releaseBean.getMdefaultValueId();
                        if (!TextUtils.isEmpty(mplace)) {
                            // Stored ids are split on formatType into ValueBeans holding only a
                            // value. For example "1;3" with ";" gives values 1 and 3, and empty
                            // pieces are dropped.
                            mplace = mplace.replace(releaseBean.getFormatType(), ",");
                            String[] strs = mplace.split(",");
                            List<ValueBean> depList = new ArrayList<>();
                            for (int s = 0; s < strs.length; s++) {
                                String str = strs[s];
                                if (!TextUtils.isEmpty(str)) {
                                    ValueBean departBean = new ValueBean();
                                    departBean.setValue(str);
                                    depList.add(departBean);
                                }
                            }
                            // Earlier ids are passed only when a shown value exists, so after the
                            // clear icon empties defaultValue the picker opens with nothing
                            // preselected.
                            if (!TextUtils.isEmpty(releaseBean.getDefaultValue()) && depList != null) {
                                intent.putExtra("sDepartList", (Serializable) depList);
                            }
                        }
                    }
                    // The field bean goes along, and the result comes back under requestCodeEdit
                    // to the item at selectedIndex.
                    intent.putExtra("releaseBean", releaseBean);
                    startActivityForResult(intent, requestCodeEdit);
                }
                break;

            // Text fields open the editor with the current text and the field's column length as
            // "inputLength".
            case "text":
            case "textarea":
                if (releaseBean.getIsEdit() == 1) {
                    Intent intent = new Intent(MobileOfficeNewMRReleasePersonInfoActivity.this, MobileOfficeEditActivity.class);
                    intent.putExtra("title", releaseBean.getIndexName());
                    intent.putExtra("content", releaseBean.getDefaultValue());
                    intent.putExtra("inputLength", releaseBean.getColumenum());
                    intent.putExtra("releaseBean", releaseBean);
                    startActivityForResult(intent, requestCodeEdit);
                }
                break;
            // Other index types have no editor.
            default:
                break;
        }
    }

    /**
     * Checks fields in list order and stops at the first failure with a toast, returning false.
     * Every check here (empty value, minimum, phone format, comparison) sits inside the required
     * branch, so optional fields are never checked.
     */
    private boolean validateInputs() {
        for (int j = 0; j < releaseItems.size(); j++) {
            String value = releaseItems.get(j).getDefaultValue();
            //是否必填
            int isMust = releaseItems.get(j).getIsMust();
            if (isMust == 1) {
                if (TextUtils.isEmpty(value)) {
                    // The field's placeholder is preferred as the error text; otherwise a message
                    // built around the field name is shown.
                    if (!TextUtils.isEmpty(releaseItems.get(j).getPlaceholder())) {
                        ToastHelper.getInstance().showToastMessage(releaseItems.get(j).getPlaceholder());
                    } else {
                        ToastHelper.getInstance().showToastMessage("" + releaseItems.get(j).getIndexName());
                    }
                    return false;
                }

                // The minimum check applies only when range equals the stored value. For example
                // range "3" with stored "3" rejects "2" and any non-number. A non-integer range
                // throws from parseInt.
                String range = releaseItems.get(j).getRange();
                String minValue = releaseItems.get(j).getMdefaultValue();
                if (!TextUtils.isEmpty(range)) {
                    if (range.equals(minValue)) {
                        int minLength = Integer.parseInt(minValue);
                        if (!StringHelper.isNumber(value) || Double.parseDouble(value) < minLength) {
                            String name = releaseItems.get(j).getIndexName();
                            ToastHelper.getInstance().showToastMessage(name + "" + minLength);
                            return false;
                        }
                    }
                }

                // Validate type 1 uses StringHelper.isMobilePhone and type 2
                // StringHelper.isPhoneNumber on the shown value.
                String vt = releaseItems.get(j).getValidatetype();
                if (!TextUtils.isEmpty(vt)) {
                    if ("1".equals(vt)) {
                        if (!StringHelper.isMobilePhone(releaseItems.get(j).getDefaultValue())) {
                            ToastHelper.getInstance().showToastMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684" + releaseItems.get(j).getIndexName() + "!");
                            return false;
                        }
                    } else if ("2".equals(vt)) {
                        if (!StringHelper.isPhoneNumber(releaseItems.get(j).getDefaultValue())) {
                            ToastHelper.getInstance().showToastMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684" + releaseItems.get(j).getIndexName() + "!");
                            return false;
                        }
                    }
                }

                String operation = releaseItems.get(j).getOperation();
                if (!TextUtils.isEmpty(operation) && !operation.contains("") &&
                        !operation.contains("") && !operation.contains("")) {
                    //有数据比较，格式为 比较字段-比较类型
                    int compareIndex = -1;
                    if (operation.contains("-")) {
                        // An operation such as "kssj-2" splits at the first "-" into the pushfiled
                        // "kssj" to compare against and the code "2".
                        String markStr = operation.substring(operation.indexOf("-") + 1, operation.length());
                        String indexStr = operation.substring(0, operation.indexOf("-"));
                        for (int i = 0; i < releaseItems.size(); i++) {
                            if (releaseItems.get(i).getPushfiled().equals(indexStr)) {
                                compareIndex = i;
                                break;
                            }
                        }
                        // The partner field is the first item whose pushfiled equals the name
                        // before the dash; each side is parsed with the pattern of its own index
                        // type.
                        if (compareIndex > -1) {
                            if ("dateTime".equals(releaseItems.get(j).getIndexType())
                                    || "date".equals(releaseItems.get(j).getIndexType())) {
                                String pattern;
                                String selectedType = releaseItems.get(j).getIndexType();
                                if ("dateTime".equals(selectedType)) {
                                    pattern = "yyyy-MM-dd HH:mm";
                                } else {
                                    pattern = "yyyy-MM-dd";
                                }
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(com.ab.d.d.a(releaseItems.get(j).getDefaultValue(), pattern));
                                Date startDate = calendar.getTime();

                                String compareType = releaseItems.get(compareIndex).getIndexType();
                                if ("dateTime".equals(compareType)) {
                                    pattern = "yyyy-MM-dd HH:mm";
                                } else {
                                    pattern = "yyyy-MM-dd";
                                }
                                calendar.setTime(com.ab.d.d.a(releaseItems.get(compareIndex).getDefaultValue(), pattern));
                                Date endDate = calendar.getTime();

                                // Codes 1 to 5 require this field to be after, not before, before,
                                // not after, or equal to the partner field, respectively.
                                switch (markStr) {
                                    case "1":
                                        if (!startDate.after(endDate)) {
                                            ToastHelper.getInstance().showToastMessage(releaseItems.get(j).getIndexName() + "" + releaseItems.get(compareIndex).getIndexName() + "!");
                                            return false;
                                        }
                                        break;
                                    case "2"://大于等于
                                        if (startDate.before(endDate)) {
                                            ToastHelper.getInstance().showToastMessage(releaseItems.get(j).getIndexName() + "\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e" + releaseItems.get(compareIndex).getIndexName() + "!");
                                            return false;
                                        }
                                        break;
                                    case "3":
                                        if (!endDate.after(startDate)) {
                                            ToastHelper.getInstance().showToastMessage(releaseItems.get(compareIndex).getIndexName() + "" + releaseItems.get(j).getIndexName() + "!");
                                            return false;
                                        }
                                        break;
                                    case "4"://小于等于
                                        if (endDate.before(startDate)) {
                                            ToastHelper.getInstance().showToastMessage(releaseItems.get(compareIndex).getIndexName() + "\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e" + releaseItems.get(j).getIndexName() + "!");
                                            return false;
                                        }
                                        break;
                                    case "5"://等于
                                        if (!endDate.equals(startDate)) {
                                            ToastHelper.getInstance().showToastMessage(releaseItems.get(compareIndex).getIndexName() + "" + releaseItems.get(j).getIndexName() + "!");
                                            return false;
                                        }
                                        break;

                                }
                            }
                        }

                    }
                }
            }
        }

        return true;
    }


    /**
     * Joins selectedItems into "field^^value" pairs separated by "=-=". Which value is sent
     * depends on whether the item has a linkfield, options, a keyword or a connectfiled.
     */
    private String buildFormContent() {
        StringBuffer appendStr = new StringBuffer();
        // 每项格式为 字段^^值，各项以=-=连接
        for (int i = 0; i < selectedItems.size(); i++) {
            ReleaseBean bean = selectedItems.get(i);
            String linkfield = bean.getLinkfield();
            // When linkfield equals pushfiled, one pair is sent: the stored id for choice types
            // and the shown value otherwise.
            if (!TextUtils.isEmpty(linkfield)) {
                if (bean.getLinkfield().equals(bean.getPushfiled())) {
                    //关联字段，则直接取code
                    appendStr.append(bean.getPushfiled());
                    appendStr.append("^^");
                    if ("radio".equals(bean.getIndexType())
                            || "select".equals(bean.getIndexType())
                            || "checkbox".equals(bean.getIndexType())) {
                        //因为多选也需要id
                        appendStr.append(bean.getMdefaultValueId() == null ? "" : bean.getMdefaultValueId());
                    } else {
                        appendStr.append(bean.getDefaultValue() == null ? "" : bean.getDefaultValue());
                    }
                } else {
                    // With a different linkfield, two pairs are sent, the id under the link name
                    // and the text under the pushfiled. For link "bmdm" with id "01" and name "X"
                    // under "bm", the result is "bmdm^^01=-=bm^^X". With no id, nothing is written
                    // for the item but the separator below still is.
                    String codeId = bean.getMdefaultValueId();
                    if (!TextUtils.isEmpty(codeId)) {
                        //说明有关联id，则需要 关联编号^^id=-=列编号^^name
                        appendStr.append(bean.getLinkfield());
                        appendStr.append("^^");
                        appendStr.append(codeId);
                        appendStr.append("=-=");
                        appendStr.append(bean.getPushfiled());
                        appendStr.append("^^");
                        appendStr.append(bean.getDefaultValue() == null ? "" : bean.getDefaultValue());
                    }
                }
            } else {
                appendStr.append(bean.getPushfiled());
                appendStr.append("^^");
                // A department keyword in the stored value sends the department id instead of its
                // name.
                if (bean.getMdefaultValue() != null && "部门".equals(bean.getMdefaultValue())) {
                    appendStr.append(bean.getMdefaultValueId());
                } else {
                    //如果有联动字段
                    if (bean.getContent() != null && bean.getContent().size() > 0) {
                        // Fields with options send their stored id, and null is sent as an empty
                        // string.
                        String zhs = bean.getMdefaultValueId();
                        if (zhs == null) {
                            zhs = "";
                        }
                        appendStr.append(zhs);
                    } else {
                        String operation = bean.getOperation();
                        // For a "#@" keyword, the part of the shown value before the first "@" is
                        // sent; end-time fields send their stored value.
                        if (!TextUtils.isEmpty(bean.getMdefaultValue()) && bean.getMdefaultValue().contains("#@")) {
                            String temp = bean.getDefaultValue();
                            appendStr.append(temp.split("@")[0]);
                        } else if (!TextUtils.isEmpty(bean.getMdefaultValue()) && ("jssj".equals(bean.getPushfiled()) || operation.indexOf("qjjssj") != -1)) {
                            appendStr.append(bean.getMdefaultValue());
                        } else if (!TextUtils.isEmpty(bean.getConnectfiled())) {
                            //编号，日期处理,有第二个connect的取值范围
                            String mplace = bean.getMdefaultValue();
                            // A connectfiled of the form "a-b" fills the template in the stored
                            // value with the shown values of fields a and b. For example "#-#"
                            // with X and Y gives "X-Y".
                            if (bean.getConnectfiled().contains("-")) {
                                String con = bean.getConnectfiled();
                                String[] cons = con.split("-");
                                for (ReleaseBean item : selectedItems) {
                                    String pushField = item.getPushfiled();
                                    if (cons[0].equals(pushField)) {
                                        cons[0] = item.getDefaultValue();
                                    }
                                    if (cons[1].equals(pushField)) {
                                        cons[1] = item.getDefaultValue();
                                    }
                                }
                                String p = mplace.replaceFirst("#", cons[0]).replaceFirst("#", cons[1]);
                                if (p == null) {
                                    p = "";
                                }
                                appendStr.append(p);
                            } else if (bean.getDefaultValue().contains("#")) {
                                String con = bean.getConnectfiled();
                                for (ReleaseBean item : selectedItems) {
                                    String pushField = item.getPushfiled();
                                    if (con.equals(pushField)) {
                                        String p = mplace.replaceFirst("#", item.getDefaultValue());
                                        if (p == null) {
                                            p = "";
                                        }
                                        appendStr.append(p);
                                    }
                                }
                            } else {
                                // A connectfiled without placeholders just sends the shown value.
                                appendStr.append(bean.getDefaultValue());
                            }
                        } else {
                            appendStr.append(bean.getDefaultValue() == null ? "" : bean.getDefaultValue());
                        }
                    }
                }
            }

            // Every item, including one that wrote nothing, adds a separator.
            appendStr.append("=-=");
        }

        // Exactly the length of the separator is cut from the end, so "a^^1=-=b^^2=-=" becomes
        // "a^^1=-=b^^2"; an empty list gives an empty string.
        for (int i = 0; i < "=-=".length(); i++) {
            if (appendStr.length() > 0) {
                appendStr.deleteCharAt(appendStr.length() - 1);
            }
        }

        LogUtils.logError("appendStr", appendStr.toString());
        return appendStr.toString();
    }

    /**
     * Each attachment becomes "name,url,zhuanurl", and the entries are joined with "=-=" in list
     * order; an empty list gives an empty string.
     */
    private String buildUploadFileString() {
        StringBuffer appendStr1 = new StringBuffer();
        for (UploadFileBean bean : uploadFiles) {
            appendStr1.append(bean.getFileName());
            appendStr1.append(",");
            appendStr1.append(bean.getUrl());
            appendStr1.append(",");
            appendStr1.append(bean.getZhuanurl());
            appendStr1.append("=-=");
        }
        for (int i = 0; i < "=-=".length(); i++) {
            if (appendStr1.length() > 0) {
                appendStr1.deleteCharAt(appendStr1.length() - 1);
            }
        }
        return appendStr1.toString();
    }

    /**
     * Joins the middle-table entry strings with "@@", with the trailing separator cut the same way
     * as in buildFormContent.
     */
    private String buildFjbString() {
        StringBuffer buffer = new StringBuffer();

        for (FjbEventBean item : fjbInputList) {
            buffer.append(item.getFjbStr());

            buffer.append("@@");
        }
        for (int i = 0; i < "@@".length(); i++) {
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
        }

        return buffer.toString();
    }

    /**
     * Opens the note list with the serialized form, attachments and middle-table string; its OK
     * result comes back as requestCodeFinish and finishes this screen too.
     */
    private void goToNoteList() {
        String content = buildFormContent();
        // The SMS choice is read from the confirm dialog's checkbox at the moment of confirming,
        // not from sendSmsFlag.
        int sendIsSms = (confirmDialog.isSmsChecked() ? 1 : 0);

        Intent intent = new Intent(this, MobileOfficeSelectedNoteListActivity.class);
        intent.putExtra("oi_id", "");
        intent.putExtra("fi_id", flowId);
        intent.putExtra("type", 0);
        intent.putExtra("in_issendsms", sendIsSms);
        intent.putExtra("content", "");
        intent.putExtra("releaseType", releaseType);
        intent.putExtra("oi_state", 1);
        intent.putExtra("oi_strs", content);
        intent.putExtra("fj", buildUploadFileString());
        intent.putExtra("ni_id", currentNodeId);
        intent.putExtra("qj_oi_id", getIntent().getStringExtra("qj_oi_id"));
        //添加法库变量
        String fjb = buildFjbString();
        LogUtils.logError("", fjb);
        intent.putExtra("fjbstr", fjb);

        startActivityForResult(intent, requestCodeFinish);
    }

    /**
     * Sends the serialized form and attachments to findTimeIfOk. The confirm dialog is shown only
     * from the callback's onSuccess, and confirming it continues to goToNoteList.
     */
    private void submitRelease() {
        String content = buildFormContent();
        String findIfOK = AppConfig.oaApiUrl + ApiMethods.findTimeIfOk;
        com.ab.http.f params = new com.ab.http.f();
        params.a("strs", content);
        params.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        params.a("in_title", getIntent().getStringExtra("title"));

        final String uploadFilesString = buildUploadFileString();
        params.a("fj", uploadFilesString);

        String departId = sharedPrefs.getString("SSEJDWM", "");
        params.a("bm", departId);

        String oiId = getIntent().getStringExtra("oi_id");
        params.a("in_oi_id", TextUtils.isEmpty(oiId) ? "" : oiId);
        params.a("in_currnode", TextUtils.isEmpty(currentNodeId) ? "" : currentNodeId);

        // The key list "strs,scode" names the parameters passed to RequestSigner.sign along with
        // the full parameter set.
        com.ab.http.f signedParams = RequestSigner.sign(params, "strs,scode");

        com.ab.http.e.a(this).a(findIfOK, false, signedParams, new HttpCallback(MobileOfficeNewMRReleasePersonInfoActivity.this, true) {
            @Override
            public void onSuccess(String info) {
                // The dialog lists the same selectedItems that were serialized, and isShowing
                // guards against stacking a second show.
                confirmDialog.setItems(selectedItems);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }

            }
        });
    }

    /**
     * Recomputes every formula field. operationfield lists operand pushfileds and operation lists
     * operators, both comma-separated, and they are folded left to right: fields "a,b,c" with
     * operators "+,*" give (a+b)*c.
     */
    public void operationList() {
        //公式
        for (int m = 0; m < releaseItems.size(); m++) {
            ReleaseBean bean = releaseItems.get(m);
            String operation = bean.getOperation();
            String operationfield = bean.getOperationfield();
            // Both lists are required, and the operation must contain one of + - * /.
            if (!TextUtils.isEmpty(operation) && !TextUtils.isEmpty(operationfield)) {
                if (operation.contains("+")
                        || operation.contains("-")
                        || operation.contains("*")
                        || operation.contains("/")) {
                    //说明有该字段
                    String[] fs = operationfield.split(",");
                    String[] os = operation.split(",");
                    // There must be fewer operators than fields, so fs[i + 1] always exists;
                    // otherwise the field is skipped.
                    if (os.length < fs.length) {
                        String operator;
                        String totalValue = null;//总计算
                        for (int i = 0; i < os.length; i++) {
                            operator = os[i];
                            //如果之前有取过默认值,默认以之前的为准
                            if (TextUtils.isEmpty(totalValue)) {
                                // The running total restarts from the current field whenever it is
                                // empty. That happens at the first step, and also after a division
                                // by a non-positive value returns an empty string.
                                totalValue = fs[i];
                            }
                            // After the first step the total is a number string, which
                            // computeOperation keeps as a literal unless a field's pushfiled
                            // equals it.
                            totalValue = computeOperation(totalValue, fs[i + 1], operator);
                        }

                        LogUtils.logError("totalValue", totalValue);
                        //在对应索引下更新字段内容
                        releaseItems.get(m).setDefaultValue(totalValue);
                        final int finalM = m;
                        // Posting the row refresh runs it on a later main-thread pass instead of
                        // inside the current pass.
                        releaseRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(finalM);
                            }
                        });
                    }
                }

            }
        }
    }


    /**
     * Resolves both operands and applies one operator. An operand that equals a field's pushfiled
     * is replaced by that field's value according to its index type and operationflag; any other
     * operand is used as a literal. For example a number field "a" showing 3 plus a counted
     * checkbox "b" showing "x,y" gives "5.0".
     */
    private String computeOperation(String totalValue, String value, String operator) {
        //total 表达总值，可能已经计算过，可能没有计算过

        for (int j = 0; j < releaseItems.size(); j++) {
            // The total operand is resolved against every field in the loop, so a later match
            // overwrites an earlier one.
            if (totalValue.equals(releaseItems.get(j).getPushfiled())) {
                String lx = releaseItems.get(j).getOperationflag();//根据operationflag取到计算标志位
                switch (releaseItems.get(j).getIndexType()) {
                    case "checkbox":
                        if (TextUtils.isEmpty(releaseItems.get(j).getDefaultValue())) {
                            totalValue = "0";
                        } else {
                            // A count is the number of comma-separated shown values, and a sum
                            // adds numeric ids split on formatType. Any other flag gives 0, and an
                            // empty shown value also gives 0.
                            if (lx.equals("count")) {
                                //若是计算个数
                                String string = releaseItems.get(j).getDefaultValue();
                                String[] checkStr = string.split(",");
                                totalValue = "" + checkStr.length;
                            } else if (lx.equals("value")) {
                                //若是计算值的和
                                String format = releaseItems.get(j).getFormatType();
                                String mplace = releaseItems.get(j).getMdefaultValueId();
                                mplace = mplace.replace(format, ",");
                                String[] strs = mplace.split(",");
                                double checkValue = 0;
                                for (int i = 0; i < strs.length; i++) {
                                    if (StringHelper.isNumber(strs[i])) {
                                        // Each addition is rounded half-up to two decimals, so ids
                                        // "1.5;2" with ";" sum to 3.5.
                                        BigDecimal a = new BigDecimal(Double.valueOf(checkValue));//checkValue为累加变量
                                        BigDecimal b = new BigDecimal(Double.valueOf(strs[i]));
                                        BigDecimal c = a.add(b);//完成运算
                                        double d = c.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();// 四舍五入保留两位小数
                                        checkValue = d;
                                    }
                                }
                                totalValue = Double.toString(checkValue);
                            } else {
                                //不用取默认值
                                totalValue = "0";
                            }

                        }

                        break;
                    case "radio":
                    case "select":
                        // For radio and select, a count of ids separated by formatType is used, or
                        // 1 when there is no separator. The value flag uses the stored id, and
                        // other flags give 0.
                        if (lx.equals("count")) {
                            String formatType = releaseItems.get(j).getFormatType();
                            String mdId = releaseItems.get(j).getMdefaultValueId();
                            if (!TextUtils.isEmpty(formatType) && mdId.contains(formatType)) {
                                String[] ids = mdId.replace(formatType, ",").split(",");
                                totalValue = "" + ids.length;
                            } else {
                                totalValue = "1";
                            }
                        } else if (lx.equals("value")) {
                            String mdId = releaseItems.get(j).getMdefaultValueId();
                            totalValue = mdId;
                        } else {
                            totalValue = "0";
                        }

                        break;
                    // Number fields have no options, so their shown value is used directly.
                    case "number":
                        //直接取默认值，因为number本身没有下拉内容
                        totalValue = releaseItems.get(j).getDefaultValue();

                        break;
                }

            }

            // The second operand is resolved the same way, except that radio and select with
            // options look up the selected option first.
            if (value.equals(releaseItems.get(j).getPushfiled())) {
                String lx = releaseItems.get(j).getOperationflag();//根据operationflag取到计算标志位
                switch (releaseItems.get(j).getIndexType()) {
                    case "checkbox":
                        if (TextUtils.isEmpty(releaseItems.get(j).getDefaultValue())) {
                            value = "0";
                        } else {
                            if (lx.equals("count")) {
                                //若是计算个数
                                String string = releaseItems.get(j).getDefaultValue();
                                String[] checkStr = string.split(",");
                                value = "" + checkStr.length;
                            } else if (lx.equals("value")) {
                                //若是计算值的和
                                String format = releaseItems.get(j).getFormatType();
                                String mplace = releaseItems.get(j).getMdefaultValueId();
                                mplace = mplace.replace(format, ",");
                                String[] strs = mplace.split(",");
                                double checkValue = 0;
                                for (int i = 0; i < strs.length; i++) {
                                    if (StringHelper.isNumber(strs[i])) {
                                        BigDecimal a = new BigDecimal(Double.valueOf(checkValue));//checkValue为累加变量
                                        BigDecimal b = new BigDecimal(Double.valueOf(strs[i]));
                                        BigDecimal c = a.add(b);//完成运算
                                        double d = c.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();// 四舍五入保留两位小数
                                        checkValue = d;
                                    }
                                }
                                value = Double.toString(checkValue);
                            } else {
                                //不用取默认值
                                value = "0";
                            }
                        }

                        break;
                    case "radio":
                    case "select":
                        // The option whose value equals the stored id is looked up. Without
                        // options the stored id is used as is.
                        if (releaseItems.get(j).getContent().size() > 0) {
                            String data = releaseItems.get(j).getMdefaultValueId();
                            List<ValueBean> valueBeans = releaseItems.get(j).getContent();
                            ValueBean select = null;
                            for (int i = 0; i < valueBeans.size(); i++) {
                                ValueBean valueBean = valueBeans.get(i);
                                if (data.equals(valueBean.getValue())) {
                                    //找到
                                    select = valueBean;
                                    break;
                                }
                            }
                            if (select != null) {
                                // An option with a data2 map takes the last key the iterator
                                // returns and keeps the part before ">" or "<" as a pushfiled.
                                // That field's shown value, read as an integer with 0 for empty,
                                // then picks the ">=80" or "<80" entry. For key "s>=80" and a
                                // field s showing 85, the "s>=80" entry is used.
                                if (select.getData2() != null && select.getData2().size() > 0) {
                                    Map<String, String> datas = select.getData2();
                                    String end = "";
                                    Iterator<String> iterator = datas.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        end = iterator.next();
                                    }
                                    String pushField;
                                    if (end.contains(">")) {
                                        pushField = end.substring(0, end.indexOf(">"));
                                    } else {
                                        pushField = end.substring(0, end.indexOf("<"));
                                    }

                                    // A non-integer shown value in the referenced field throws
                                    // from parseInt.
                                    for (int i = 0; i < releaseItems.size(); i++) {
                                        if (pushField.equals(releaseItems.get(i).getPushfiled())) {
                                            //说明找到key
                                            String deval = releaseItems.get(i).getDefaultValue();
                                            deval = TextUtils.isEmpty(deval) ? "0" : deval;
                                            int defaultVal = Integer.parseInt(deval);
                                            if (defaultVal >= 80) {
                                                value = datas.get(pushField + ">=80");
                                            } else {
                                                value = datas.get(pushField + "<80");
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    // Options without data2 follow the same count and value rules
                                    // as the total operand.
                                    if (lx.equals("count")) {
                                        //若是计算个数
                                        String formatType = releaseItems.get(j).getFormatType();
                                        if (!TextUtils.isEmpty(formatType) && data.contains(formatType)) {
                                            String[] ids = data.replace(formatType, ",").split(",");
                                            value = "" + ids.length;
                                        } else {
                                            value = "1";
                                        }

                                    } else if (lx.equals("value")) {
                                        value = releaseItems.get(j).getMdefaultValueId();
                                    } else {
                                        //无需取默认值
                                        value = "0";
                                    }
                                }
                            }
                        } else {
                            // Without options the stored id is used as is.
                            value = releaseItems.get(j).getMdefaultValueId();
                        }

                        break;
                    case "number":
                        //直接取默认值，因为number本身没有下拉内容
                        value = releaseItems.get(j).getDefaultValue();

                        break;
                }
            }
        }

        //非数字按1计算
        if (!StringHelper.isNumber(totalValue)) {
            // Operands that are not numbers, such as an empty value or an unresolved name, count
            // as 1.
            totalValue = "1";
        }
        if (!StringHelper.isNumber(value)) {
            value = "1";
        }
        // The results are rounded half-up to two decimals and returned as a double string, so 2 +
        // 3 gives "5.0".
        BigDecimal z1 = new BigDecimal(Double.valueOf(totalValue).doubleValue());
        BigDecimal z2 = new BigDecimal(Double.valueOf(value).doubleValue());

        String out = "";
        //计算
        switch (operator) {
            // An unknown operator leaves the result as an empty string.
            case "+":
                BigDecimal a = z1.add(z2);
                out = a.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                break;
            case "-":
                BigDecimal b = z1.subtract(z2);
                out = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                break;
            case "*":
                BigDecimal c = z1.multiply(z2);
                out = c.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                break;
            case "/":
                // Division happens only for a positive divisor, rounded to two decimals; zero or a
                // negative divisor returns an empty string, which makes operationList restart its
                // running total.
                if (z2.doubleValue() > 0) {
                    BigDecimal d = z1.divide(z2, 2, BigDecimal.ROUND_HALF_UP);
                    out = d.doubleValue() + "";
                }
                break;
        }
        return out;
    }

    /**
     * Wires the list, dialogs and buttons; it depends on the objects init has created.
     */
    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openItemEditor(position);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clear icon empties only the shown value, so the stored value and id stay and
                // are still sent for choice fields by buildFormContent.
                if (view.getId() == R.id.iv_clear) {
                    releaseItems.get(position).setDefaultValue("");
                    MobileOfficeNewMRReleasePersonInfoActivity.this.adapter.notifyItemChanged(position);
                }
            }
        });

        confirmDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        // Confirming closes the dialog and moves on to the note list.
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                goToNoteList();
            }
        });

        modifyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The modify link re-reads the required-field map and meeting list from the intent
                // on every click.
                Map<String, String> par = (Map<String, String>) getIntent().getSerializableExtra("mustPushfiled");
                meetingList = (List<MeetingBean>) getIntent().getSerializableExtra("meetingList");
                selectMeetingDialog.setTitle(getIntent().getStringExtra("title"));
                selectMeetingDialog.setData(par, meetingList);
                if (!selectMeetingDialog.isShowing()) {
                    selectMeetingDialog.show();
                }
            }
        });

        selectMeetingDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a meeting sets meetingBean at once, before confirmation; the confirm
                // button then applies it to the form.
                meetingBean = meetingList.get(position);
                String name = meetingBean.getAr_name();
                selectMeetingDialog.meetingNameView.setText(name);
            }
        });

        selectMeetingDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming without a name shows the name view's hint as a toast and keeps the
                // dialog open.
                if (TextUtils.isEmpty(selectMeetingDialog.meetingNameView.getText().toString())) {
                    String hint = selectMeetingDialog.meetingNameView.getHint().toString();
                    ToastHelper.getInstance().showToast(MobileOfficeNewMRReleasePersonInfoActivity.this, hint);
                } else {
                    selectMeetingDialog.dismiss();
                    applyMeetingDefaults();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input stops here with the toast raised by validateInputs.
                if (validateInputs()) {
                    // Formulas are recomputed before serializing so that the sent values match the
                    // operands.
                    operationList();
                    // selectedItems is rebuilt from scratch on each click, with non-title showList
                    // items first and releaseItems after.
                    selectedItems.clear();
                    if (showList != null) {
                        for (int i = 0; i < showList.size(); i++) {
                            if (!showList.get(i).isTitle()) {
                                selectedItems.add(showList.get(i));
                            }
                        }
                    }

                    selectedItems.addAll(releaseItems);
                    if (isAdditional) {
                        String content = buildFormContent();
                        StringBuffer sb = new StringBuffer();
                        for (ReleaseBean releaseBean : selectedItems) {
                            // The added-signer summary pairs each field name with its shown value,
                            // joined by commas with the trailing comma cut.
                            sb.append(releaseBean.getIndexName() + "-" + releaseBean.getDefaultValue());
                            sb.append(",");
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        FjbEventBean bean = new FjbEventBean();
                        bean.setFiName(sb.toString());
                        bean.setFjbStr(content);
                        // The added-signer result goes to subscribers as an FjbEventBean carrying
                        // the summary and the serialized form, and the screen closes with OK
                        // without any server call.
                        EventBus.getDefault().post(bean);
                        ToastHelper.getInstance().showToast("");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        confirmDialog.setSendSmsFlag(sendSmsFlag);
                        // When middle-table fields exist but no entry has been made, a toast
                        // naming the table stops the submission.
                        if (fjbList != null && fjbList.size() > 0 &&
                                (fjbInputList == null || fjbInputList.size() == 0)) {
                            ToastHelper.getInstance().showToast("" + fjbTitle);
                            return;
                        }

                        String selectPersonList = getIntent().getStringExtra("");
                        if (!TextUtils.isEmpty(selectPersonList)) {
                            confirmDialog.setItems(selectedItems);
                            if (!confirmDialog.isShowing()) {
                                confirmDialog.show();
                            }
                        } else {
                            // Without the checked extra, the server check runs first and shows the
                            // confirm dialog on success.
                            submitRelease();
                        }


                    }
                }
            }
        });

        // Both upload entries open the same upload screen; its result appends files and then opens
        // the preview.
        uploadFileTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeNewMRReleasePersonInfoActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, requestCodeUploadFiles);
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeNewMRReleasePersonInfoActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, requestCodeUploadFiles);
            }
        });

        uploadListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeNewMRReleasePersonInfoActivity.this, MobileOfficeUploadFilePreviewActivity.class);
                intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(intent, requestCodePreview);
            }
        });

        fjbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The middle-table screen gets the definitions and the current entries, and its
                // result replaces fjbInputList under requestCodeFjb.
                Intent intent = new Intent(activity, MobileOfficeMiddleTableListActivity.class);
                intent.putExtra("flowId", flowId);
                intent.putExtra("fjbTitle", fjbTitle);
                intent.putExtra("fjbList", (Serializable) fjbList);
                intent.putExtra("fjbInputList", (Serializable) fjbInputList);
                startActivityForResult(intent, requestCodeFjb);
            }
        });

        ruleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One rule opens its content in a web view, and several open the rule list.
                if (rules != null && rules.size() > 0) {
                    ruleLayout.setVisibility(View.VISIBLE);
                    if (rules.size() == 1) {
                        ReleaseListBean.Rule rule = rules.get(0);
                        Intent intent = new Intent(MobileOfficeNewMRReleasePersonInfoActivity.this, CommonWebViewActivity.class);
                        intent.putExtra("data", rule.getFc_content());
                        intent.putExtra("title", rule.getFc_name());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MobileOfficeNewMRReleasePersonInfoActivity.this, MobileOfficeRuleListActivity.class);
                        intent.putExtra("rules", (Serializable) rules);
                        startActivity(intent);
                    }

                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboardForView(v);
                // In added-signer mode, leaving through back also reports OK, so the caller sees
                // the same result code whether or not Next was used.
                if (isAdditional) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    /**
     * Back first closes an open confirm dialog; otherwise it leaves the same way as the back
     * button.
     */
    @Override
    public void onBackPressed() {
        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        } else {
            if (isAdditional) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Releases the picked-user lists when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedUsersMap.clear();
        selectedUsersMap = null;
    }
}
