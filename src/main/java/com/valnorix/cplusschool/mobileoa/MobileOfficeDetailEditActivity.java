/*
 * Shows an editable form built from ReleaseBean rows passed in the intent, pre-fills rows from
 * SharePreferenceUtils and from links between rows, and forwards the result to
 * MobileOfficeAgreedActivity. All rows live in releaseBeans, which the adapter displays and every
 * handler edits in place by position. Tapping a row stores its position in currentIndex and opens
 * a picker activity or a date dialog, and the result is written back to that row. Start, duration
 * and end rows of a time span are located during binding and kept in step. On submit, rows are
 * validated, copied into submitBeans and flattened, with the attachments, into delimited strings.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.d;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeNewReleaseAdapter;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.DateTimePickerView;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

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

/**
 * init and setListener override methods of ImmersiveBaseActivity and each calls its super version
 * first; onCreate calls them in that order, after the layout is set.
 */
public class MobileOfficeDetailEditActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView releaseList;
    private TextView nextButton;
    private TextView uploadFileView;
    private SharePreferenceUtils preferenceUtils;
    /**
     * Rows of the form, shared with releaseAdapter, which is built on this same list object. A
     * row's position is its identity: currentIndex, the three time indices and the numeric
     * associatefiled values all index into it, so rows must not be reordered or removed while the
     * screen is open.
     */
    private List<ReleaseBean> releaseBeans;
    private MobileOfficeNewReleaseAdapter releaseAdapter;
    /**
     * Copy of releaseBeans taken when the next button passes validation; buildFormString and its
     * connectfiled lookups read only this copy.
     */
    private List<ReleaseBean> submitBeans;
    private String flowId;
    /**
     * Request code shared by the choice pickers and the text editor; onActivityResult handles both
     * in one branch and tells them apart by the index type of the row at currentIndex.
     */
    private final int selectRequestCode = 0x2001;
    /**
     * Last selections per row, keyed by the row's pushfiled: ValueBean lists for option pickers
     * and ReleaseUserBean lists for person pickers. openEditor sends them back, so a picker can
     * start from the previous choice.
     */
    private Map<String, List<ValueBean>> departSelectMap;
    private Map<String, List<ReleaseUserBean>> userSelectMap;
    private CalendarViewDialog calendarDialog;
    /**
     * Position of the row being edited. openEditor sets it before any picker or dialog opens, and
     * the result handlers read it; it is -1 until then. Binding also sets it to each duration row
     * it meets before calling updateEndTime.
     */
    private int currentIndex = -1;
    private RelativeLayout uploadFileLayout;
    private TextView uploadLineView;
    private ImageView uploadButton;
    private ImageView uploadListButton;
    /**
     * Attachments chosen so far. An upload result appends to it, a preview result replaces its
     * contents, and buildUploadString serializes it on submit.
     */
    private List<UploadFileBean> uploadFiles = new ArrayList<>();
    /**
     * Upload and preview form a chain: an upload result opens the preview at once, and the preview
     * result updates the attachment label. The agreed code closes this screen when the next step
     * reports success.
     */
    private final int uploadRequestCode = 0x1120;
    private final int previewRequestCode = 0x1121;
    private final int agreedRequestCode = 0x1122;

    private DateTimePickerView timePickerView;
    /**
     * Positions of the start-time, duration and end-time rows, found by updateEndTime by matching
     * pushfiled or operation substrings; each is -1 when no row matched. If several rows match,
     * the last one wins. openEditor and the date listeners write through these indices.
     */
    private int startTimeIndex = -1;
    private int durationIndex = -1;
    private int endTimeIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_new_release_personinfo);
        // 初始化页面内容
        init();
        // 设置监听事件
        setListener();
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        super.init();

        preferenceUtils = new SharePreferenceUtils(this);
        submitBeans = new ArrayList<>();
        userSelectMap = new HashMap<>();
        departSelectMap = new HashMap<>();

        // Kept for submitForm, which forwards it as fi_id.
        flowId = getIntent().getStringExtra("fi_id");
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        TextView relaseEdit = (TextView) findViewById(R.id.tv_release_modify);
        relaseEdit.setVisibility(View.GONE);
        uploadFileLayout = (RelativeLayout) findViewById(R.id.rl_upload_file);
        uploadLineView = (TextView) findViewById(R.id.tv_upload_line);
        uploadButton = (ImageView) findViewById(R.id.iv_upload_upload);
        uploadListButton = (ImageView) findViewById(R.id.iv_upload_list);
        TextView tishiView = (TextView) findViewById(R.id.tv_oa_tishi);
        tishiView.setVisibility(View.VISIBLE);

        // The upload area starts hidden and its two image buttons invisible, while the hint text
        // above is shown; setListener still attaches click handlers to these buttons.
        uploadFileLayout.setVisibility(View.GONE);
        uploadLineView.setVisibility(View.GONE);
        uploadButton.setVisibility(View.INVISIBLE);
        uploadListButton.setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_upload_words).setVisibility(View.INVISIBLE);

        // A missing or empty title extra falls back to the fixed heading.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("完善信息");
        }
        releaseList = (RecyclerView) findViewById(R.id.lv_release_list);
        ((SimpleItemAnimator) releaseList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations were turned off just above, so notifyItemChanged redraws a row without
        // a change animation; rows are stacked vertically by MyLinearLayoutManager with a divider.
        MyLinearLayoutManager linearLayout = new MyLinearLayoutManager(this);
        releaseList.setLayoutManager(linearLayout);
        releaseList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 0, getResources().getColor(R.color.color_F0)));
        // Must be looked up before bindReleaseList runs, since binding enables or disables this
        // button while checking fixed values.
        nextButton = (TextView) findViewById(R.id.tv_release_next);
        uploadFileView = (TextView) findViewById(R.id.tv_upload_file);
        // Always null on this first pass, so the row list starts empty and is filled only by
        // bindReleaseList.
        if (releaseBeans == null) {
            releaseBeans = new ArrayList<>();
        }
        bindReleaseList();
    }

    /**
     * 绑定发布列表数据
     */
    private void bindReleaseList() {
        // Rows come from the rlist extra. When it is missing, the loop is skipped and the adapter
        // is still created over the empty list, so setListener can attach to it.
        List<ReleaseBean> lists = (List<ReleaseBean>) getIntent().getSerializableExtra("rlist");
        if (lists != null) {
            releaseBeans.addAll(lists);
            // Rows are prepared one at a time in list order. Association steps write into other
            // rows by index, so a row may be filled before its own pass; its pass then reads the
            // written value as its default.
            for (int i = 0; i < releaseBeans.size(); i++) {
                String defaultValue = releaseBeans.get(i).getDefaultValue();
                if (!TextUtils.isEmpty(defaultValue)) {
                    // 给默认值选项赋值
                    releaseBeans.get(i).setMdefaultValue(defaultValue);
                    // Order matters: a template such as "#-#" also starts with "#", so the more
                    // specific checks come first. A row counts as the user row either by its
                    // default or by an index type of "sqr"; the ROLE_ID value is stored as its id
                    // only when the row has a linkfield.
                    if ("用户".equals(defaultValue) || "sqr".equals(releaseBeans.get(i).getIndexType())) {
                        // 判断默认值是否表示用户 如果为用户则赋值个人姓名
                        releaseBeans.get(i).setDefaultValue(preferenceUtils.getString("ROLE_USERNAME", ""));
                        // 如果表单关联属性不为空 那么默认值id也赋值
                        if (!TextUtils.isEmpty(releaseBeans.get(i).getLinkfield())) {
                            releaseBeans.get(i).setMdefaultValueId(preferenceUtils.getString("ROLE_ID", ""));
                        }
                    } else if ("用户多选".equals(defaultValue)) { // 多人表单
                        releaseBeans.get(i).setDefaultValue("");
                    } else if ("部门".equals(defaultValue)) {
                        releaseBeans.get(i).setDefaultValue(preferenceUtils.getString("SENIORNAME", ""));
                        releaseBeans.get(i).setMdefaultValueId(preferenceUtils.getString("SSEJDWM", ""));
                    } else if ("部门多选".equals(defaultValue)) {
                        releaseBeans.get(i).setDefaultValue("");
                    } else if (defaultValue.contains("#-#")) { // #导员#-#辅导员
                        String sen = preferenceUtils.getString("SENIORNAME", "");
                        String roleUser = preferenceUtils.getString("ROLE_USERNAME", "");
                        releaseBeans.get(i).setDefaultValue(defaultValue.replaceFirst("#", sen).replaceFirst("#", roleUser));
                    } else if (defaultValue.contains("#@")) {
                        releaseBeans.get(i).setDefaultValue(preferenceUtils.getString("DZXX", ""));
                    } else if (defaultValue.startsWith("#")) {
                        // Only the first '#' is replaced by the ROLE_USERNAME value, so "#X"
                        // becomes the user name followed by X.
                        releaseBeans.get(i).setDefaultValue(defaultValue.replaceFirst("#", preferenceUtils.getString("ROLE_USERNAME", "")));
                    }
                }
                // associatefiled holds one row index or a comma list of indices. The rows it
                // names, not this row, are filled according to their own associatefiledvalue code.
                if (!TextUtils.isEmpty(releaseBeans.get(i).getAssociatefiled())) { // 表单关联项
                    if (releaseBeans.get(i).getAssociatefiled().contains(",")) { // 可以关联多个表单
                        String str = releaseBeans.get(i).getAssociatefiled();
                        String linkfield;
                        String associatefiledvalue = "";
                        String[] associatefieldarray = null;
                        int assindex;
                        associatefieldarray = str.split(",");
                        if (associatefieldarray != null && associatefieldarray.length > 0) {
                            for (int j = 0; j < associatefieldarray.length; j++) {
                                // Each piece must parse as an integer index inside the list;
                                // unlike the single-index branch, a NumberFormatException or an
                                // index out of range here is not caught and propagates out of
                                // init.
                                assindex = Integer.parseInt(associatefieldarray[j]);
                                associatefiledvalue = releaseBeans.get(assindex).getAssociatefiledvalue();
                                if (!TextUtils.isEmpty(associatefiledvalue)) {
                                    linkfield = releaseBeans.get(assindex).getLinkfield();
                                    // Codes 6, 7 and 8 leave the target row unchanged here;
                                    // onActivityResult fills them from a chosen person. A code
                                    // outside 1 to 10 is ignored.
                                    switch (associatefiledvalue) {
                                        case "1": // 手机号
                                            releaseBeans.get(assindex).setDefaultValue(preferenceUtils.getString("SJH", ""));
                                            break;
                                        case "2": // 电子邮箱
                                            releaseBeans.get(assindex).setDefaultValue(preferenceUtils.getString("DZXX", ""));
                                            break;
                                        case "3": // 部门码
                                            releaseBeans.get(assindex).setDefaultValue(preferenceUtils.getString("SENIORNAME", ""));
                                            releaseBeans.get(assindex).setMdefaultValueId(preferenceUtils.getString("SSEJDWM", ""));
                                            break;
                                        case "4": // 性别
                                            // Gender text comes from the XB value: exactly "1"
                                            // gives 男, and anything else, an empty value included,
                                            // gives 女. In this multi-index branch the raw XB value
                                            // is stored as the id only when the target row has a
                                            // linkfield.
                                            String sex = "1".equals(preferenceUtils.getString("XB", "")) ? "男" : "女";
                                            releaseBeans.get(assindex).setDefaultValue(sex);
                                            if (!TextUtils.isEmpty(linkfield)) {
                                                releaseBeans.get(assindex).setMdefaultValueId(preferenceUtils.getString("XB", ""));
                                            }
                                            break;
                                        case "5": // 出生日期
                                            releaseBeans.get(assindex).setDefaultValue(preferenceUtils.getString("CSRQ", ""));
                                            break;
                                        case "6": // 政治面貌
                                            break;
                                        case "7": // 职务码
                                            break;
                                        case "8": // 职业技术职务名称
                                            break;
                                        case "9": // 党政职务名称
                                            releaseBeans.get(assindex).setDefaultValue(preferenceUtils.getString("DEPARTNAME", ""));
                                            break;
                                        case "10": // 身份证号
                                            releaseBeans.get(assindex).setDefaultValue(preferenceUtils.getString("SFZ", ""));
                                            break;
                                    }
                                }
                            }

                        }
                    } else {
                        // A non-numeric associatefiled is caught and leaves asindex at -1, which
                        // skips the fill.
                        int asindex = -1;
                        String associatefiledvalue = "";
                        try {
                            asindex = Integer.parseInt(releaseBeans.get(i).getAssociatefiled());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (asindex > -1) {
                            associatefiledvalue = releaseBeans.get(asindex).getAssociatefiledvalue();
                            if (!TextUtils.isEmpty(associatefiledvalue)) {
                                switch (associatefiledvalue) {
                                    case "1": // 手机号
                                        releaseBeans.get(asindex).setDefaultValue(preferenceUtils.getString("SJH", ""));
                                        break;
                                    case "2": // 电子邮箱
                                        releaseBeans.get(asindex).setDefaultValue(preferenceUtils.getString("DZXX", ""));
                                        break;
                                    case "3": // 部门码
                                        releaseBeans.get(asindex).setDefaultValue(preferenceUtils.getString("SENIORNAME", ""));
                                        releaseBeans.get(asindex).setMdefaultValueId(preferenceUtils.getString("SSEJDWM", ""));
                                        break;
                                    case "4": // 性别
                                        String sex = "1".equals(preferenceUtils.getString("XB", "")) ? "男" : "女";
                                        releaseBeans.get(asindex).setDefaultValue(sex);
                                        // Unlike the multi-index branch, code 4 here stores the XB
                                        // value as the id whether or not the target row has a
                                        // linkfield.
                                        releaseBeans.get(asindex).setMdefaultValueId(preferenceUtils.getString("XB", ""));
                                        break;
                                    case "5": // 出生日期
                                        releaseBeans.get(asindex).setDefaultValue(preferenceUtils.getString("CSRQ", ""));
                                        break;
                                    case "6": // 政治面貌
                                        break;
                                    case "7": // 职务码
                                        break;
                                    case "8": // 职业技术职务名称
                                        break;
                                    case "9": // 党政职务名称
                                        releaseBeans.get(asindex).setDefaultValue(preferenceUtils.getString("DEPARTNAME", ""));
                                        break;
                                    case "10": // 身份证号
                                        releaseBeans.get(asindex).setDefaultValue(preferenceUtils.getString("SFZ", ""));
                                        break;
                                }
                            }
                        }
                    }
                } else { // 无关联表单时 按关联值设置手机号或邮箱
                    // Without associatefiled the row fills itself: code "1" always overwrites with
                    // the SJH value, while code "2" writes the DZXX value only if the row's
                    // default is still empty. Other codes are ignored.
                    String associatefiledvalue = releaseBeans.get(i).getAssociatefiledvalue();
                    if (!TextUtils.isEmpty(associatefiledvalue)) {
                        if ("1".equals(associatefiledvalue)) {
                            releaseBeans.get(i).setDefaultValue(preferenceUtils.getString("SJH", ""));
                        } else if ("2".equals(associatefiledvalue)) {
                            if (TextUtils.isEmpty(releaseBeans.get(i).getDefaultValue())) {
                                releaseBeans.get(i).setDefaultValue(preferenceUtils.getString("DZXX", ""));
                            }
                        }
                    }
                }
                // 如果是出生年月 则设置为个人出生日期
                if ("csny".equals(releaseBeans.get(i).getPushfiled())) {
                    // Both value fields get the CSRQ value, overriding whatever the steps above
                    // wrote to this row.
                    releaseBeans.get(i).setDefaultValue(preferenceUtils.getString("CSRQ", ""));
                    releaseBeans.get(i).setMdefaultValue(preferenceUtils.getString("CSRQ", ""));
                } else if ("ccts".equals(releaseBeans.get(i).getPushfiled()) || "qjts".equals(releaseBeans.get(i).getPushfiled())
                        || "syts".equals(releaseBeans.get(i).getPushfiled())
                        || releaseBeans.get(i).getOperation().indexOf("qjts") != -1) {
                    // 如果是请假天数需要更新结束时间
                    currentIndex = i;
                    // currentIndex points at this row, so updateEndTime reads its default as the
                    // duration. getOperation must not return null for any row, since indexOf and
                    // contains are called on it here and in updateEndTime.
                    updateEndTime();
                }
                // 获取当前默认值
                String currentValue = releaseBeans.get(i).getDefaultValue();
                // 若表单有选项 且是单选框，下拉框
                if (releaseBeans.get(i).getContent() != null && releaseBeans.get(i).getContent().size() > 0
                        && ("radio".equals(releaseBeans.get(i).getIndexType()) || "select".equals(releaseBeans.get(i).getIndexType()))) {
                    // Choice rows with options get a concrete option: an empty value takes the
                    // first option unless its key contains "请选择", and a non-empty value looks up
                    // the option whose key equals the original default to fill the raw value and
                    // the id.
                    if (TextUtils.isEmpty(currentValue)) {
                        ValueBean value = releaseBeans.get(i).getContent().get(0);
                        // 类似于老师信息表里的 请选择....
                        if (!value.getKey().contains("请选择")) {
                            releaseBeans.get(i).setDefaultValue(value.getKey());
                            releaseBeans.get(i).setMdefaultValue(value.getValue());
                            releaseBeans.get(i).setMdefaultValueId(value.getValue());
                        }
                    } else {
                        for (int j = 0; j < releaseBeans.get(i).getContent().size(); j++) {
                            ValueBean value = releaseBeans.get(i).getContent().get(j);
                            if (defaultValue.equals(value.getKey())) {
                                releaseBeans.get(i).setMdefaultValue(value.getValue());
                                releaseBeans.get(i).setMdefaultValueId(value.getValue());
                            }
                        }
                    }
                }
                // 若默认值为空并且校验项为时间，那么则设置日期为当前日期
                if (TextUtils.isEmpty(releaseBeans.get(i).getDefaultValue())) {
                    // Date rows whose validatetype is 3 through 8 and whose value is still empty
                    // receive the string d.a returns for the pattern; date rows use the day
                    // pattern, and dateTime rows add HH:mm.
                    String validate = releaseBeans.get(i).getValidatetype();
                    if ("3".equals(validate) || "4".equals(validate) || "5".equals(validate)
                            || "6".equals(validate) || "7".equals(validate) || "8".equals(validate)) {
                        if ("date".equals(releaseBeans.get(i).getIndexType())) {
                            releaseBeans.get(i).setDefaultValue(d.a("yyyy-MM-dd"));
                        } else if ("dateTime".equals(releaseBeans.get(i).getIndexType())) {
                            releaseBeans.get(i).setDefaultValue(d.a("yyyy-MM-dd HH:mm"));
                        }
                    }
                }
                // 固定值验证
                String fixedvalue = releaseBeans.get(i).getFixedvalue();
                // A fixedvalue makes the next button depend on the row's id equalling it exactly.
                // Each row, with or without a fixedvalue, sets the button state again, so the
                // state left after the loop is the one the last row set.
                if (!TextUtils.isEmpty(fixedvalue)) {
                    if (releaseBeans.get(i).getMdefaultValueId().equals(fixedvalue)) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                } else {
                    nextButton.setEnabled(true);
                }
            }
        }
        // The adapter is created once over the same list object, so later in-place edits need only
        // notify calls.
        if (releaseAdapter == null) {
            releaseAdapter = new MobileOfficeNewReleaseAdapter(releaseBeans);
            releaseAdapter.setEnableLoadMore(false);
            releaseList.setAdapter(releaseAdapter);
        }
        releaseAdapter.notifyDataSetChanged();
    }

    /**
     * 根据天数更新结束时间
     */
    private void updateEndTime() {
        // Scans all rows by substring: a pushfiled containing "kssj" or an operation containing
        // "qjkssj" marks the start, then duration, then end, in that else-if order, so one row
        // gets at most one role. pushfiled and operation must be non-null on every row.
        for (int i = 0; i < releaseBeans.size(); i++) {
            if (releaseBeans.get(i).getPushfiled().contains("kssj") || releaseBeans.get(i).getOperation().contains("qjkssj")) {
                startTimeIndex = i;
            } else if (releaseBeans.get(i).getPushfiled().contains("qjts") || releaseBeans.get(i).getPushfiled().contains("ccts")
                    || releaseBeans.get(i).getOperation().contains("qjts")) {
                durationIndex = i;
            } else if (releaseBeans.get(i).getPushfiled().contains("jssj") || releaseBeans.get(i).getOperation().contains("qjjssj")) {
                endTimeIndex = i;
            }
        }
        if (endTimeIndex > -1) {
            if (releaseBeans.get(endTimeIndex).getPushfiled().contains("jssj") || releaseBeans.get(endTimeIndex).getOperation().contains("qjjssj")) {
                // The duration is read from currentIndex, which the caller must point at the
                // duration row. An empty duration leaves the end row as it is; a non-numeric one
                // makes parseDouble throw.
                String duration = releaseBeans.get(currentIndex).getDefaultValue();
                if (TextUtils.isEmpty(duration)) {
                    return;
                }
                String startTime = "";
                String format = "yyyy-MM-dd HH:mm";
                int type = Calendar.DAY_OF_MONTH;
                String calTime = "";
                double days = Double.parseDouble(duration);
                // Durations under one day, such as "0.5", skip the update entirely. For an end row
                // marked qjjssj one day is taken off, so "3" becomes 2 and "1" becomes 0; a jssj
                // end row keeps 3.
                if (days >= 1) {
                    if ("qjjssj".equals(releaseBeans.get(endTimeIndex).getPushfiled()) || releaseBeans.get(endTimeIndex).getOperation().indexOf("qjjssj") != -1) {
                        days = days - 1;
                    }
                    // startTimeIndex must already point at a row. The start row's index type picks
                    // the pattern, dropping HH:mm for date rows, and the int cast cuts any
                    // fraction, so 2.5 passes 2.
                    startTime = releaseBeans.get(startTimeIndex).getDefaultValue();
                    if ("date".equals(releaseBeans.get(startTimeIndex).getIndexType())) {
                        format = "yyyy-MM-dd";
                    }
                    calTime = d.a(startTime, format, type, (int) days);
                    if ("qjjssj".equals(releaseBeans.get(endTimeIndex).getPushfiled()) || releaseBeans.get(endTimeIndex).getOperation().indexOf("qjjssj") != -1) {
                        Date date;
                        Calendar calendar = Calendar.getInstance();
                        // For qjjssj end rows the Date that d.a returns for calTime is set to
                        // 18:00 and passed back through d.a with the same pattern; if that Date is
                        // null, calTime stays as computed.
                        date = d.a(calTime, format);
                        if (date != null) {

                            calendar.setTime(date);
                            calendar.set(Calendar.HOUR_OF_DAY, 18);
                            calendar.set(Calendar.MINUTE, 0);
                            calTime = d.a(calendar.getTime(), format);
                        }
                    }
                    releaseBeans.get(endTimeIndex).setDefaultValue(calTime);
                    releaseBeans.get(endTimeIndex).setMdefaultValue(calTime);
                    // 初始化时列表适配器尚未创建
                    if (releaseAdapter != null) {
                        releaseAdapter.notifyItemChanged(endTimeIndex);
                    }
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == selectRequestCode) {
                // The content extra is written first, which is the whole update for text and
                // textarea rows; for choice rows the selection below sets the id and may overwrite
                // this value.
                String content = data.getStringExtra("content");
                ReleaseBean release = releaseBeans.get(currentIndex);
                String indexType = release.getIndexType();
                releaseBeans.get(currentIndex).setDefaultValue(content);
                if ("select".equals(indexType) || "radio".equals(indexType) || "checkbox".equals(indexType)) {
                    String pushfield = release.getPushfiled();
                    // 若不是人员 那么部门一定不为空
                    if (release.getMdefaultValue() == null || !release.getMdefaultValue().contains("用户")) {

                        List<ValueBean> slists = (List<ValueBean>) data.getSerializableExtra("selectList");
                        if (slists != null && slists.size() > 0) {
                            // Remembered by pushfiled, so reopening the row sends the selection
                            // back as sDepartList.
                            departSelectMap.put(pushfield, slists);
                            StringBuffer valueId = new StringBuffer();
                            StringBuffer realValue = new StringBuffer();
                            if ("checkbox".equals(indexType)) { // 多选
                                for (int i = 0; i < slists.size(); i++) {
                                    ValueBean bean = slists.get(i);
                                    // 若关联字段不与自己相等 那么获取值的唯一标识码
                                    if (!release.getLinkfield().equals(release.getPushfiled())) {
                                        valueId.append(bean.getValue())
                                                .append(release.getFormatType());
                                    } else if (release.getContent() != null && release.getContent().size() > 0) {
                                        // When linkfield equals pushfiled and the row has options,
                                        // values are joined with formatType only between them:
                                        // values "a" and "b" with "," give "a,b".
                                        valueId.append(bean.getValue());
                                        if (i < slists.size() - 1) {
                                            valueId.append(release.getFormatType());
                                        }
                                    }
                                    realValue.append(bean.getKey());
                                    if (i < slists.size() - 1) {
                                        realValue.append(release.getFormatType());
                                    }
                                }
                            } else {
                                if (slists.size() > 0) {
                                    ValueBean bean = slists.get(0);
                                    // A single choice takes the first item. With associatefiled
                                    // the option's id is used and applyAssociatedValues refills
                                    // the associated rows from it; otherwise the id is kept only
                                    // when linkfield differs from pushfiled or the row has
                                    // options.
                                    if (!TextUtils.isEmpty(release.getAssociatefiled())) {
                                        valueId.append(bean.getValue());
                                        applyAssociatedValues(release, bean);
                                    } else if (!TextUtils.isEmpty(release.getLinkfield()) && !release.getLinkfield().equals(release.getPushfiled())) {
                                        valueId.append(bean.getValue());
                                    } else if (release.getContent() != null && release.getContent().size() > 0) {
                                        valueId.append(bean.getValue());
                                    }
                                    realValue.append(bean.getKey());
                                }
                            }
                            // An empty id leaves the previous id and the button state unchanged.
                            // Otherwise the id is stored and, as during binding, a fixedvalue on
                            // this row enables the next button only on an exact match.
                            if (valueId.length() > 0) {
                                releaseBeans.get(currentIndex).setMdefaultValueId(valueId.toString());
                                String fixedvalue = releaseBeans.get(currentIndex).getFixedvalue();
                                if (!TextUtils.isEmpty(fixedvalue)) {
                                    if (valueId.toString().equals(fixedvalue)) {
                                        nextButton.setEnabled(true);
                                    } else {
                                        nextButton.setEnabled(false);
                                    }
                                } else {
                                    nextButton.setEnabled(true);
                                }
                            }
                        }
                    } else { // 选人
                        List<ReleaseUserBean> objs = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");
                        if (objs != null && objs.size() > 0) {
                            // Remembered by pushfiled, so the person picker can receive it back as
                            // sUserList.
                            userSelectMap.put(pushfield, objs);
                            StringBuffer valueId = new StringBuffer();
                            StringBuffer realValue = new StringBuffer();
                            if ("checkbox".equals(indexType)) { // 多选
                                for (int i = 0; i < objs.size(); i++) {
                                    ReleaseUserBean bean = objs.get(i);
                                    // Staff ids go into valueId only when linkfield differs from
                                    // pushfiled, while names always go into realValue; both get
                                    // formatType after every item, the last included.
                                    if (!release.getLinkfield().equals(release.getPushfiled())) {
                                        valueId.append(bean.getZgh())
                                                .append(release.getFormatType());
                                    }
                                    realValue.append(bean.getXm())
                                            .append(release.getFormatType());
                                }
                                // Removes one trailing formatType from each buffer, one character
                                // per pass. Names "A" and "B" with "," build "A,B," and end as
                                // "A,B"; an empty valueId stays empty.
                                for (int i = 0; i < release.getFormatType().length(); i++) {
                                    if (valueId.length() > 0) {
                                        valueId.deleteCharAt(valueId.length() - 1);
                                    }
                                    if (realValue.length() > 0) {
                                        realValue.deleteCharAt(realValue.length() - 1);
                                    }
                                }
                            } else { // 单选
                                List<ReleaseUserBean> lists = (List<ReleaseUserBean>) data.getSerializableExtra("selectList");
                                if (lists != null && lists.size() > 0) {
                                    userSelectMap.put(pushfield, lists);
                                    ReleaseUserBean bean = lists.get(0);
                                    if (!release.getLinkfield().equals(release.getPushfiled())) {
                                        valueId.append(bean.getZgh());
                                    }
                                    realValue.append(bean.getXm());
                                    // With associatefiled, the chosen person's details fill the
                                    // linked rows. Here associatefiled is read as row indices, and
                                    // every index must parse and be in range, since nothing
                                    // catches the exceptions.
                                    if (!TextUtils.isEmpty(release.getAssociatefiled())) {
                                        // 关联多个表单
                                        if (release.getAssociatefiled().contains(",")) {
                                            String str = release.getAssociatefiled();
                                            String linkfield;
                                            String associatefiledvalue = "";
                                            String[] associatefieldarray = null;
                                            int assindex = -1;
                                            associatefieldarray = str.split(",");

                                            for (int j = 0; j < associatefieldarray.length; j++) {
                                                assindex = Integer.parseInt(associatefieldarray[j]);
                                                associatefiledvalue = releaseBeans.get(assindex).getAssociatefiledvalue();
                                                linkfield = releaseBeans.get(assindex).getLinkfield();

                                                // Codes 1 to 9 copy a field of the chosen person
                                                // into the target row. For codes 4 and 6 to 9 the id
                                                // is set only when the target's linkfield differs
                                                // from its pushfiled, so that linkfield must not be
                                                // null; code 3 here only checks that linkfield is
                                                // non-empty. Code 10 and unknown codes leave the row
                                                // alone.
                                                switch (associatefiledvalue) {
                                                    case "1": // 手机号
                                                        releaseBeans.get(assindex).setDefaultValue(bean.getLxfs());
                                                        break;
                                                    case "2": // 电子邮箱
                                                        releaseBeans.get(assindex).setDefaultValue(bean.getYx());
                                                        break;
                                                    case "3": // 部门码
                                                        releaseBeans.get(assindex).setDefaultValue(bean.getBmmc());
                                                        if (!TextUtils.isEmpty(linkfield)) {
                                                            releaseBeans.get(assindex).setMdefaultValueId(bean.getBmdm());
                                                        }
                                                        break;
                                                    case "4": // 性别
                                                        // getXbm is compared as a number: 1 gives 男, any
                                                        // other value gives 女, and its decimal text becomes
                                                        // the id.
                                                        String sex = bean.getXbm() == 1 ? "男" : "女";
                                                        releaseBeans.get(assindex).setDefaultValue(sex);
                                                        if (!linkfield.equals(releaseBeans.get(assindex).getPushfiled())) {
                                                            releaseBeans.get(assindex).setMdefaultValueId(bean.getXbm() + "");
                                                        }
                                                        break;
                                                    case "5": // 出生日期
                                                        releaseBeans.get(assindex).setDefaultValue(bean.getCsrq());
                                                        break;
                                                    case "6": // 政治面貌
                                                        releaseBeans.get(assindex).setDefaultValue(bean.getZzmmmc());
                                                        if (!linkfield.equals(releaseBeans.get(assindex).getPushfiled())) {
                                                            releaseBeans.get(assindex).setMdefaultValueId(bean.getZzmmm());
                                                        }
                                                        break;
                                                    case "7": // 职务码
                                                        releaseBeans.get(assindex).setDefaultValue(bean.getZwmc());
                                                        if (!linkfield.equals(releaseBeans.get(assindex).getPushfiled())) {
                                                            releaseBeans.get(assindex).setMdefaultValueId(bean.getZwdm());
                                                        }
                                                        break;
                                                    case "8": // 职业技术职务名称
                                                        releaseBeans.get(assindex).setDefaultValue(bean.getZyjszwjb());
                                                        if (!linkfield.equals(releaseBeans.get(assindex).getPushfiled())) {
                                                            releaseBeans.get(assindex).setMdefaultValueId(bean.getZyjszwm());
                                                        }
                                                        break;
                                                    case "9": // 党政职务名称
                                                        releaseBeans.get(assindex).setDefaultValue(bean.getDzzwjmc());
                                                        if (!linkfield.equals(releaseBeans.get(assindex).getPushfiled())) {
                                                            releaseBeans.get(assindex).setMdefaultValueId(bean.getDzzwjbm());
                                                        }
                                                        break;
                                                }
                                                // 找到关联的表单
                                                releaseAdapter.notifyItemChanged(assindex);
                                            }
                                        } else { // 只关联一个表单
                                            // Same codes as the multi-index loop, applied to one
                                            // row; here code 3 also compares linkfield with the
                                            // target's pushfiled before storing the department id.
                                            int asindex = Integer.parseInt(release.getAssociatefiled());
                                            String linkfield = releaseBeans.get(asindex).getLinkfield();
                                            String associatefiledvalue = releaseBeans.get(asindex).getAssociatefiledvalue();
                                            switch (associatefiledvalue) {
                                                case "1": // 手机号
                                                    releaseBeans.get(asindex).setDefaultValue(bean.getLxfs());
                                                    break;
                                                case "2": // 电子邮箱
                                                    releaseBeans.get(asindex).setDefaultValue(bean.getYx());
                                                    break;
                                                case "3": // 部门码
                                                    releaseBeans.get(asindex).setDefaultValue(bean.getBmmc());
                                                    if (!linkfield.equals(releaseBeans.get(asindex).getPushfiled())) {
                                                        releaseBeans.get(asindex).setMdefaultValueId(bean.getBmdm());
                                                    }
                                                    break;
                                                case "4": // 性别
                                                    String sex = bean.getXbm() == 1 ? "男" : "女";
                                                    releaseBeans.get(asindex).setDefaultValue(sex);
                                                    if (!linkfield.equals(releaseBeans.get(asindex).getPushfiled())) {
                                                        releaseBeans.get(asindex).setMdefaultValueId(bean.getXbm() + "");
                                                    }
                                                    break;
                                                case "5": // 出生日期
                                                    releaseBeans.get(asindex).setDefaultValue(bean.getCsrq());
                                                    break;
                                                case "6": // 政治面貌
                                                    releaseBeans.get(asindex).setDefaultValue(bean.getZzmmmc());
                                                    if (!linkfield.equals(releaseBeans.get(asindex).getPushfiled())) {
                                                        releaseBeans.get(asindex).setMdefaultValueId(bean.getZzmmm());
                                                    }
                                                    break;
                                                case "7": // 职务码
                                                    releaseBeans.get(asindex).setDefaultValue(bean.getZwmc());
                                                    if (!linkfield.equals(releaseBeans.get(asindex).getPushfiled())) {
                                                        releaseBeans.get(asindex).setMdefaultValueId(bean.getZwdm());
                                                    }
                                                    break;
                                                case "8": // 职业技术职务名称
                                                    releaseBeans.get(asindex).setDefaultValue(bean.getZyjszwjb());
                                                    if (!linkfield.equals(releaseBeans.get(asindex).getPushfiled())) {
                                                        releaseBeans.get(asindex).setMdefaultValueId(bean.getZyjszwm());
                                                    }
                                                    break;
                                                case "9": // 党政职务名称
                                                    releaseBeans.get(asindex).setDefaultValue(bean.getDzzwjmc());
                                                    if (!linkfield.equals(releaseBeans.get(asindex).getPushfiled())) {
                                                        releaseBeans.get(asindex).setMdefaultValueId(bean.getDzzwjbm());
                                                    }
                                                    break;
                                            }
                                            releaseAdapter.notifyItemChanged(asindex);
                                        }
                                    }
                                }
                            }
                            // 如果ValueId不为空那么设置默认值的唯一标识码
                            if (valueId.length() > 0) {
                                // The picked ids and names replace the row's id and display text;
                                // realValue overrides the content extra written at the start of
                                // this branch.
                                releaseBeans.get(currentIndex).setMdefaultValueId(valueId.toString());
                            }
                            if (realValue.length() > 0) {
                                releaseBeans.get(currentIndex).setDefaultValue(realValue.toString());
                            }
                        }
                    }
                }
                // Redraws the edited row for every selectRequestCode result, text edits included.
                releaseAdapter.notifyItemChanged(currentIndex);
            } else if (requestCode == uploadRequestCode) {
                // New attachments are appended to the existing list, and the preview then opens at
                // once with the whole list; a missing extra still opens it.
                List<UploadFileBean> resultSelect = (List<UploadFileBean>) data.getSerializableExtra("uploadFileList");
                if (resultSelect != null) {
                    uploadFiles.addAll(resultSelect);
                }
                Intent intent = new Intent(this, MobileOfficeUploadFilePreviewActivity.class);
                intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(intent, previewRequestCode);
            } else if (requestCode == previewRequestCode) {
                // The preview's list replaces the attachments entirely when present; without the
                // extra the old list stays.
                List<UploadFileBean> resultSelect = (List<UploadFileBean>) data.getSerializableExtra("previewFileList");
                if (resultSelect != null) {
                    uploadFiles.clear();
                    uploadFiles.addAll(resultSelect);
                }
                if (uploadFiles.size() > 0) {
                    // With two attachments the label reads "2个附件|点击上传附件"; with none it shows only
                    // "点击上传附件".
                    uploadLineView.setText(uploadFiles.size() + "个附件" + "|点击上传附件");
                } else {
                    uploadLineView.setText("点击上传附件");
                }
            } else if (requestCode == agreedRequestCode) {
                // The agreed step reported success, so this screen passes RESULT_OK to its own
                // caller and closes.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    // 表单关联字段赋值
    private void applyAssociatedValues(ReleaseBean release, ValueBean bean) {
        // Called from the single-choice path with the picked option. Unlike binding, it finds
        // targets by comparing release's associatefiled as a string with each row's pushfiled, so
        // every matching row is refilled and redrawn.
        if (release == null || bean == null) {
            return;
        }
        for (int i = 0; i < releaseBeans.size(); i++) {
            if (release.getAssociatefiled().equals(releaseBeans.get(i).getPushfiled())) {
                ValueBean nBean = null;
                // If the picked option carries data, the list com.ab.d.i.a returns for that data,
                // typed through a Gson TypeToken, becomes the row's options and its first entry
                // the row's value; otherwise the option itself becomes the only option and the
                // value.
                if (!TextUtils.isEmpty(bean.getData())) {
                    List<ValueBean> list = com.ab.d.i.a(bean.getData(), new TypeToken<List<ValueBean>>() {
                    });
                    if (list.size() > 0) {
                        nBean = list.get(0);
                    }
                    releaseBeans.get(i).setContent(list);
                } else {
                    List<ValueBean> list = new ArrayList<>();
                    list.add(bean);
                    releaseBeans.get(i).setContent(list);
                    nBean = bean;
                }
                // The key becomes the display value and the value becomes the id, matching how
                // binding fills choice rows.
                releaseBeans.get(i).setDefaultValue(nBean.getKey());
                releaseBeans.get(i).setMdefaultValueId(nBean.getValue());
                releaseAdapter.notifyItemChanged(i);
            }
        }
    }

    // 按表单类型打开对应的选择或编辑页面
    private void openEditor(int position) {
        // calender starts at the current time and is captured by the date listener below, whose
        // leave-time branches move it to the picked date; each openEditor call makes a new
        // Calendar.
        Calendar calender = Calendar.getInstance();
        calender.setTime(new Date());
        // Stored before any activity or dialog opens, so the result handlers write into this row.
        currentIndex = position;
        ReleaseBean releaseBean = releaseBeans.get(position);
        String indexType = releaseBean.getIndexType();
        String mdefaultValue = releaseBean.getMdefaultValue();
        // Unknown index types open nothing, and for every type a row whose isEdit is not 1 does
        // not react to taps.
        switch (indexType) {
            case "radio":
            case "checkbox":
            case "select":
                if (releaseBean.getIsEdit() == 1) {
                    Intent intent = new Intent();
                    // A raw default containing "用户" opens the person picker, which gets the last
                    // selection whenever one exists; anything else opens the option picker, which
                    // gets the row's options and, when the row already shows a value, its last
                    // selection.
                    if (mdefaultValue != null && mdefaultValue.contains("用户")) {
                        intent.setClass(this, MobileOfficeMRReleaseSelectPersonsActivity.class);
                        List<ReleaseUserBean> selectUsers = userSelectMap.get(releaseBean.getPushfiled());
                        if (selectUsers != null) {
                            intent.putExtra("sUserList", (Serializable) selectUsers);
                        }
                    } else {
                        intent.setClass(this, MobileOfficeSelectActivity.class);
                        if (releaseBean.getContent() != null && releaseBean.getContent().size() > 0) {
                            intent.putExtra("selectedList", (Serializable) releaseBean.getContent());
                        }
                        List<ValueBean> selectDeparts = departSelectMap.get(releaseBean.getPushfiled());
                        if (!TextUtils.isEmpty(releaseBean.getDefaultValue()) && selectDeparts != null) {
                            intent.putExtra("sDepartList", (Serializable) selectDeparts);
                        }
                    }
                    // Both pickers receive the row itself as releaseBean and reply on
                    // selectRequestCode.
                    intent.putExtra("releaseBean", releaseBean);
                    startActivityForResult(intent, selectRequestCode);
                }
                break;
            case "text":
            case "textarea":
                if (releaseBean.getIsEdit() == 1) {
                    // Text rows are edited in MobileOfficeEditActivity with the row's name as
                    // title, its value as starting text and getColumenum as inputLength. The
                    // result shares selectRequestCode, and onActivityResult applies only the
                    // content extra, since the index type is not a choice type.
                    Intent intent = new Intent(this, MobileOfficeEditActivity.class);
                    intent.putExtra("title", releaseBean.getIndexName());
                    intent.putExtra("content", releaseBean.getDefaultValue());
                    intent.putExtra("inputLength", releaseBean.getColumenum());
                    intent.putExtra("releaseBean", releaseBean);
                    startActivityForResult(intent, selectRequestCode);
                }
                break;
            case "date":
            case "dateTime":
                final String timeFormat;
                if (releaseBean.getIsEdit() == 1) {
                    // A timerange switches from the calendar to DateTimePickerView. It must hold
                    // at least three comma parts, the third an integer: "08:00,18:00,30" gives a
                    // start of "08:00", an end of "18:00" and an interval of 30.
                    if (!TextUtils.isEmpty(releaseBean.getTimerange())) {
                        String[] times = releaseBean.getTimerange().split(",");
                        String startTime = times[0];
                        String endTime = times[1];
                        int timeInterval = Integer.parseInt(times[2]);
                        final String pushfiled = releaseBean.getPushfiled();
                        final String operation = releaseBean.getOperation();
                        if (timePickerView != null) {
                            timePickerView = null;
                        }
                        timePickerView = new DateTimePickerView(this);
                        Date selectDate;
                        String startDateStr = "", endDateStr = "";
                        // A leave-start row uses its own value as the start and the end row's
                        // value as the end; any other row uses the start row's value and its own
                        // as the end. Both branches index into releaseBeans, so updateEndTime must
                        // have found the start and end rows during binding.
                        if ("qjkssj".equals(pushfiled) || operation.indexOf("qjkssj") != -1) {
                            startDateStr = releaseBean.getDefaultValue();
                            endDateStr = releaseBeans.get(endTimeIndex).getDefaultValue();
                        } else {
                            startDateStr = releaseBeans.get(startTimeIndex).getDefaultValue();
                            endDateStr = releaseBean.getDefaultValue();
                        }
                        // Only one date is handed to the picker, taken from the start value; the
                        // end value contributes only its HH:mm part.
                        selectDate = d.a(startDateStr, "yyyy-MM-dd HH:mm");
                        String startDate = d.a(selectDate, "yyyy-MM-dd");
                        String selectStartTime = d.a(selectDate, "HH:mm");
                        selectDate = d.a(endDateStr, "yyyy-MM-dd HH:mm");
                        String selectEndTime = d.a(selectDate, "HH:mm");
                        timePickerView.setSelectedTime(startDate, selectStartTime, selectEndTime);
                        timePickerView.setTimeRange(startTime, endTime, "HH:mm");
                        timePickerView.setTimeInterval(timeInterval);
                        timePickerView.setPickerTitle("选择时间");
                        timePickerView.setDateRange(calender.getTime(), 10);
                        timePickerView.build();
                        timePickerView.setOnTimeSelectListener(new DateTimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelected(Date start, Date end) {
                                // The d.c result divided by 480.0 becomes the duration written
                                // below, so a result of 960 gives 2.0 and 240 gives 0.5.
                                double hours = d.c(end.getTime(), start.getTime()) / 480.0;
                                String startDateTime = d.a(start, "yyyy-MM-dd HH:mm");
                                String endDateTime = d.a(end, "yyyy-MM-dd HH:mm");
                                // For a leave-start row the picked start goes into this row and
                                // the end into the end row; for a leave-end row the start goes
                                // into the start row and the end into this one. Both also write
                                // the duration row, so durationIndex must be set.
                                if ("qjkssj".equals(pushfiled) || operation.indexOf("qjkssj") != -1) {
                                    releaseBeans.get(currentIndex).setDefaultValue(startDateTime);
                                    releaseBeans.get(currentIndex).setMdefaultValue(startDateTime);
                                    // Below 1 the duration goes through
                                    // StringHelper.formatTwoDecimals; from 1 up the int cast cuts
                                    // the fraction, so 2.9 is stored as "2".
                                    if (hours < 1) {
                                        String h = StringHelper.formatTwoDecimals(hours);
                                        releaseBeans.get(durationIndex).setDefaultValue(h);
                                        releaseBeans.get(durationIndex).setMdefaultValue(h);
                                    } else {
                                        releaseBeans.get(durationIndex).setDefaultValue((int) hours + "");
                                        releaseBeans.get(durationIndex).setMdefaultValue((int) hours + "");
                                    }
                                    releaseBeans.get(endTimeIndex).setDefaultValue(endDateTime);
                                    releaseBeans.get(endTimeIndex).setMdefaultValue(endDateTime);
                                } else if ("qjjssj".equals(pushfiled) || operation.indexOf("qjjssj") != -1) {
                                    releaseBeans.get(startTimeIndex).setDefaultValue(startDateTime);
                                    releaseBeans.get(startTimeIndex).setMdefaultValue(startDateTime);
                                    if (hours < 1) {
                                        String h = StringHelper.formatTwoDecimals(hours);
                                        releaseBeans.get(durationIndex).setDefaultValue(h);
                                        releaseBeans.get(durationIndex).setMdefaultValue(h);
                                    } else {
                                        releaseBeans.get(durationIndex).setDefaultValue((int) hours + "");
                                        releaseBeans.get(durationIndex).setMdefaultValue((int) hours + "");
                                    }
                                    releaseBeans.get(currentIndex).setDefaultValue(endDateTime);
                                    releaseBeans.get(currentIndex).setMdefaultValue(endDateTime);
                                }
                                // The start, duration and end rows can all change, so the whole
                                // list is redrawn.
                                releaseAdapter.notifyDataSetChanged();
                            }
                        });
                        timePickerView.show();
                    } else {
                        // Without a timerange a CalendarViewDialog is used. The keyboard is hidden
                        // first, and a new dialog is built on every tap.
                        DeviceUtils.hideKeyboardForView(titleView);
                        if (calendarDialog != null) {
                            calendarDialog = null;
                        }
                        calendarDialog = new CalendarViewDialog(this);
                        calendarDialog.setHeaderText(releaseBean.getIndexName());
                        // The first three elements of the array are joined with dots into today,
                        // the same dotted form as the literal bounds passed to setMarkRange below.
                        int todays[] = com.othershe.calendarview.c.a.a();
                        String today = todays[0] + "." + todays[1] + "." + todays[2];
                        if ("date".equals(indexType)) {
                            // Date rows show no time and preselect the stored value. DateTime rows
                            // split the stored value at spaces: the first part is the date and the
                            // second, if present, the time, so a value without a space preselects
                            // a date with an empty time.
                            calendarDialog.setTimeVisible(false).setSelectedDate(releaseBean.getDefaultValue(), "");
                            timeFormat = "yyyy-MM-dd";
                        } else {
                            calendarDialog.setTimeVisible(true);
                            if (!TextUtils.isEmpty(releaseBean.getDefaultValue())) {
                                String[] times = releaseBean.getDefaultValue().split(" ");
                                if (times != null && times.length >= 1) {
                                    calendarDialog.setSelectedDate(times[0], times.length > 1 ? times[1] : "");
                                }
                            }
                            timeFormat = "yyyy-MM-dd HH:mm";
                        }
                        final String pushfiled = releaseBean.getPushfiled();
                        final String operation = releaseBean.getOperation();
                        // Field-specific limits are set first; the validatetype switch below then
                        // calls setMarkRange and setDisabledRange again, after these.
                        if ("cjgzsj".equals(pushfiled) || "csny".equals(pushfiled)) {
                            calendarDialog.setDisabledRange(null, today);
                        } else if ("kssj".equals(pushfiled)) {
                            calendarDialog.setDisabledRange(today, null);
                        }
                        String validate = releaseBean.getValidatetype();
                        // Types 5, 7 and 9 mark from the fixed early bound to today and pass today
                        // as the second disabled-range bound; 6, 8 and 10 mark from today to the
                        // fixed late bound, add an 08:00 to 18:00 time range and pass today as the
                        // first bound. Other types add nothing.
                        switch (validate) {
                            case "5": // 截至当前日期
                            case "7":
                            case "9":
                                calendarDialog.setMarkRange("1950.01.01", today).setDisabledRange(null, today);
                                break;
                            case "6": // 限制最早时间不能早于当前时间
                            case "8":
                            case "10":
                                // 时间限制在08:00到18:00之间
                                calendarDialog.setMarkRange(today, "2069.12.31").setTimeRange("08:00", "18:00", "HH:mm").setDisabledRange(today, null);
                                break;
                        }
                        // One formatter for the row's pattern, shared by the checks and the
                        // end-time math in the listener.
                        final SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
                        calendarDialog.loadCalendar();
                        calendarDialog.show();
                        calendarDialog.setDateListener(new CalendarViewDialog.DateSelectListener() {
                            @Override
                            public void onDateSelected(Date date) {
                                Date cdate = null;
                                try {
                                    // cdate is calender's time passed through d.a with timeFormat
                                    // and parsed back by sdf, so it holds only the fields of that
                                    // pattern; if parsing fails it stays null.
                                    cdate = sdf.parse(d.a(calender.getTime(), timeFormat));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // kssj rows refuse picks before cdate, and cjgzsj or csny rows
                                // refuse picks after it; a refusal shows a toast and returns
                                // before the dialog is dismissed, so the user can pick again.
                                if ("kssj".equals(pushfiled)) {
                                    if (date.before(cdate)) {
                                        ToastHelper.getInstance().showToast(MobileOfficeDetailEditActivity.this, "请选择当前时间之后的时间,请重新选择!");
                                        return;
                                    }
                                } else if ("cjgzsj".equals(pushfiled) || "csny".equals(pushfiled)) {
                                    if (date.after(cdate)) {
                                        ToastHelper.getInstance().showToast(MobileOfficeDetailEditActivity.this, "请选择当前时间之前的时间,请重新选择!");
                                        return;
                                    }
                                }
                                // Leave start and end times must be no later than 18:00: 18:00
                                // passes, while 18:01 or 19:00 is refused.
                                if ("qjjssj".equals(pushfiled) || "qjkssj".equals(pushfiled)
                                        || operation.indexOf("qjkssj") != -1 || operation.indexOf("qjjssj") != -1) {
                                    calender.setTime(date);
                                    int hour = calender.get(Calendar.HOUR_OF_DAY);
                                    int minute = calender.get(Calendar.MINUTE);
                                    if (hour > 18 || (hour == 18 && minute > 0)) {
                                        ToastHelper.getInstance().showToast(MobileOfficeDetailEditActivity.this, "请选择18点之前的时间!");
                                        return;
                                    }
                                }
                                // Reached only when every check passed; the picked date is
                                // formatted with the row's pattern and stored as its display
                                // value.
                                calendarDialog.dismiss();
                                String selectDate = d.a(date, timeFormat);
                                releaseBeans.get(currentIndex).setDefaultValue(selectDate);
                                // Leave-start and end-time fields keep the picked value in
                                // mdefaultValue as well.
                                if (operation.indexOf("qjkssj") != -1 || "jssj".equals(pushfiled) || operation.indexOf("qjjssj") != -1) {
                                    releaseBeans.get(currentIndex).setMdefaultValue(selectDate);
                                }
                                // The end row is recomputed only when one exists and the picked
                                // row is a start row. The duration comes from the duration row,
                                // and an empty duration leaves the end row unchanged.
                                if (endTimeIndex > -1) {
                                    if ("kssj".equals(releaseBeans.get(currentIndex).getPushfiled())
                                            || "qjkssj".equals(releaseBeans.get(currentIndex).getPushfiled())
                                            || operation.indexOf("qjkssj") != -1) { // 开始时间
                                        String duration = releaseBeans.get(durationIndex).getDefaultValue();
                                        if (!TextUtils.isEmpty(duration)) {
                                            double ds = Double.parseDouble(duration);
                                            String calTime = "";
                                            int dayInt = 0;
                                            int type = Calendar.DAY_OF_MONTH;
                                            // Durations below 1 become minutes of the 480-minute
                                            // day used by the time picker. For example, 0.5 gives
                                            // 0.5 × 480 = 240.
                                            if (ds < 1) {
                                                dayInt = (int) (ds * 480);
                                                type = Calendar.MINUTE;
                                            } else {
                                                // The cast drops any fraction, as in
                                                // updateEndTime. For example, 1.5 days counts as 1.
                                                dayInt = (int) ds;
                                                // The count drops by one when the duration row's
                                                // pushfiled is qjts or the picked row's operation
                                                // contains "qjts": a duration of "3" passes 2, and
                                                // "1" passes 0.
                                                if ("qjts".equals(releaseBeans.get(durationIndex).getPushfiled()) || operation.indexOf("qjts") != -1) {
                                                    dayInt--;
                                                }
                                            }
                                            // d.a gets the picked value, its pattern, the Calendar
                                            // field chosen above and the count: minutes for
                                            // durations below 1, days otherwise.
                                            calTime = d.a(selectDate, timeFormat, type, dayInt);
                                            // For dateTime rows whose end row is qjjssj, or whose
                                            // own operation mentions qjjssj, calTime is parsed
                                            // with sdf, set to 18:00 and formatted back; a
                                            // ParseException leaves calTime as computed.
                                            if ("dateTime".equals(indexType) && (
                                                    "qjjssj".equals(releaseBeans.get(endTimeIndex).getPushfiled())
                                                    || operation.indexOf("qjjssj") != -1)) {
                                                try {
                                                    calender.setTime(sdf.parse(calTime));
                                                    calender.set(Calendar.HOUR_OF_DAY, 18);
                                                    calender.set(Calendar.MINUTE, 0);
                                                    calTime = sdf.format(calender.getTime());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // For a leave-start row with a duration below 1, the
                                            // duration row is rewritten through
                                            // StringHelper.formatTwoDecimals before the end is
                                            // stored.
                                            if (ds < 1 && ("qjkssj".equals(pushfiled) || operation.indexOf("qjkssj") != -1)) {
                                                calender.setTime(d.a(calTime, timeFormat));
                                                if (ds > 1) {
                                                    calTime = d.a(selectDate, timeFormat, Calendar.DAY_OF_MONTH, 1);
                                                    releaseBeans.get(startTimeIndex).setDefaultValue(calTime);
                                                    releaseBeans.get(startTimeIndex).setMdefaultValue(calTime);
                                                    releaseBeans.get(durationIndex).setDefaultValue(1 + "");
                                                    releaseBeans.get(durationIndex).setMdefaultValue(1 + "");
                                                } else if (ds == 1) {
                                                    releaseBeans.get(durationIndex).setDefaultValue(1 + "");
                                                    releaseBeans.get(durationIndex).setMdefaultValue(1 + "");
                                                } else {
                                                    String h = StringHelper.formatTwoDecimals(ds);
                                                    releaseBeans.get(durationIndex).setDefaultValue(h);
                                                    releaseBeans.get(durationIndex).setMdefaultValue(h);
                                                }
                                            }
                                            // The end row gets the computed end in both value
                                            // fields; buildFormString submits mdefaultValue for
                                            // end-time rows.
                                            releaseBeans.get(endTimeIndex).setDefaultValue(calTime + "");
                                            releaseBeans.get(endTimeIndex).setMdefaultValue(calTime + "");
                                        }
                                    }
                                }
                                releaseAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
        }
    }

    // 验证
    private boolean validateInput() {
        // Checks rows in list order and stops at the first failure with a toast, so only one
        // problem is reported per tap. Hidden and read-only rows are checked too.
        for (int i = 0; i < releaseBeans.size(); i++) {
            String defaultValue = releaseBeans.get(i).getDefaultValue();
            int isMust = releaseBeans.get(i).getIsMust();
            // A required row with an empty value fails, with its own placeholder as the message.
            if (isMust == 1 && TextUtils.isEmpty(defaultValue)) {
                ToastHelper.getInstance().showToast(this, releaseBeans.get(i).getPlaceholder());
                return false;
            }
            String range = releaseBeans.get(i).getRange();
            String mdefaultValue = releaseBeans.get(i).getMdefaultValue();
            // The minimum applies only when range equals mdefaultValue as a string, which must
            // then be an integer. An entered value that is not a number is refused as too small.
            if (!TextUtils.isEmpty(range) && range.equals(mdefaultValue)) {
                int minValue = Integer.parseInt(mdefaultValue);
                if (!StringHelper.isNumber(defaultValue) || Double.parseDouble(defaultValue) < minValue) {
                    String indexName = releaseBeans.get(i).getIndexName();
                    ToastHelper.getInstance().showToast(this, indexName + "不得小于" + minValue);
                    return false;
                }
            }
            // Format checks run only on required rows: type 1 must pass StringHelper.isMobilePhone
            // and type 2 StringHelper.isPhoneNumber, and any other type is accepted.
            if (isMust == 1) {
                String validatetype = releaseBeans.get(i).getValidatetype();
                if (!TextUtils.isEmpty(validatetype)) {
                    if ("1".equals(validatetype)) {
                        if (!StringHelper.isMobilePhone(releaseBeans.get(i).getDefaultValue())) {
                            ToastHelper.getInstance().showToast(this, "请输入正确的" + releaseBeans.get(i).getIndexName() + "!");
                            return false;
                        }
                    } else if ("2".equals(validatetype)) {
                        if (!StringHelper.isPhoneNumber(releaseBeans.get(i).getDefaultValue())) {
                            ToastHelper.getInstance().showToast(this, "请输入正确的" + releaseBeans.get(i).getIndexName() + "!");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    // 拼接表单针对form参数是 oi_strs
    private String buildFormString() {
        // Builds entries of the form key^^value joined by "=-="; separate and separate2 hold the
        // same text, used between the two entries of a linked row and after every row.
        final String separate = "=-=";
        final String separate1 = "^^";
        final String separate2 = "=-=";
        StringBuffer appendStr = new StringBuffer();
        String tempStr = "";
        for (int i = 0; i < submitBeans.size(); i++) {
            ReleaseBean bean = submitBeans.get(i);
            // Only rows that are both shown and editable are sent; other rows add nothing, not
            // even a separator.
            if (bean.getIsShow() == 1 && bean.getIsEdit() == 1) {
                // A row with linkfield sends up to two entries. With linkfield L, pushfiled P, id
                // 7 and value v it adds "L^^7=-=P^^v"; if L equals P or the id is empty, only
                // "P^^v" is added, and a null value is sent as empty.
                if (!TextUtils.isEmpty(bean.getLinkfield())) {
                    // linkfield字段不等于当前字段
                    if (!bean.getLinkfield().equals(bean.getPushfiled())) {
                        tempStr = bean.getMdefaultValueId();
                        if (!TextUtils.isEmpty(tempStr)) {
                            appendStr.append(bean.getLinkfield())
                                    .append(separate1).append(tempStr).append(separate);
                        }
                    }
                    appendStr.append(bean.getPushfiled())
                            .append(separate1).append(bean.getDefaultValue() == null ? "" : bean.getDefaultValue());
                } else {
                    // A row without linkfield and without options sends its pushfiled with a value
                    // chosen in this order: the id for a "部门" default, the text before '@' for a
                    // #@ default, the stored end time, a connectfiled template, or else the
                    // display value.
                    if (bean.getContent() == null || bean.getContent().size() <= 0) {
                        appendStr.append(bean.getPushfiled())
                                .append(separate1);
                        if (bean.getMdefaultValue() != null && "部门".equals(bean.getMdefaultValue())) {
                            appendStr.append(bean.getMdefaultValueId());
                        } else {
                            String operation = bean.getOperation();
                            if (!TextUtils.isEmpty(bean.getMdefaultValue()) && bean.getMdefaultValue().contains("#@")) {
                                appendStr.append(bean.getDefaultValue().substring(0, bean.getDefaultValue().indexOf("@")));
                            } else if( !TextUtils.isEmpty(bean.getMdefaultValue()) && ("jssj".equals(bean.getPushfiled()) || operation.indexOf("qjjssj") != -1) ) {
                                appendStr.append(bean.getMdefaultValue());
                            } else if (!TextUtils.isEmpty(bean.getConnectfiled())) {
                                tempStr = bean.getMdefaultValue();
                                // With connectfiled "A-B", the names A and B are replaced by the
                                // values of the rows whose pushfiled matches, and those values
                                // fill the first two '#' of the raw default. Rows A=x and B=y with
                                // template "#/#" give "x/y"; a name with no matching row is
                                // inserted as the name itself.
                                if (bean.getConnectfiled().contains("-")) {
                                    String[] clist;
                                    clist = bean.getConnectfiled().split("-");
                                    for (ReleaseBean b : submitBeans) {
                                        if (clist[0].equals(b.getPushfiled())) {
                                            clist[0] = b.getDefaultValue();
                                        }
                                        if (clist[1].equals(b.getPushfiled())) {
                                            clist[1] = b.getDefaultValue();
                                        }
                                    }
                                    tempStr = tempStr.replaceFirst("#", clist[0])
                                            .replaceFirst("#", clist[1]);
                                    if (tempStr == null) {
                                        tempStr = "";
                                    }
                                    appendStr.append(tempStr);
                                } else {
                                    // With one connected name, the template's first '#' takes that
                                    // row's value. If no row has that pushfiled, the name stays
                                    // unchanged and the display value is sent instead.
                                    tempStr = bean.getMdefaultValue();
                                    String connField = bean.getConnectfiled();
                                    for (ReleaseBean b : submitBeans) {
                                        if (connField.equals(b.getPushfiled())) {
                                            connField = b.getDefaultValue();
                                        }
                                    }
                                    if (!bean.getConnectfiled().equals(connField)) { // 拼接字段只有1个值
                                        tempStr = tempStr.replaceFirst("#", connField);
                                        if (tempStr == null) {
                                            tempStr = "";
                                        }
                                        appendStr.append(tempStr);
                                    } else {
                                        appendStr.append(bean.getDefaultValue());
                                    }
                                }
                            } else {
                                appendStr.append(bean.getDefaultValue()
                                        == null ? "" : bean.getDefaultValue());
                            }
                        }
                    } else {
                        // Rows with options send the id of the chosen option, or empty when there
                        // is none.
                        appendStr.append(bean.getPushfiled())
                                .append(separate1).append(bean.getMdefaultValueId() == null ? "" : bean.getMdefaultValueId());
                    }
                }
                appendStr.append(separate2);
            }
        }
        // Removes the trailing "=-=" one character per pass: "P^^v=-=" ends as "P^^v". With no
        // qualifying rows the buffer is empty and stays empty.
        for (int i = 0; i < separate2.length(); i++) {
            if (appendStr.length() > 0) {
                appendStr.deleteCharAt(appendStr.length() - 1);
            }
        }
        // The finished string is logged through LogUtils.logError with the label appendStr before
        // it is returned.
        LogUtils.logError("appendStr", appendStr.toString());
        return appendStr.toString();
    }

    // 拼接上传文件表单 针对fj
    private String buildUploadString() {
        // Each attachment becomes name,url,zhuanurl, and attachments are joined by "=-=" with the
        // trailing separator trimmed below: two files give "n1,u1,z1=-=n2,u2,z2". An empty list
        // gives an empty string.
        final String separate = "=-=";
        StringBuffer appendStr = new StringBuffer();
        for (UploadFileBean fileBean : uploadFiles) {
            appendStr.append(fileBean.getFileName())
                    .append(",")
                    .append(fileBean.getUrl())
                    .append(",")
                    .append(fileBean.getZhuanurl())
                    .append(separate);
        }
        for (int i = 0; i < separate.length(); i++) {
            if (appendStr.length() > 0) {
                appendStr.deleteCharAt(appendStr.length() - 1);
            }
        }
        return appendStr.toString();
    }

    // 表单提交
    private void submitForm() {
        // Must run after submitBeans has been refreshed, since buildFormString reads only that
        // copy.
        String oistrs = buildFormString();
        Intent intent = new Intent(MobileOfficeDetailEditActivity.this, MobileOfficeAgreedActivity.class);
        // oi_id, issendsms, title, ni_id and tsmess are passed on straight from this activity's
        // own intent, with issendsms defaulting to 0; only fi_id comes from the field saved in
        // init.
        intent.putExtra("oi_id", getIntent().getStringExtra("oi_id"));
        intent.putExtra("fi_id", flowId);
        intent.putExtra("fj", buildUploadString());
        intent.putExtra("oi_strs", oistrs);
        intent.putExtra("issendsms", getIntent().getIntExtra("issendsms", 0));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
        intent.putExtra("tsmess", getIntent().getStringExtra("tsmess"));
        // The agreed result arrives in onActivityResult, which then closes this screen with
        // RESULT_OK.
        startActivityForResult(intent, agreedRequestCode);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // releaseAdapter exists by now because init created it; tapping a row opens the editor for
        // its position.
        releaseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               openEditor(position);
            }
        });
        releaseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clear icon empties only the display value; the id, mdefaultValue and
                // remembered selections are left as they were, so a cleared required row fails
                // validation.
                if (view.getId() == R.id.iv_clear) {
                    releaseBeans.get(position).setDefaultValue("");
                    releaseAdapter.notifyItemChanged(position);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows are copied into submitBeans only after validation passes; the list is
                // copied at that tap, while the row objects themselves are shared with
                // releaseBeans.
                if (validateInput()) {
                    submitBeans.clear();
                    submitBeans.addAll(releaseBeans);
                    submitForm();
                }
            }
        });
        // The text link and the upload icon both start the same file chooser on uploadRequestCode.
        uploadFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MobileOfficeDetailEditActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, uploadRequestCode);
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MobileOfficeDetailEditActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, uploadRequestCode);
            }
        });

        // Opens the preview with the current attachments; its result replaces the list.
        uploadListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MobileOfficeDetailEditActivity.this, MobileOfficeUploadFilePreviewActivity.class);
                intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(intent, previewRequestCode);
            }
        });

        // Hides the keyboard and closes without setting a result, so nothing is submitted.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.hideKeyboardForView(view);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Clears the remembered selections and drops both maps.
        super.onDestroy();
        departSelectMap.clear();
        userSelectMap.clear();
        departSelectMap = null;
        userSelectMap = null;
    }
}
