/*
 * Lets a new student sign in and records the resulting session in shared preferences. The login
 * button checks that both fields are filled, then compares the C-plus API URL with the SSO URL to
 * pick a path. If they are equal, checkNewStudentAccount verifies the account and then calls
 * loadUserInfo, which stores the profile from the user-info response. Otherwise loginWithSso
 * stores the returned tokens and builds a cookie. Both paths end with RESULT_OK and finish, and
 * loadUserInfo reads "username" back, so it must run after checkNewStudentAccount has saved it.
 */
package com.valnorix.cplusschool.newstudent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.WindowHelper;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.DeviceInfoUtils;
import com.valnorix.cplusschool.Utils.EncodeUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SoftKeyboardResizer;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.umeng.analytics.b;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with two text inputs and a login button that hands the caller RESULT_OK once a login path
 * succeeds.
 */
public class NewStudentLoginActivity extends BaseActivity {

    private ImageView backButton;
    /**
     * Holds the account id, which the click handler trims before sending.
     */
    private EditText admissionEdit;
    /**
     * Holds the password, which is sent untrimmed and stored only after CryptoUtils.encrypt.
     */
    private EditText idCardEdit;
    private TextView loginButton;
    /**
     * Created in init and shared by every response callback that writes session values.
     */
    private SharePreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_student_login);
        WindowHelper.setup(this);
        SoftKeyboardResizer.attach(this);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        admissionEdit = (EditText) findViewById(R.id.et_admission);
        idCardEdit = (EditText) findViewById(R.id.et_id_card);
        loginButton = (TextView) findViewById(R.id.tv_login);

        preferenceUtils = new SharePreferenceUtils(this);

        // The layout's own hints stay unless the releaseType string resource is exactly "9", in
        // which case both hints are replaced.
        if ("9".equals(getString(R.string.releaseType))) {
            admissionEdit.setHint("请输入身份证号");
            idCardEdit.setHint("请输入身份证后6位");
        }

    }

    /**
     * Sends the "checkNewAccountByIDcard" action with accountid and password. The callback ignores
     * the response text: reaching onDataReceived is taken as success, the session keys are stored,
     * and loadUserInfo is chained.
     */
    private void checkNewStudentAccount(final String accountId, final String password) {
        String cPlusApiUrl = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("checkNewAccountByIDcard");
        params.a("accountid", accountId);
        params.a("password", password);
        e.a(this).a(cPlusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String response) {
                // The same account id goes into testNumber, username and chatUser; loadUserInfo
                // later replaces chatUser with ROLE_ID when a role is returned.
                preferenceUtils.put("testNumber", accountId);
                preferenceUtils.put("username", accountId);
                preferenceUtils.put("pwd", CryptoUtils.encrypt(password));
                preferenceUtils.put("isNewStudent", true);
                preferenceUtils.put("chatUser", accountId);
                loadUserInfo();
            }
        });
    }

    /**
     * Posts to the SSO base URL plus "index.php" with the user id, password, the device identifier
     * and osType "android". Unlike the other path it does not load user info; it finishes as soon
     * as the tokens are saved.
     */
    private void loginWithSso(final String accountId, final String password) {
        String ssoApiUrl = AppConfig.ssoBaseUrl + "index.php";
        boolean reqMD5 = false;
        CommonRequestParams params = new CommonRequestParams("verifyAPPUserWithUUID");
        params.a("userid", accountId);
        params.a("password", password);
        params.a("UUID", DeviceInfoUtils.getAppDeviceIdentifier());
        params.a("osType", "android");
        e.a(this).a(ssoApiUrl, reqMD5, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    Function function = Function.getInstance();
                    JSONObject mJObj = new JSONObject(response);
                    String web_token = function.getString(mJObj, "web_token");
                    String app_token = function.getString(mJObj, "token");

                    preferenceUtils.put("web_token", web_token);
                    preferenceUtils.put("token", app_token);

                    // For web_token "w1" and token "t1" the value is "CTTICKET=w1;APPCTTICKET=t1",
                    // which is then passed on under the name "Cookie".
                    String cookie = "CTTICKET=" + web_token + ";" + "APPCTTICKET=" + app_token;
                    e.a(NewStudentLoginActivity.this).a("Cookie", cookie);
                    // Records when the tokens were obtained, in milliseconds since the epoch.
                    preferenceUtils.put("refreshTokenTime", System.currentTimeMillis());
                    preferenceUtils.put("username", accountId);
                    preferenceUtils.put("pwd", CryptoUtils.encrypt(password));
                    preferenceUtils.put("testNumber", accountId);
                    preferenceUtils.put("isNewStudent", true);
                    preferenceUtils.put("chatUser", accountId);
                    setResult(RESULT_OK);
                    NewStudentLoginActivity.this.finish();
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends "queryUserInfo" with the stored username passed through EncodeUtils.encode, defaulting
     * to "" if nothing was saved. On a success code it writes the URLs, the first role's fields
     * and the permission flags, then finishes with RESULT_OK.
     */
    private void loadUserInfo() {
        b.a(this, "login");
        String cPlusApiUrl = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("queryUserInfo");
        params.a("username", EncodeUtils.encode(preferenceUtils.get("username", "")));
        abHttpUtil.a(cPlusApiUrl, params, new BaseResponseHandler(this, "正在进入...", params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject mJObj = new JSONObject(response);
                    String code = mJObj.getString("code");
                    // Only "0" or "0x000000" count as success; any other code leaves the screen
                    // open without a message. A missing "code" throws and ends in the failure
                    // toast.
                    if (code.equals("0") || code.equals("0x000000")) {
                        Function function = Function.getInstance();
                        String uploadUrl = function.getString(mJObj, "uploadUrl");// 上传图片
                        String personUrl = function.getString(mJObj, "personUrl");// 个人中心
                        String photowallUrl = function.getString(mJObj, "photowallUrl");// 学工照相墙

                        preferenceUtils.put("uploadUrl", uploadUrl);
                        preferenceUtils.put("personUrl", personUrl);
                        preferenceUtils.put("photowallUrl", photowallUrl);

                        String roleInfo = function.getString(mJObj, "roleInfo");
                        // Only the first role element is read. An empty roleInfo or an empty array
                        // skips all role keys, so values saved by an earlier login stay in
                        // preferences.
                        if (!TextUtils.isEmpty(roleInfo)) {
                            JSONArray roleArray = new JSONArray(roleInfo);
                            if (roleArray != null && roleArray.length() > 0) {
                                JSONObject mObj = roleArray.getJSONObject(0);
                                preferenceUtils.put("RIID", function.getString(mObj, "RIID"));// 角色id
                                preferenceUtils.put("ROLE_TYPE", function.getInteger(mObj, "ROLE_TYPE"));
                                preferenceUtils.put("ROLE_USERNAME", function.getString(mObj, "ROLE_USERNAME"));
                                preferenceUtils.put("XB", function.getString(mObj, "XB"));// 性别
                                preferenceUtils.put("NICKNAME", function.getString(mObj, "NICKNAME"));// 昵称
                                preferenceUtils.put("ROLE_ID", function.getString(mObj, "ROLE_ID"));// 用户id
                                // Overwrites the account id that the login step saved as chatUser.
                                preferenceUtils.put("chatUser", function.getString(mObj, "ROLE_ID"));// 聊天用户id
                                preferenceUtils.put("CSRQ", function.getString(mObj, "CSRQ"));// 出生日期

                                preferenceUtils.put("CSDM", function.getString(mObj, "CSDM"));
                                preferenceUtils.put("SJH", function.getString(mObj, "SJH"));// 手机号码

                                // Removes every "thumb/" in the path, so "img/thumb/a.jpg" is
                                // stored as "img/a.jpg".
                                preferenceUtils.put("HEADIMAGE", function.getString(mObj, "HEADIMAGE").replace("thumb/", ""));// 头像
                                preferenceUtils.put("SBIFLOWERSNUMBER", function.getInteger(mObj, "SBIFLOWERSNUMBER"));//鲜花数
                                preferenceUtils.put("SBICONSECUTIVEDAYS", function.getInteger(mObj, "SBICONSECUTIVEDAYS"));//签到天数
                                preferenceUtils.put("STATUS", function.getInteger(mObj, "STATUS"));

                                preferenceUtils.put("ZYMC", function.getString(mObj, "ZYMC"));
                                preferenceUtils.put("CSDM", function.getString(mObj, "CSDM"));
                                preferenceUtils.put("XZZ", function.getString(mObj, "XZZ"));
                                preferenceUtils.put("GRSM", function.getString(mObj, "GRSM"));// 个人说明
                                preferenceUtils.put("ZYJSZWM", function.getString(mObj, "ZYJSZWM"));
                                preferenceUtils.put("SSEJDWM", function.getString(mObj, "SSEJDWM"));

                                /** 二级单位详细信息 */
                                preferenceUtils.put("SENIORNAME",function.getString(mObj, "SENIORNAME"));// 二级单位名字
                                preferenceUtils.put("DEPARTNAME",function.getString(mObj, "DEPARTNAME"));// 直属部门名字
                            }
                        }

                        // A missing "data" field throws here, after the earlier keys are already
                        // written, and leads to the failure toast.
                        JSONObject data_obj = new JSONObject(mJObj.getString("data"));
                        preferenceUtils.put("canModifyPassword", function.getBoolean(data_obj, "canModifyPassword"));//是否能修改密码
                        preferenceUtils.put("canPayNetFee", function.getBoolean(data_obj, "canPayNetFee"));//是否能缴费
                        // The whole raw response is kept so other screens can read it later.
                        preferenceUtils.put("menujson", response);

                        setResult(RESULT_OK);
                        NewStudentLoginActivity.this.finish();
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    ToastHelper.getInstance().showToast(NewStudentLoginActivity.this, "获取用户信息失败，请重试");
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is checked first, so with both fields empty only the account toast
                // is shown.
                String account = admissionEdit.getText().toString().trim();
                String password = idCardEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastHelper.getInstance().showToast(NewStudentLoginActivity.this, "请输入高考考生号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastHelper.getInstance().showToast(NewStudentLoginActivity.this, "请输入身份证后8位");
                    return;
                }
                // Both URLs are built the same way the request methods build them, so the
                // comparison matches the endpoints actually called.
                String cPlusApiUrl = AppConfig.cplusApiUrl;
                String ssoApiUrl = AppConfig.ssoBaseUrl + "index.php";
                // Only check the account directly when the app and SSO share one endpoint
                if (cPlusApiUrl.equals(ssoApiUrl)) {
                    checkNewStudentAccount(account, password);
                } else {
                    loginWithSso(account, password);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
                finish();
            }
        });
    }
}
