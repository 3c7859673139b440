/*
 * Signs a parent in with two requests chained one after the other. toLogin checks the fields and
 * calls validateParentByUseridAndPwd on cplusApiUrl, then stores the returned profile in
 * preferences. login() runs only from that success callback: it calls verifyAPPUserWithUUID under
 * ssoBaseUrl, stores the tokens and credentials, and opens NewMainActivity with isLogin set. Each
 * step reads the edit fields again, so whatever text they hold when the second request starts is
 * what it sends.
 */
package com.valnorix.cplusschool.parentApp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.DeviceInfoUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.wxutils.EncryptUtils;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 家长登录: account and password; links to the SMS login, the registration and the forgotten account
 */
public class ParentLoginMainActivity extends ImmersiveBaseActivity {
    private EditText userNameEdit, passwordEdit;
    /**
     * Created in init and written by both response callbacks.
     */
    private SharePreferenceUtils preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views in it.
        setContentView(R.layout.parent_login_account);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("家校通");
        preferences = new SharePreferenceUtils(this);
        userNameEdit = (EditText) findViewById(R.id.username);
        passwordEdit = (EditText) findViewById(R.id.password);
        // The logo is loaded only when a URL was stored earlier under schoolIconUrl; otherwise the
        // layout's own image stays.
        String schoolLogoUrl = preferences.getString("schoolIconUrl", "");
        if (!TextUtils.isEmpty(schoolLogoUrl)) {
            GlideImageLoader.getInstance().displayCircleImage(this, schoolLogoUrl, (ImageView) findViewById(R.id.parent_login_picture));
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.parent_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
        // Each link opens its screen with no extras and leaves this screen on the back stack.
        opens(R.id.tv_sms_login, ParentDuanXinLoginActivity.class);
        opens(R.id.tv_register, ParentLoginNextInfoActivity.class);
        opens(R.id.tv_forget, ParentBackAccountAndPwdActivity.class);
    }

    private void opens(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ParentLoginMainActivity.this, screen));
            }
        });
    }

    /** The parent's account by account and password (its MD5), then the sign-in of the app's servers. */
    public void toLogin() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        String userName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // The account is checked first, so when both fields are empty only the account prompt
        // shows.
        if (TextUtils.isEmpty(userName)) {
            ToastHelper.getInstance().showToast(this, "请输入账号");
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastHelper.getInstance().showToast(this, "请输入密码");
            return;
        }
        CommonRequestParams params = new CommonRequestParams("validateParentByUseridAndPwd");
        params.put("userid", userName);
        // In this first request the password goes through EncryptUtils.encrypt with an empty
        // second argument, not as typed.
        params.put("password", EncryptUtils.encrypt(password, ""));
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, "登录验证中，请稍后...", params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    // The "data" value is read as text and parsed again as a JSON object. If it is
                    // not an object, JSONException goes to the catch, which shows a toast, and
                    // login() never runs.
                    JSONObject json = new JSONObject(Function.getInstance().getString(new JSONObject(response), "data"));
                    preferences.put("pi_phone", (Object) Function.getInstance().getString(json, "pi_phone"));
                    preferences.put("dk_name", (Object) Function.getInstance().getString(json, "dk_name"));
                    preferences.put("pi_stuyhbh", (Object) Function.getInstance().getString(json, "pi_stuyhbh"));
                    // Some keys are renamed on storage: pi_scode is saved as schoolCode and
                    // pi_user as piname.
                    preferences.put("schoolCode", (Object) Function.getInstance().getString(json, "pi_scode"));
                    preferences.put("piname", (Object) Function.getInstance().getString(json, "pi_user"));
                    preferences.put("pi_name", (Object) Function.getInstance().getString(json, "pi_name"));
                    preferences.put("pi_cardid", (Object) Function.getInstance().getString(json, "pi_cardid"));
                    // pi_phone is stored twice, under pi_phone and under SJH.
                    preferences.put("SJH", (Object) Function.getInstance().getString(json, "pi_phone"));
                    // The second step starts only after every profile value has been stored.
                    login();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(ParentLoginMainActivity.this, e.getMessage());
                }
            }
        });
    }

    private void login() {
        // Re-read from the fields rather than passed from toLogin; both are trimmed the same way.
        final String userName = userNameEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        CommonRequestParams params = new CommonRequestParams("verifyAPPUserWithUUID");
        params.put("userid", userName);
        // Unlike the first request, this one sends the password as typed after trimming.
        params.put("password", password);
        params.put("UUID", DeviceInfoUtils.getAppDeviceIdentifier());
        params.put("osType", "android");
        params.put("clientType", 1);
        e.a(this).a(AppConfig.ssoBaseUrl + "index.php", false, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String web_token = Function.getInstance().getString(json, "web_token");
                    String token = Function.getInstance().getString(json, "token");
                    preferences.put("web_token", (Object) web_token);
                    preferences.put("token", (Object) token);
                    // The Cookie value joins both tokens. For example, web_token "w1" and token
                    // "t1" give "CTTICKET=w1;APPCTTICKET=t1".
                    e.a(ParentLoginMainActivity.this).a("Cookie", "CTTICKET=" + web_token + ";" + "APPCTTICKET" + "=" + token);
                    // Milliseconds since the epoch when these tokens were stored, saved as a Long.
                    preferences.put("refreshTokenTime", Long.valueOf(System.currentTimeMillis()));
                    preferences.put("username", (Object) userName);
                    preferences.put("pwd", (Object) CryptoUtils.encode(password));
                    preferences.put("deviceId", (Object) DeviceInfoUtils.getAppDeviceIdentifier());
                    // Every sign-in from this screen stores ROLE_TYPE as the integer 5.
                    preferences.put("ROLE_TYPE", Integer.valueOf(5));
                    Intent intent = new Intent(ParentLoginMainActivity.this, NewMainActivity.class);
                    intent.putExtra("isLogin", true);
                    startActivity(intent);
                    // Finishing keeps this screen off the back stack, so back from the main screen
                    // does not return here.
                    finish();
                } catch (JSONException e) {
                    // A parse failure here is only printed. No toast is shown and the user stays
                    // on this screen.
                    e.printStackTrace();
                }
            }
        });
    }
}
