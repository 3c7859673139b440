/*
 * Form for creating or editing one personal schedule entry: content text, a date, a morning or
 * afternoon period, a completion switch and a second switch whose value is sent as zx_state. init
 * treats a nonzero scheduleId from the intent as an existing entry and loads it through
 * getInfoById, while the period and second-switch state come from intent extras rather than from
 * the response. Widget listeners keep statusValue, schoolValue and periodValue in step with the
 * screen. Save and publish both pass through vilateInfo, which checks the input before optSchedule
 * submits it with in_sffb 0 or 1. On an "OK" reply the submitted date is returned to the caller
 * with RESULT_OK and the screen closes. The hardware back key asks for confirmation first.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.d.d;
import com.ab.http.e;
import com.ab.http.f;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.CustomDialog;

import edu.cn.sdutcmCSchool.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 日志任务详情,增加
 */

public class DayScheduleOperationActivity extends ImmersiveBaseActivity {
    private EditText contentEdit;
    private TextView timeView;
    private SwitchButton statusSwitch;//任务完成状态
    private SwitchButton schoolSwitch;
    private Button saveButton;
    private Button publishButton;
    private Button cancelButton;
    private ImageView backIcon;
    private TextView titleView;//标题
    private SharePreferenceUtils prefUtils;
    private e httpClient;
    private CalendarViewDialog calendarDialog;
    /**
     * Set once in init; it decides whether the date picker preselects the loaded date or today.
     */
    private boolean isNew;//判断修改编辑还是新增
    private int scheduleId;//id
    /**
     * 1 while statusSwitch is checked, otherwise 0; sent as in_wc_state.
     */
    private int statusValue;//日程状态
    /**
     * 1 while schoolSwitch is checked, otherwise 0; sent as in_zx_state.
     */
    private int schoolValue;//是否影响中心的值
    /**
     * Stays empty until getInfoById stores rc_date; it is read only in edit mode, to preselect the
     * date picker.
     */
    private String selectedDate = "";
    private RadioGroup timeGroup;
    private RadioButton morningButton, afternoonButton;
    /**
     * 0 means no period chosen, 1 the morning button and 2 the afternoon button; vilateInfo
     * refuses to submit while it is 0, and it is sent as in_rc_state.
     */
    private int periodValue = 0;//选择时间段的值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_schdule_personal_operation);
        init();
        setLisener();
    }

    @Override
    public void init() {
        prefUtils = new SharePreferenceUtils(this);
        httpClient = e.a(DayScheduleOperationActivity.this);
        // A missing extra gives the default 0, which is handled as a new entry; any other value is
        // used as the id to load and to send as in_rc_id.
        scheduleId = getIntent().getIntExtra("", 0);
        contentEdit = (EditText) findViewById(R.id.schedule_content);
        timeView = (TextView) findViewById(R.id.schedule_time);
        statusSwitch = (SwitchButton) findViewById(R.id.schedule_state);
        schoolSwitch = (SwitchButton) findViewById(R.id.schedule_isschool);
        saveButton = (Button) findViewById(R.id.baocunbtn);
        publishButton = (Button) findViewById(R.id.fabubtn);
        cancelButton = (Button) findViewById(R.id.quxiaobtn);
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeGroup = (RadioGroup) findViewById(R.id.rg_time_group);
        morningButton = (RadioButton) findViewById(R.id.rbt_shangwu);
        afternoonButton = (RadioButton) findViewById(R.id.rbt_xiawu);

        if (scheduleId == 0) {//新增

            titleView.setText("");
            isNew = true;
        } else {
            isNew = false;
            titleView.setText("");
            // Both default to -1 when absent; getInfoById then shows a toast instead of setting
            // the radio button or the switch.
            int rc_state = getIntent().getIntExtra("rc_state", -1);
            int zx_state = getIntent().getIntExtra("zx_state", -1);
            getInfoById(scheduleId, rc_state, zx_state);
        }
        // Today's date in yyyy-MM-dd is the initial value; in edit mode, getInfoById's success
        // handler replaces it with rc_date when it runs.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(System.currentTimeMillis());
        timeView.setText(today);
    }

    /**
     * Checks run in order and stop at the first failure: empty content, then no period. Only on
     * success is optype passed to optSchedule and the keyboard hidden. isEmpty tests length only,
     * so content made of spaces passes.
     */
    public void vilateInfo(int optype, View view) {
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastHelper.getInstance().showToast(DayScheduleOperationActivity.this, "请输入日程内容");
        } else if (periodValue == 0) {
            ToastHelper.getInstance().showToast(DayScheduleOperationActivity.this, "请选择具体时间");
        } else {
            optSchedule(scheduleId, optype);
            DeviceUtils.hideKeyboardForView(view);
        }
    }

    public void setLisener() {

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.hideKeyboardForView(view);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.hideKeyboardForView(view);
                finish();
            }
        });

        // Save and publish differ only in the optype they pass, which optSchedule sends as in_sffb
        // (0 save, 1 publish).
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vilateInfo(0, view);
            }
        });

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vilateInfo(1, view);
            }
        });

        statusSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean ischecked) {
                LogUtils.logError("TAG", "选择的状态：" + ischecked);
                if (ischecked) {
                    statusValue = 1;
                } else {
                    statusValue = 0;
                }
            }
        });
        schoolSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean ischecked) {
                if (ischecked) {
                    schoolValue = 1;
                } else {
                    schoolValue = 0;
                }
            }
        });
        // Any other checkedId leaves periodValue unchanged, so once a period is picked this
        // listener never resets it to 0.
        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbt_shangwu) {
                    periodValue = 1;
                } else if (checkedId == R.id.rbt_xiawu) {
                    periodValue = 2;
                }
            }
        });
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. It preselects selectedDate when editing and
                // today otherwise, with the time part hidden.
                calendarDialog = null;
                calendarDialog = new CalendarViewDialog(DayScheduleOperationActivity.this);
                Calendar calendar = Calendar.getInstance();
                String today = d.a(calendar.getTime(), "yyyy.MM.dd");
                LogUtils.logError("ntime", selectedDate + "----" + today);
                calendarDialog.setMarkRange("", "").setTimeRange("00:00", "24:00", "")
                        .setTimeVisible(false).setDisabledRange(today, null).setHeaderText("选择日期查询");
                if (!isNew) {
                    calendarDialog.setSelectedDate(selectedDate, "");
                } else {
                    calendarDialog.setSelectedDate(today,"");
                }
                calendarDialog.loadCalendar();
                calendarDialog.show();
                // The picked date is written into timeView using the yyyy-MM-dd pattern, and
                // timeView's text is what optSchedule sends as in_rc_date and returns as "time".
                calendarDialog.setDateListener(new CalendarViewDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        calendarDialog.dismiss();
                        String mTime = d.a(date, "yyyy-MM-dd");
                        timeView.setText(mTime);
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen closes only through the dialog's
        // confirm button; other keys get the default handling. The back icon and cancel button
        // close without this prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setup();
            dialog.setTitle("");
            dialog.setCancelable(true);
            dialog.setMessage("确定要退出此操作吗？");
            dialog.setConfirmText("");
            dialog.setCancelText("");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    public void optSchedule(int id, int optype) {//optype:0是保存，1是发布
        String url = AppConfig.oaApiUrl + ApiMethods.editPersonalAgendaById;
        // The request sends scheduleId (0 for a new entry), the user name and school code from
        // preferences, the form text and the three int fields, and is then signed before sending.
        f params = new f();
        params.a("in_rc_id", id);
        params.a("in_xm", prefUtils.getString("ROLE_USERNAME", ""));
        params.a("in_rc_date", timeView.getText().toString());
        params.a("in_rc_content", contentEdit.getText().toString());
        params.a("in_sffb", optype);
        params.a("in_wc_state", statusValue);
        params.a("in_zx_state", schoolValue);
        params.a("in_rc_state", periodValue);
        params.a("scode", prefUtils.getString("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "");
        httpClient.a(url, false, params, new HttpCallback(DayScheduleOperationActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jObject = new JSONObject(content);
                    // On "OK" the caller gets RESULT_OK with the submitted date under "time" and
                    // the screen closes. Any other status shows a toast and keeps the form open
                    // for a retry.
                    if ("OK".equals(Function.getInstance().getString(jObject, "status"))) {
                        ToastHelper.getInstance().showToast(DayScheduleOperationActivity.this, "");
                        Intent intent = new Intent();
                        intent.putExtra("time", timeView.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastHelper.getInstance().showToast(DayScheduleOperationActivity.this, "操作失败请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int errorCode, String content, Throwable error) {
                // The failure is logged, then HttpCallback's own failure handling runs.
                LogUtils.logError("TAG", content + "-----" + error);
                super.onFailure(errorCode, content, error);
            }
        });
    }

    public void getInfoById(int id, final int rc_state, final int zx_state) {
        String url = AppConfig.oaApiUrl + ApiMethods.getPersonalAgendaById;
        f params = new f();
        params.a("in_rc_id", id);
        params.a("scode", prefUtils.getString("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "in_rc_id,scode");
        httpClient.a(url, false, params, new HttpCallback(DayScheduleOperationActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jObject = new JSONObject(content);
                    // wc_state above 0 checks the completion switch, and 0 or below unchecks it.
                    // rc_date is kept in selectedDate so the date picker can preselect it.
                    if ("OK".equals((jObject.getString("status")))) {
                        JSONObject obj = jObject.getJSONObject("content");
                        contentEdit.setText(obj.getString("rc_content"));
                        selectedDate = obj.getString("rc_date");
                        timeView.setText(selectedDate);
                        if (obj.getInt("wc_state") > 0) {
                            statusSwitch.setChecked(true);
                        } else {
                            statusSwitch.setChecked(false);
                        }
                    } else {
                        ToastHelper.getInstance().showToast(DayScheduleOperationActivity.this, "");
                    }
                    // These run whether or not status was "OK", because they use the intent
                    // extras, not the response. Checking a radio button fires timeGroup's
                    // listener, which sets periodValue. For example, rc_state 2 checks afternoon
                    // and periodValue becomes 2, while -1 shows a toast and leaves periodValue at
                    // 0, so vilateInfo blocks submission until a period is chosen.
                    if (rc_state == 1) {
                        morningButton.setChecked(true);
                    } else if (rc_state == 2) {
                        afternoonButton.setChecked(true);
                    } else {
                        ToastHelper.getInstance().showToast(DayScheduleOperationActivity.this, "");
                    }
                    if (zx_state == 1) {
                        schoolSwitch.setChecked(true);
                    } else if (zx_state == 0) {
                        schoolSwitch.setChecked(false);
                    } else {
                        ToastHelper.getInstance().showToast(DayScheduleOperationActivity.this, "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int errorCode, String content, Throwable error) {
                super.onFailure(errorCode, content, error);
            }
        });
    }
}
