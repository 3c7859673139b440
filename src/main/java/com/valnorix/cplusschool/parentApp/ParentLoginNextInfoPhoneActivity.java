/*
 * Drives a screen where a parent types a phone number and a verification code, in one of two modes
 * picked by the "mainstate" intent extra: "1" changes the phone already bound to the account,
 * anything else binds a phone before moving on to registration. Tapping the get-code control runs
 * checkPhoneAndRequestCode, which asks the server whether the number is taken and only then calls
 * getCode, which starts a 60-second countdown. The submit button runs getData or bindingNewStudent
 * depending on the mode. Both require the typed number to match pendingPhone, the number recorded
 * when a code was last requested.
 */
package com.valnorix.cplusschool.parentApp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Pedometer.core.CountdownTimer;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.CustomDialog;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONObject;

/**
 * 下一步 输入手机号码和验证码
 */
public class ParentLoginNextInfoPhoneActivity extends ImmersiveBaseActivity {
    private ImageView backIcon;
    private TextView titleView;
    private EditText phoneInput, codeInput;
    private Button nextButton;
    private TextView registerLink, getCodeView;
    private TextView noticeView;
    /**
     * Created in init; bindingNewStudent reads the account id and school code from it and writes
     * the new phone back on success.
     */
    private SharePreferenceUtils prefs;
    /**
     * Holds the "data" string from the last getRegisterValidateNum reply; it is assigned in
     * getCode and starts empty.
     */
    private String sentCode = "";
    /**
     * Placeholder text taken from the notice reply and set as the phone field hint.
     */
    private String phoneHint = "";
    /**
     * Number typed when the get-code control was last tapped. Submission is refused unless the
     * phone field still holds exactly this value, so a code cannot be submitted for a different
     * number. It is empty until the first tap, so submitting before asking for a code always fails
     * this match.
     */
    private String pendingPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_login_next_info_phone);
        // init must run before setupListeners, because the listeners are attached to views that
        // init looks up.
        init();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown, whose callbacks write to getCodeView, before the activity is torn
        // down.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void init() {
        super.init();
        backIcon = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        // Default title; setupListeners overwrites it with the change-phone title when mainstate
        // is "1".
        titleView.setText("绑定手机号");
        phoneInput = findViewById(R.id.phone);
        codeInput = findViewById(R.id.yan_zheng_ma);
        nextButton = findViewById(R.id.parent_phone_btn);
        registerLink = findViewById(R.id.next);
        getCodeView = findViewById(R.id.getyanzhengma);
        noticeView = findViewById(R.id.parent_login_msg);
        prefs = new SharePreferenceUtils(ParentLoginNextInfoPhoneActivity.this);
        // Starts the notice request as the last step of init, after noticeView and phoneInput are
        // bound, since the reply writes to both.
        initData();
    }

    public void initData() {

        // Builds the endpoint by replacing "index.php" in the base API URL with the action name;
        // every request in this class forms its URL the same way.
        String url = AppConfig.cplusApiUrl.replace("index.php", "getParentNotice");
        // Unlike the other requests here, these parameters are built without the preferences
        // wrapper.
        final CommonRequestParams params = new CommonRequestParams("getParentNotice");
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String response) {
                try {

                    JSONObject json = new JSONObject(response);

                    // getJSONObject throws when "data" is missing or not an object, which lands in
                    // the catch and shows the exception message as a toast.
                    JSONObject data = json.getJSONObject("data");

                    String notice = Function.getInstance().getString(data, "notice");
                    // The notice pops up as a dialog only in bind mode; in change mode it appears
                    // only in noticeView.
                    if (!"1".equals(getIntent().getStringExtra("mainstate"))) {
                        CommDialog dialog = new CommDialog(ParentLoginNextInfoPhoneActivity.this);

                        dialog.showDialog("温馨提示", "确定", notice, new CommDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean isConfirm) {
                                dialog.dismissDialog();
                            }
                        });
                    }
                    noticeView.setText(notice);
                    // 手机号输入框提示
                    phoneHint = Function.getInstance().getString(data, "placholder");
                    phoneInput.setHint(phoneHint);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, e.getMessage());
                }
            }
        });
    }

    protected void setupListeners() {
        // A missing extra counts as bind mode, since only the exact string "1" selects change
        // mode.
        if (!"1".equals(getIntent().getStringExtra("mainstate"))) {
            nextButton.setText("下一步");
            titleView.setText("绑定手机号");
            // Hidden in bind mode; here registration is reached through getData once the code has
            // been verified.
            registerLink.setVisibility(View.GONE);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });
            registerLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ParentLoginNextInfoPhoneActivity.this, ParentLoginRegisterActivity.class);
                    intent.putExtra("phone",phoneInput.getText().toString());
                    intent.putExtra("stuno", getIntent().getStringExtra("stuno"));
                    startActivity(intent);
                }
            });
        } else {
            // Change mode: the button submits the new number through bindingNewStudent, and the
            // now-visible link just closes the screen.
            nextButton.setText("确认修改");
            titleView.setText("修改绑定手机号");
            registerLink.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindingNewStudent();
                }
            });
            registerLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier code so that a code typed for a previous number is not
                // submitted with the new request.
                codeInput.setText("");
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "请输入手机号");
                    return;
                }
                // Recorded as soon as the field is non-empty, ahead of the length and registration
                // checks in checkPhoneAndRequestCode.
                pendingPhone = phoneInput.getText().toString().trim();

                checkPhoneAndRequestCode();
            }
        });
    }

    @Override
    public void getData() {
        // Checks run in order and stop at the first failure: empty phone, phone shorter than 11
        // characters, empty code, then a number that differs from pendingPhone. Only the lower
        // length bound is checked, so "1380013800" (10 characters) is rejected while any entry of
        // 11 or more characters passes.
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "请输入手机号");
            return;
        }
        if (phone.length() < 11) {
            ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "您输入的手机号有误");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "请输入您获取的验证码");
            return;
        }
        if (!pendingPhone.equals(phone)) {
            ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "手机号和验证码不匹配");
            return;
        }

        // The server checks the phone and code pair; a "data" value below 1 means verification
        // failed.
        String url = AppConfig.cplusApiUrl.replace("index.php", "validatePhoneChkNum");
        final CommonRequestParams params = new CommonRequestParams("validatePhoneChkNum", new SharePreferenceUtils(this));
        params.put("phone", phone);
        params.put("chkNum", code);
        e.a(this).a(url, params, new BaseResponseHandler(ParentLoginNextInfoPhoneActivity.this, true, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int data = Function.getInstance().getInteger(json, "data");
                    if (data < 1) {
                        ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "验证失败，请重试或联系管理员");
                    } else {
                        // On success, registration opens with the verified phone and the "stuno"
                        // extra passed on from this screen's own intent; this screen stays open
                        // underneath.
                        Intent intent = new Intent(ParentLoginNextInfoPhoneActivity.this, ParentLoginRegisterActivity.class);
                        intent.putExtra("phone", phoneInput.getText().toString().trim());
                        intent.putExtra("stuno", getIntent().getStringExtra("stuno"));
                        startActivity(intent);
                        // Clearing the code means that coming back here requires the code to be
                        // entered again before another submit.
                        codeInput.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, e.getMessage());
                }
            }
        });
    }

    public void bindingNewStudent() {
        // The account id and school code come from preferences stored under "piname" and
        // "schoolCode".
        String userid = prefs.getString("piname", "");
        String school = prefs.getString("schoolCode", "");
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Same validation sequence and messages as getData.
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "请输入手机号");
            return;
        }
        if (phone.length() < 11) {
            ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "您输入的手机号有误");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "请输入您获取的验证码");
            return;
        }
        if (!pendingPhone.equals(phone)) {
            ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "手机号和验证码不匹配");
            return;


        }

        String url = AppConfig.cplusApiUrl.replace("index.php", "updateParentPhone");
        final CommonRequestParams params = new CommonRequestParams("updateParentPhone", new SharePreferenceUtils(this));
        params.put("phone", phone);
        params.put("userid", userid);
        params.put("schoolCode", school);
        params.put("chkNum", code);
        e.a(this).a(url, params, new BaseResponseHandler(ParentLoginNextInfoPhoneActivity.this, true, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int data = Function.getInstance().getInteger(json, "data");
                    // A data value below 1 means the update was rejected, and the screen stays
                    // open for another try.
                    if (data < 1) {
                        ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "修改家长手机号码失败，请重试或联系管理员");
                    } else {
                        // The new number is stored under both "pi_phone" and "SJH", so either key
                        // reads the updated value.
                        prefs.put("pi_phone", (Object) phoneInput.getText().toString().trim());
                        prefs.put("SJH", (Object) phoneInput.getText().toString().trim());
                        ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "修改家长手机号码信息成功");
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // phone changed, before the screen closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, e.getMessage());
                }
            }
        });
    }

    public void getCode(String phone) {
        String url = AppConfig.cplusApiUrl.replace("index.php", "getRegisterValidateNum");
        final CommonRequestParams params = new CommonRequestParams("getRegisterValidateNum", new SharePreferenceUtils(this));
        params.put("phone", phone);
        e.a(this).a(url, params, new BaseResponseHandler(ParentLoginNextInfoPhoneActivity.this, true, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The reply's "data" string is kept in sentCode.
                    sentCode = Function.getInstance().getString(json, "data");
                    // The countdown starts and the control is disabled only once a reply is
                    // parsed; if parsing throws first, the control stays enabled. onFinish
                    // re-enables it after 60 seconds.
                    countDownTimer.start();
                    getCodeView.setEnabled(false);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, e.getMessage());
                }
            }
        });
    }

    public void checkPhoneAndRequestCode() {
        // Re-reads the field instead of using pendingPhone, and words its own messages for the
        // same empty and short-number checks.
        final String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "请先输入手机号码");
            return;
        }
        if (phone.length() < 11) {
            ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, "电话号码输入有误");
            return;
        }

        String url = AppConfig.cplusApiUrl.replace("index.php", "validateParentPhone");
        final CommonRequestParams params = new CommonRequestParams("validateParentPhone", new SharePreferenceUtils(this));
        params.put("phone", phone);
        e.a(this).a(url, params, new BaseResponseHandler(ParentLoginNextInfoPhoneActivity.this, true, params) {
            @Override
            public void onDataReceived(String response) {
                LogUtils.logInfo("TAG", "======" + response);
                try {

                    JSONObject json = new JSONObject(response);
                    // A "data" value of 1 or more means the number already belongs to an account,
                    // so no code is requested.
                    int data = Function.getInstance().getInteger(json, "data");
                    if (data >= 1) {

                        // Confirm dismisses the dialog and clears the phone field so a new number
                        // can be typed; cancel only dismisses and keeps the entry. Either way
                        // pendingPhone keeps the rejected number until the next tap.
                        final CustomDialog dialog = new CustomDialog(ParentLoginNextInfoPhoneActivity.this);

                        dialog.build();
                        dialog.setMessage("您的手机号已被注册请重新填写");
                        dialog.setPositiveText("确定");
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismissDialog();
                                phoneInput.setText("");
                            }
                        });
                        dialog.setNegativeVisible(true);
                        dialog.setNegativeText("取消");
                        dialog.setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismissDialog();
                            }
                        });
                        dialog.showDialog();
                    } else {

                        // Only an unregistered number reaches the code request, using the same
                        // trimmed value that was checked.
                        getCode(phone);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(ParentLoginNextInfoPhoneActivity.this, e.getMessage());
                }
            }

            // Keeps the base handling of server messages and adds an error log for this endpoint.
            @Override
            public void showMessage(String message) {
                super.showMessage(message);
                LogUtils.logError("TAG", "validateParentPhone   " + message);
            }
        });
    }

    /**
     * Runs for 60000 ms with a tick every 1000 ms. onTick shows whole seconds by integer division,
     * so 45300 ms remaining reads "45秒".
     */
    CountdownTimer countDownTimer = new CountdownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Re-enables the get-code control that getCode disabled and restores its label.
            getCodeView.setEnabled(true);
            getCodeView.setText("获取验证码");
        }
    };
}
