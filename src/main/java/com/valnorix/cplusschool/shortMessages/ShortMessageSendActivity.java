/*
 * Collects a notice's recipients, content, send time, approver, grouping and push option, and
 * submits them in one request. init reads the selected recipient list and typed phone numbers from
 * the launching Intent, and refreshSelectedPersons splits them into the buffers that both the send
 * button and sendMessage read. The recipient and content rows open other screens for a result, and
 * onActivityResult writes what comes back into those same fields. Switch listeners only show or
 * hide rows; sendMessage reads the switches' checked state at send time, so that state, not row
 * visibility, decides what is sent.
 */
package com.valnorix.cplusschool.shortMessages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.global.a;
import com.ab.http.e;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessagePersonBean;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;
import com.valnorix.cplusschool.widget.TimePickerView;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import edu.cn.sdutcmCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortMessageSendActivity extends ImmersiveBaseActivity {
    /**
     * Initial text from the Intent extra "sendContent", shown in contentText; later edits land in
     * contentText only, and sendMessage reads contentText.
     */
    private String sendContent;
    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout personsDetailLayout;
    private TextView personsText;
    private RelativeLayout contentLayout;
    private TextView contentText;
    private SwitchButton templateSwitch;
    private TextView sendButton;
    private RelativeLayout sendTimeLayout;
    private TextView sendTimeText;
    private SwitchButton sendTimeSwitch;
    /**
     * Comes from the "selectedList" extra and is replaced by the selection screen's result;
     * refreshSelectedPersons loops over it, so it must be non-null whenever that runs.
     */
    private List<ShortMessageSelDepBean> selectedSendList;
    private SharePreferenceUtils preferenceUtils;
    /**
     * Non-phone entries as "state:id" pairs joined by ";", e.g. "2:7;3:9"; sent as selectUsers and
     * checked by the send button guard.
     */
    private StringBuffer sbfSelectedPersons;
    /**
     * Comma-joined ids of entries whose state is 10, merged after inputPhones into the phones
     * value at send time.
     */
    private StringBuffer selectPhons;
    private View sendTimeLine;
    private TimePickerView timePicker;
    /**
     * Phone text passed to and returned from the selection screen unchanged; it is shown first in
     * personsText and placed first in phones.
     */
    private String inputPhones;
    private LinearLayout approveLayout;
    private SwitchButton approveSwitch;
    /**
     * Request codes that onActivityResult compares against; the three values must stay distinct so
     * each result reaches the right branch.
     */
    private static int REQUEST_SELECT_PERSONS = 0x00001201;
    private static int REQUEST_EDIT_CONTENT = 0x00001202;
    private static int REQUEST_APPROVE = 0x00001203;
    private RelativeLayout selectPersonLayout;
    private TextView selectPersonNameText;
    /**
     * Stays null until a person comes back from the approver screen, and is reset to null when the
     * approval switch is turned off; with approval on, sendMessage refuses to send while this is
     * null.
     */
    private ShortMessagePersonBean selectedApprover;
    private SwitchButton groupSwitch;
    private EditText groupNameEdit;
    private RelativeLayout sendTypeLayout;
    private TextView sendTypeText;
    private OptionPickerDialog sendTypeDialog;
    private List<CommonBean> sendTypes;
    /**
     * Holds the id of the chosen sendTypes entry; the default "1" equals the first entry's id, so
     * a user who never opens the picker sends that option.
     */
    private String wechatType = "1"; //微信选项  默认为1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_send);
        // init must come first because every listener set in setListener dereferences views and
        // the timePicker that init creates.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        preferenceUtils = new SharePreferenceUtils(this);
        sendContent = getIntent().getStringExtra("sendContent");
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("通知详情");
        personsDetailLayout = (RelativeLayout) findViewById(R.id.rl_msg_persons_detail);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_msg_content);
        contentText = (TextView) findViewById(R.id.tv_msg_content);
        personsText = (TextView) findViewById(R.id.tv_msg_persons);
        templateSwitch = (SwitchButton) findViewById(R.id.switch_msg_button);
        sendButton = (TextView) findViewById(R.id.tv_msg_send);
        contentText.setText(sendContent);
        sendTimeLayout = (RelativeLayout) findViewById(R.id.rl_msg_send_time);
        sendTimeText = (TextView) findViewById(R.id.tv_msg_send_time);
        sendTimeSwitch = (SwitchButton) findViewById(R.id.switch_msg_send_time);
        sendTimeLine = findViewById(R.id.v_msg_send_time_line);
        approveSwitch = (SwitchButton) findViewById(R.id.switch_msg_select_shenpi);
        selectPersonLayout = (RelativeLayout) findViewById(R.id.rl_msg_select_person);
        selectPersonNameText = (TextView) findViewById(R.id.tv_select_person_name);
        approveLayout = (LinearLayout) findViewById(R.id.ll_shenhe);
        groupSwitch = (SwitchButton) findViewById(R.id.switch_msg_select_zdfz);
        groupNameEdit = (EditText) findViewById(R.id.et_select_fenzu_name);
        sendTypeLayout = (RelativeLayout) findViewById(R.id.rl_modify_send_type);
        sendTypeText = (TextView) findViewById(R.id.tv_select_send_type);

        // 初始化时间选择器
        timePicker = new TimePickerView(ShortMessageSendActivity.this, TimePickerView.Type.ALL);
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        // Limits the picker to the current calendar year and the one after it; with cyclic
        // scrolling off, the wheels stop at those ends instead of wrapping.
        timePicker.setRange(year, year + 1);
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);

        // The launching screen must supply this extra, since refreshSelectedPersons, called a few
        // lines below, iterates it.
        selectedSendList = (List<ShortMessageSelDepBean>) getIntent().getSerializableExtra("selectedList");
        inputPhones = getIntent().getStringExtra("inputPhones");
        sendTypes = new ArrayList<>();
        initSendTypes();
        refreshSelectedPersons();
    }

    /**
     * Order matters: the picker's click position indexes this list, and the chosen entry's id
     * becomes wechatType.
     */
    private void initSendTypes() {
        sendTypes.add(new CommonBean("1", "微信和短信同步推送"));
        sendTypes.add(new CommonBean("2", "优先推送微信,无微信推送短信"));
        sendTypes.add(new CommonBean("3", "仅推送短信"));
        sendTypes.add(new CommonBean("4", "仅推送微信"));
    }

    /**
     * Rebuilds both recipient buffers and the displayed names from selectedSendList and
     * inputPhones. Example: entries {state 10, id "555"} and {state 2, id "7", name "A"} with
     * inputPhones "111" give selectPhons "555", sbfSelectedPersons "2:7" and personsText
     * "111,555,A". Phone entries show their id because that is the number; other entries show
     * their name.
     */
    private void refreshSelectedPersons() {
        personsText.setText("");
        StringBuffer sbPersonNames = new StringBuffer();
        sbfSelectedPersons = new StringBuffer();
        selectPhons = new StringBuffer();
        for (ShortMessageSelDepBean msgBean : selectedSendList) {
            if (msgBean.getState() == 10) {  //10表示当前选中的人员为电话号码
                selectPhons.append(msgBean.getId());
                selectPhons.append(",");
                sbPersonNames.append(msgBean.getId());
                sbPersonNames.append(",");
            } else {
                sbfSelectedPersons.append(msgBean.getState() + ":" + msgBean.getId());
                sbfSelectedPersons.append(";");
                sbPersonNames.append(msgBean.getName());
                sbPersonNames.append(",");
            }
        }
        // Removes the trailing separator left by the loop; an empty list leaves both buffers
        // empty, which the send button guard treats as no selection.
        if (sbfSelectedPersons.length() > 0) {
            sbfSelectedPersons.deleteCharAt(sbfSelectedPersons.length() - 1);
        }
        if (selectPhons.length() > 0) {
            selectPhons.deleteCharAt(selectPhons.length() - 1);
        }
        if (!TextUtils.isEmpty(inputPhones)) {
            personsText.append(inputPhones);
        }

        LogUtils.logError("selectPhons",selectPhons.toString());
        LogUtils.logError("sbfSelectedPersons", sbfSelectedPersons.toString());
        if (sbPersonNames.length() > 0) {
            sbPersonNames.deleteCharAt(sbPersonNames.length() - 1);

            // Inserts a comma only when typed phones exist and do not already end with one, so
            // "111," plus "555,A" reads "111,555,A" rather than "111,,555,A".
            if (!TextUtils.isEmpty(inputPhones) && !personsText.getText().toString().endsWith(",")) {
                personsText.append(",");
            }
            personsText.append(sbPersonNames.toString());
        }

    }


    /**
     * Builds the request from the current view state, and only once the approval and grouping
     * checks below pass does it send it. Phones, selected users and the push option come from
     * fields filled by refreshSelectedPersons and the picker; time, approval and grouping come
     * from their switches.
     */
    private void sendMessage() {
        String sendTimeString = sendTimeText.getText().toString();
        int isChecked = sendTimeSwitch.isChecked() ? 1 : 0;
        CommonRequestParams crp = new CommonRequestParams("commonSendSmsMessageAndWechat");
        // The template id depends on both AppConfig.releaseType and templateSwitch, with a
        // separate pair of ids for releaseType 3 or 6.
        if (AppConfig.releaseType == 3 || AppConfig.releaseType == 6) {
            crp.a("templateId", templateSwitch.isChecked() ? 12 : 11);
        } else {
            crp.a("templateId", templateSwitch.isChecked() ? 8 : 9);
        }
        crp.a("content", contentText.getText().toString());
        crp.a("sendAppId", 157);
        String phonesStr = "";
        if (!TextUtils.isEmpty(inputPhones)) {
            phonesStr = inputPhones;
        }
        // Merges typed and selected phones with the same comma rule as the display: "111" and
        // "555" give "111,555", and "111," and "555" also give "111,555".
        if (selectPhons.length() > 0) {
            if (!TextUtils.isEmpty(phonesStr) && !phonesStr.endsWith(",")) {
                phonesStr += ",";
            }
            phonesStr += selectPhons;
        }
        crp.a("phones", phonesStr);
        crp.a("selectUsers", sbfSelectedPersons.toString());
        crp.a("sendUserId", preferenceUtils.getString("ROLE_ID", ""));
        crp.a("sendMe", "true");
        crp.a("sendTimeType", isChecked); //sendTimeType  0立即发送   1定时发送
        crp.a("wechatType", wechatType);
        // The time is parsed from the label text using the same pattern that the switch and the
        // picker use when they write it, so the label format must not change independently.
        if (isChecked != 0) {
            crp.a("sendTime", DateUtils.parseToMillis(sendTimeString, "yyyy-MM-dd HH:mm"));
        }
        int approvedChecked = approveSwitch.isChecked() ? 1 : 0;
        // Both checks here return before the network call, so nothing is sent; crp is local, so
        // values already given to it are dropped, and the next tap builds a fresh one.
        if (approvedChecked != 0) { //需要审批,并判断审批人是不是已经选择
            if (selectedApprover == null) {
                ToastHelper.getInstance().showToast(ShortMessageSendActivity.this, "请选择审批人");
                return;
            }
            crp.a("needCheck", approvedChecked);
            crp.a("checkUserId", selectedApprover.getYhbh());
        }

        //判断是否自动分组
        int fenZuChecked = groupSwitch.isChecked() ? 1 : 0;
        if (fenZuChecked != 0) {
            // The trimmed name serves as both group name and note, so a name of only spaces counts
            // as empty.
            String groupName = groupNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(groupName)) {
                ToastHelper.getInstance().showToast(ShortMessageSendActivity.this, "请填写要创建的分组名");
                return;
            } else {
                crp.a("saveUserGroup", fenZuChecked);
                crp.a("saveUserGroupName", groupName);
                crp.a("saveUserGroupNote", groupName);
            }
        }


        // On a response, success is judged only by whether the body parses as a JSON object; the
        // content itself is not read.
        e.a(this).a(AppConfig.cplusApiUrl, crp, new BaseResponseHandler(this, true, crp) {
            @Override
            public void onDataReceived(String data) {
                try {
                    // 校验返回内容为合法的JSON
                    new JSONObject(data);
                    a.a().b(ShortMessagesListActivity.class);
                    a.a().b(ShortMessageEditActivity.class);
                    a.a().b(ShortMessageSelectListActivity.class);
                    a.a().b(ShortMessageSelectSendsListActivity.class);
                    a.a().b(ShortMessageDetailActivity.class);
                    // Opens the message list and finishes this screen, so Back does not return to
                    // the sent form.
                    Intent i = new Intent(ShortMessageSendActivity.this, ShortMessagesListActivity.class);
                    startActivity(i);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(ShortMessageSendActivity.this, "短信发送失败");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or non-OK results are ignored, so every field keeps its previous value.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_EDIT_CONTENT) {
                contentText.setText(data.getStringExtra("sendContent"));
            } else if (requestCode == REQUEST_SELECT_PERSONS) {
                // inputPhones is replaced even when no list comes back, but the display and
                // buffers are refreshed only for a non-null list.
                inputPhones = data.getStringExtra("inputPhones");
                selectedSendList = (List<ShortMessageSelDepBean>) data.getSerializableExtra("selectedList");
                if (selectedSendList != null) {
                    refreshSelectedPersons();
                }
            } else if (requestCode == REQUEST_APPROVE) {
                // The approver label changes only when a person object actually comes back;
                // otherwise the previous choice stays.
                if (data != null) {
                    selectedApprover = (ShortMessagePersonBean) data.getSerializableExtra("perBean");
                    if (selectedApprover != null) {
                        selectPersonNameText.setText(selectedApprover.getXm());
                    }
                }
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sending is allowed if any recipient source is non-empty; this relies on init
                // having already built both buffers through refreshSelectedPersons.
                if (sbfSelectedPersons.length() > 0 || (!TextUtils.isEmpty(inputPhones)) || selectPhons.length() > 0) {
                    sendMessage();
                } else {
                    ToastHelper.getInstance().showToast(ShortMessageSendActivity.this, "请选择发送人!");
                }
            }
        });

        personsDetailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current selection and typed phones so the selection screen starts
                // from them and returns the edited versions under the same keys.
                Intent i = new Intent(ShortMessageSendActivity.this, ShortMessageSelectSendsListActivity.class);
                // The same key that init and onActivityResult read.
                i.putExtra("selectedList", (Serializable) selectedSendList);
                i.putExtra("inputPhones", inputPhones);
                i.putExtra("skipType", 1);
                startActivityForResult(i, REQUEST_SELECT_PERSONS);
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShortMessageSendActivity.this, ShortMessageEditActivity.class);
                i.putExtra("skipType", 1);
                // Passes the current content so the editor starts from it; the edited text returns
                // under the same "sendContent" key.
                i.putExtra("sendContent", contentText.getText().toString());
                startActivityForResult(i, REQUEST_EDIT_CONTENT);
            }
        });

        sendTimeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning timed send on shows the time row, prefills it and the picker with the
                // current minute, and hides the approval section; turning it off reverses this.
                if (isChecked) {
                    sendTimeLayout.setVisibility(View.VISIBLE);
                    sendTimeLine.setVisibility(View.VISIBLE);
                    sendTimeText.setText(TimeUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
                    timePicker.setTime(new Date());
                    approveLayout.setVisibility(View.GONE);
                } else {
                    sendTimeLayout.setVisibility(View.GONE);
                    sendTimeLine.setVisibility(View.GONE);
                    approveLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                // Accepts only times strictly after now; an earlier or equal pick keeps the picker
                // open and leaves the label unchanged.
                if (date.after(now.getTime())) { //判断当选的时间位于当前时间之后
                    timePicker.dismiss();
                    sendTimeText.setText(com.ab.d.d.a(date, "yyyy-MM-dd HH:mm"));
                } else {
                    ToastHelper.getInstance().showToast(ShortMessageSendActivity.this, "定时发送,只能选择当前时间之后的时间!");
                }
            }
        });
        sendTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timePicker.show();
            }
        });

        // 模板开关切换时无需额外处理
        templateSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

            }
        });

        approveSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning approval off also clears the chosen approver and its label, so turning
                // it back on requires choosing again.
                if (isChecked) {
                    selectPersonLayout.setVisibility(View.VISIBLE);
                } else {
                    selectPersonLayout.setVisibility(View.GONE);
                    selectedApprover = null;
                    selectPersonNameText.setText(""); //设置控件为默认值
                }
            }
        });

        //选择审批人的点击事件
        selectPersonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ShortMessageSendActivity.this, ShortMessageApproveSelectListActivity.class);
                startActivityForResult(intent, REQUEST_APPROVE);
            }
        });

        //建立分组
        groupSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Only toggles the name field's visibility; sendMessage reads groupSwitch itself
                // to decide whether to send group fields.
                if (isChecked) {
                    groupNameEdit.setVisibility(View.VISIBLE);
                } else {
                    groupNameEdit.setVisibility(View.GONE);
                }
            }
        });

        //选择推送方式
        sendTypeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A new dialog is built on each tap and given the current label, and its static
                // list view gets the click listener below before show is called.
                sendTypeDialog = new OptionPickerDialog(ShortMessageSendActivity.this, "信息推送选项", sendTypes, sendTypeText.getText().toString());
                OptionPickerDialog.listView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The position indexes sendTypes, which is the same list handed to
                                // the dialog, so label and id stay paired.
                                sendTypeDialog.dismiss();
                                sendTypeText.setText(sendTypes.get(position).getDes()); //更改sendTypeText
                                wechatType = sendTypes.get(position).getId();//赋值发送的选项
                            }
                        });
                sendTypeDialog.show();
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without setting a result; nothing has been sent unless sendMessage has
                // already succeeded.
                finish();
            }
        });
    }

}
