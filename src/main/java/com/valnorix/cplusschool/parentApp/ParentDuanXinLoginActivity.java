/*
 * Logs a parent in with a phone number and an SMS code through two request chains. Tapping the
 * code button calls checkPhoneAndRequestCode, which asks validateParentPhone whether the number is
 * registered; a registered number leads to getCode, which requests a code, keeps the reply in
 * sentCode and starts smsTimer to lock the button for 60 seconds, while an unregistered one gets a
 * dialog leading to ParentLoginNextInfoActivity. Tapping login calls toLogin, which posts the
 * phone and typed code to validateParentValidateCode and, on success, stores the parent profile in
 * preferences, opens NewMainActivity and marks the user online. The timer is shared between
 * getCode, which starts it, and onDestroy, which cancels it.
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

import com.ab.d.ProgressDialogUtil;
import com.ab.d.SharedCacheUtils;
import com.ab.global.ActivityStack;
import com.ab.http.HttpClient2;
import com.valnorix.cplusschool.Pedometer.core.CountdownTimer;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.dao.UserInsideDao;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.widget.CustomDialog;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONObject;

public class ParentDuanXinLoginActivity extends ImmersiveBaseActivity {


    private ImageView iv_return;
    private TextView tv_title;
    private Button parent_login_btn;
    private EditText phone;
    private EditText yan_zheng_ma;
    private TextView getyanzhengma;
    private SharePreferenceUtils sharedpreferrncesUtil;
    private ImageView parent_login_picture;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_login_main);
        init();
        // setLisener must run after init, because it attaches listeners to the views init looks
        // up.
        setLisener();
    }

    @Override
    public void init() {
        super.init();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("家校通");
        iv_return = (ImageView) findViewById(R.id.iv_return);
        phone = findViewById(R.id.phone);
        yan_zheng_ma = findViewById(R.id.yan_zheng_ma);
        getyanzhengma = findViewById(R.id.getyanzhengma);
        parent_login_btn = findViewById(R.id.parent_login_btn);
        sharedpreferrncesUtil = new SharePreferenceUtils(this);
        parent_login_picture = findViewById(R.id.parent_login_picture);
        String schoolLogoUrl = sharedpreferrncesUtil.getString("schoolIconUrl", "");
        if (!TextUtils.isEmpty(schoolLogoUrl)) {
            GlideImageLoader.getInstance().displayCircleImage(this, schoolLogoUrl, parent_login_picture);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops pending ticks from writing to the button text after the activity
        // is gone; smsTimer is a field set at construction, so it is never null here.
        smsTimer.cancel();
        super.onDestroy();
    }

    public void setLisener() {
        getyanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any previously typed code is cleared before a new one is requested, so a stale
                // code is not left in the field.
                yan_zheng_ma.setText("");
                checkPhoneAndRequestCode();
            }
        });
        parent_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void checkPhoneAndRequestCode() {
        final String phoneNum = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastHelper.getInstance().showToast(this, "请先输入手机号码");
        } else if (phoneNum.length() < 11) {
            ToastHelper.getInstance().showToast(this, "手机号输入有误");
        } else {
            // The progress dialog opened here spans both chained requests: it is closed in the
            // unregistered branch below, or by getCode's dismissProgress override once the code
            // request finishes.
            ProgressDialogUtil.show(ParentDuanXinLoginActivity.this, 0, getString(R.string.loading));
            String cUrl = AppConfig.cplusApiUrl;
            // When the cached whiteList string contains the endpoint name, index.php in the base
            // URL is swapped for it, e.g. .../index.php becomes .../validateParentPhone; otherwise
            // the base URL is posted to unchanged, with the endpoint name still given to
            // CommonRequestParams.
            if (SharedCacheUtils.get(this, "whiteList").contains("validateParentPhone"))
                cUrl = cUrl.replace("index.php", "validateParentPhone");
            CommonRequestParams params = new CommonRequestParams("validateParentPhone", new SharePreferenceUtils(this));
            params.put("phone", phoneNum);
            params.put("schoolCode", "sdjzu");
            HttpClient2.getInstance(ParentDuanXinLoginActivity.this).post(cUrl, params, new BaseResponseHandler(ParentDuanXinLoginActivity.this, false, params) {
                @Override
                public void onDataReceived(String result) {
                    try {
                        JSONObject top = new JSONObject(result);
                        int login = Function.getInstance().getInteger(top, "data");
                        //1表示存在,0表示不存在
                        if (login >= 1) {
                            getCode(phoneNum);
                        } else {
                            // The dialog has to be closed here because getCode, whose handler
                            // closes it on the other branch, is not called on this one.
                            ProgressDialogUtil.dismiss(ParentDuanXinLoginActivity.this);
                            final CustomDialog mCustomDialog = new CustomDialog(ParentDuanXinLoginActivity.this);
                            mCustomDialog.reset();
                            mCustomDialog.setMessage("您的手机号未注册，请先注册");
                            mCustomDialog.setPositiveText("去注册");
                            mCustomDialog.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mCustomDialog.dismiss();
                                    Intent intent = new Intent(ParentDuanXinLoginActivity.this, ParentLoginNextInfoActivity.class);
                                    startActivity(intent);
                                }
                            });
                            mCustomDialog.setCancelable(true);
                            mCustomDialog.setNegativeText("取消");
                            mCustomDialog.setNegativeListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mCustomDialog.dismiss();
                                }
                            });
                            mCustomDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.getInstance().showToast(ParentDuanXinLoginActivity.this, e.getMessage());
                    }
                }

                @Override
                public void showMessage(String message) {
                    super.showMessage(message);
                    yan_zheng_ma.setText("");
                }
            });
        }
    }

    /**
     * 验证码按钮倒计时
     */
    private String sentCode = "";
    /**
     * Runs for 60000 ms with a tick every 1000 ms; each tick shows whole seconds left by integer
     * division, e.g. 42700 ms left displays 42秒.
     */
    CountdownTimer smsTimer = new CountdownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            getyanzhengma.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Re-enables the code button that getCode disabled and restores its label, allowing
            // another request once the countdown ends.
            getyanzhengma.setEnabled(true);
            getyanzhengma.setText("获取验证码");
        }
    };

    //获取验证码
    public void getCode(String phone) {
        String cUrl = AppConfig.cplusApiUrl;
        if (SharedCacheUtils.get(this, "whiteList").contains("getRegisterValidateNum"))
            cUrl = cUrl.replace("index.php", "getRegisterValidateNum");
        CommonRequestParams params = new CommonRequestParams("getRegisterValidateNum", new SharePreferenceUtils(this));
        params.put("phone", phone);
        HttpClient2.getInstance(ParentDuanXinLoginActivity.this).post(cUrl, params, new BaseResponseHandler(ParentDuanXinLoginActivity.this, false, params) {
            @Override
            public void onDataReceived(String result) {
                try {
                    JSONObject top = new JSONObject(result);
                    // The data field of the reply is kept in sentCode; the button is disabled
                    // before the timer starts, so it cannot be tapped again during the countdown.
                    String code = Function.getInstance().getString(top, "data");
                    sentCode = code;
                    getyanzhengma.setEnabled(false);
                    smsTimer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(ParentDuanXinLoginActivity.this, e.getMessage());
                }
            }

            @Override
            public void dismissProgress() {
                // Closes the dialog opened in checkPhoneAndRequestCode, ending the loading state
                // of the two-request chain.
                super.dismissProgress();
                ProgressDialogUtil.dismiss(ParentDuanXinLoginActivity.this);
            }
        });

    }


    public void toLogin() {
        final String phoneNum = phone.getText().toString().trim();
        final String code = yan_zheng_ma.getText().toString().trim();
        // Checks run in the order phone empty, phone too short, code empty, so only the first
        // failing one is toasted and no request is sent.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastHelper.getInstance().showToast(ParentDuanXinLoginActivity.this, "请输入手机号");
        } else if (phoneNum.length() < 11) {
            ToastHelper.getInstance().showToast(ParentDuanXinLoginActivity.this, "您输入的手机号有误");
        } else if (TextUtils.isEmpty(code)) {
            ToastHelper.getInstance().showToast(ParentDuanXinLoginActivity.this, "请输入验证码");
        } else {
            String cUrl = AppConfig.cplusApiUrl;
            if (SharedCacheUtils.get(this, "whiteList").contains("validateParentValidateCode"))
                cUrl = cUrl.replace("index.php", "validateParentValidateCode");
            CommonRequestParams params = new CommonRequestParams("validateParentValidateCode");
            params.put("phone", phoneNum);
            params.put("chkNum", code);
            HttpClient2.getInstance(this).post(cUrl, params, new BaseResponseHandler(ParentDuanXinLoginActivity.this, "登录验证中，请稍后...", params) {

                @Override
                public void onDataReceived(String result) {
                    try {
                        JSONObject top = new JSONObject(result);
                        String dataJson = Function.getInstance().getString(top, "data");
                        // A literal "null" data string ends the callback with no toast or
                        // navigation; "[]" skips the profile fields but still logs in, storing
                        // only username, password and role.
                        if (!"null".equals(dataJson)) {
                            JSONObject data = "[]".equals(dataJson) ? null : new JSONObject(dataJson);
                            if (data != null) {
                                // pi_phone is written under both pi_phone and SJH, and pi_user
                                // under piname, so readers of either key see the same value.
                                sharedpreferrncesUtil.put("pi_phone", Function.getInstance().getString(data, "pi_phone"));
                                sharedpreferrncesUtil.put("dk_name", Function.getInstance().getString(data, "dk_name"));
                                sharedpreferrncesUtil.put("pi_stuyhbh", Function.getInstance().getString(data, "pi_stuyhbh"));
                                sharedpreferrncesUtil.put("piname", Function.getInstance().getString(data, "pi_user"));
                                sharedpreferrncesUtil.put("pi_name", Function.getInstance().getString(data, "pi_name"));
                                sharedpreferrncesUtil.put("pi_cardid", Function.getInstance().getString(data, "pi_cardid"));
                                sharedpreferrncesUtil.put("SJH", Function.getInstance().getString(data, "pi_phone"));
                            }
                            // username holds the phone number and password holds the entered SMS
                            // code, with role type 5 stored beside them.
                            sharedpreferrncesUtil.put("username", phoneNum);
                            sharedpreferrncesUtil.put("password", code);
                            sharedpreferrncesUtil.put("ROLE_TYPE", 5);

                            // The main screen is started with isLogin true before this activity
                            // finishes; the steps after finish still run because finish only
                            // schedules the close.
                            Intent intent = new Intent(ParentDuanXinLoginActivity.this, NewMainActivity.class);
                            intent.putExtra("isLogin", true);
                            startActivity(intent);
                            finish();
                            //关闭登陆页
                            ActivityStack.getInstance().removeActivity(ParentLoginMainActivity.class);
                            //设置在线状态
                            UserInsideDao dao = new UserInsideDao(ParentDuanXinLoginActivity.this);
                            // The online flag is set and saved before the DAO is closed, so the
                            // flag is persisted while the DAO is still open.
                            dao.setOnline(true);
                            dao.save();
                            dao.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.getInstance().showToast(ParentDuanXinLoginActivity.this, e.getMessage());
                    }
                }
            });
        }
    }

}
