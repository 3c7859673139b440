/*
 * Runs the school login screen. init looks up the views, picks the background and field hints from
 * the releaseType resource, and requests school info. That request's handler stores the school
 * whose code is cloudtop into preferences, the schoolId/schoolName fields and static AppConfig
 * values, and its c() override then calls checkAppUpdate. The login button and the keyboard Done
 * action each call one of two login routines; both check the two fields, post the credentials with
 * device identifiers, save the returned token and the encrypted password, and call enterMainPage.
 * enterMainPage fetches the user profile, stores the first role's fields and opens
 * NewMainActivity; a successful new-student screen reaches the same page through onActivityResult.
 */
package com.valnorix.cplusschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.d.m;
import com.valnorix.cplusschool.IM.manager.NotificationHelper;
import com.valnorix.cplusschool.Update.UpdateVersion;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.EncodeUtils;
import com.valnorix.cplusschool.Utils.WindowHelper;
import com.valnorix.cplusschool.Utils.DeviceInfoUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.SoftKeyboardResizer;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.dao.UserInsideDao;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.newstudent.NewStudentLoginActivity;
import com.valnorix.cplusschool.widget.EditTextWithDel;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps state between the asynchronous school-info response and the later login request, and
 * reuses one request code to recognise the result of the new-student screen.
 */
public class NewLoginActivity extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private LinearLayout loginBgLayout;
    private TextView schoolNameView;
    private EditTextWithDel accountInput;
    private EditTextWithDel passwordInput;
    private TextView agreementView;
    private TextView loginButton;
    private TextView newStudentView;
    private ImageView schoolIconView;
    private SharePreferenceUtils prefs;
    /**
     * Set only when the school-info response lists a school with code cloudtop. Until then both
     * stay null. The campus login sends schoolId and saves both values after it succeeds.
     */
    private String schoolId, schoolName;
    private String releaseType;
    /**
     * Starts from the isNewEntry intent extra (0 when absent) and is later replaced by the
     * server's isNewEntry for the matched school; only the value 1 shows the new-student link.
     */
    private int newEntryFlag;
    private TextView resetPwdView;
    /**
     * Nothing in this class assigns phone, so the campus login sends and saves it as an empty
     * string.
     */
    private String phone = "";
    /**
     * Request code passed with the new-student screen; onActivityResult acts only on results that
     * carry this same code.
     */
    private int loginRequestCode = 0x1101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login);
        WindowHelper.setupWindow(this);
        SoftKeyboardResizer.attach(this);
        // init must run before setListener, because the listeners are attached to views that init
        // looks up.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        NotificationHelper.getInstance(NewLoginActivity.this).cancelNotification("flag_main");
        newEntryFlag = getIntent().getIntExtra("isNewEntry", 0);
        prefs = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("登录");
        loginBgLayout = (LinearLayout) findViewById(R.id.ll_login_bg);
        schoolIconView = (ImageView) findViewById(R.id.iv_school_icon);
        schoolNameView = (TextView) findViewById(R.id.tv_school_name);
        accountInput = (EditTextWithDel) findViewById(R.id.et_account);
        passwordInput = (EditTextWithDel) findViewById(R.id.et_password);
        agreementView = (TextView) findViewById(R.id.tv_agreement);
        loginButton = (TextView) findViewById(R.id.tv_login);
        newStudentView = (TextView) findViewById(R.id.tv_new_student_go);
        // First visibility comes from the intent; the school-info response can change it again
        // once the server's isNewEntry arrives.
        if (newEntryFlag == 1) {
            newStudentView.setVisibility(View.VISIBLE);
        } else {
            newStudentView.setVisibility(View.GONE);
        }
        // releaseType is a string resource. "5" selects the alternate background, "6" changes the
        // input hints, and "7" makes the campus login pad short usernames.
        releaseType = getResources().getString(R.string.releaseType);
        resetPwdView = (TextView) findViewById(R.id.resetpwd);

        loginBgLayout.setBackgroundResource(BitmapUtils.getMipmapId(releaseType.equals("5") ? "new_login_bg_sdaeu" : "new_login_bg"));
        if (releaseType.equals("6")) {
            accountInput.setHint("请输入用户名");
            passwordInput.setHint("请输入密码");
        }
        // Called last in init because its response handler writes into the icon, name and
        // new-student views looked up above.
        loadSchoolInfo();
    }

    private void loadSchoolInfo() {
        super.getData();
        // Takes the endpoint from the whiteList value. If that value mentions getSchoolInfo,
        // ".../index.php" becomes ".../getSchoolInfo"; otherwise the base API URL is used
        // unchanged.
        String url = m.a(this, "whiteList").contains("getSchoolInfo") ? AppConfig.cplusApiUrl.replace("index.php", "getSchoolInfo") : AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getSchoolInfo");
        params.a("schVerNum", 0);
        com.ab.http.e.a(NewLoginActivity.this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String responseStr) {
                try {
                    JSONObject objData = new JSONObject(responseStr);
                    // JSONObject.getString throws JSONException when "data" is missing, so a
                    // response without it falls into the catch below and shows a failure toast.
                    String data = objData.getString("data");
                    String campus = Function.getInstance().getString(objData, "campus");
                    JSONArray jsonArray = new JSONArray(campus);
                    // The campus string is stored either way. isUpdateCampus becomes 1 only when
                    // it parses to more than one entry, so a one-entry or empty array gives 0. A
                    // campus value that is not a JSON array throws and ends the handler.
                    if (jsonArray.length() > 1) {
                        prefs.put("isUpdateCampus", 1);
                        prefs.put("campus", campus);
                    } else {
                        prefs.put("isUpdateCampus", 0);
                        prefs.put("campus", campus);
                    }
                    LogUtils.logError("TAG", " 获取学校信息  ：   " + campus);
                    String logos = Function.getInstance().getString(objData, "logos");
                    JSONObject dataObj = new JSONObject(data);
                    String schoolInfo = dataObj.getString("schoolInfo");
                    JSONArray schools = new JSONArray(schoolInfo);
                    // The icon is stored and loaded only when a logos object is present; the
                    // cloudtop key inside it gives the URL.
                    if (!TextUtils.isEmpty(logos)) {
                        JSONObject logosObj = new JSONObject(logos);
                        String cloudtopLogoRUl = Function.getInstance().getString(logosObj, "cloudtop");
                        prefs.put("schoolIconUrl", cloudtopLogoRUl);
                        GlideImageLoader.getInstance().displayCircleImage(NewLoginActivity.this, cloudtopLogoRUl, schoolIconView);
                    }
                    // Only the first school whose schoolCode is cloudtop is used, and the loop
                    // stops there. If none matches, no server, school or new-entry values are
                    // written in this pass.
                    for (int i = 0; i < schools.length(); i++) {
                        JSONObject schObj = schools.getJSONObject(i);
                        String schoolCode = Function.getInstance().getString(schObj, "schoolCode");
                        if (schoolCode.equals("cloudtop")) {
                            prefs.put("wifiName", Function.getInstance().getString(schObj, "wifiName"));
                            String serverIp = Function.getInstance().getString(schObj, "serverIpAddress");
                            if (!serverIp.contains("https")) {
                                serverIp = "http://" + serverIp;
                            }
                            prefs.put("serverIp", serverIp);
                            prefs.put("schoolId", Function.getInstance().getString(schObj, "schoolId"));
                            prefs.put("schoolCode", schoolCode);
                            m.a(NewLoginActivity.this, "schoolCode", schoolCode);
                            prefs.put("schoolName", Function.getInstance().getString(schObj, "schoolName"));
                            prefs.put("isShowPhone", Function.getInstance().getString(schObj, "isShowPhone"));
                            prefs.put("eportalVer", Function.getInstance().getString(schObj, "eportalVer"));
                            // Rewriting the static cplusApiUrl sends every later request that
                            // reads it to this school's server, including the update check, the
                            // campus login and enterMainPage.
                            AppConfig.cplusApiUrl = serverIp + "/" + "index.php";
                            AppConfig.schoolCode = schoolCode;
                            prefs.put("BASE_URL", AppConfig.cplusApiUrl);
                            schoolName = Function.getInstance().getString(schObj, "schoolName");
                            schoolId = Function.getInstance().getString(schObj, "schoolId");
                            schoolNameView.setText(schoolName);

                            // The server's flag overrides the intent extra read in init, so the
                            // link's visibility follows the school's setting.
                            newEntryFlag = Function.getInstance().getInteger(schObj, "isNewEntry");
                            if (newEntryFlag == 1) {
                                newStudentView.setVisibility(View.VISIBLE);
                            } else {
                                newStudentView.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(NewLoginActivity.this, "获取学校信息失败");
                }
            }

            @Override
            public void c() {
                super.c();
                com.ab.d.e.a(schoolIconView.getContext());
                // checkAppUpdate is started only from this override, after super.c() has run.
                checkAppUpdate();
            }

            @Override
            public void a(int statusCode, String content,
                          Throwable error) {
                super.a(statusCode, content, error);
                com.ab.d.e.a(schoolIconView.getContext());
            }
        });
    }

    // 登录
    private void loginWithCampusAccount() {
        // Both inputs are trimmed. Either one being empty shows a toast and returns before any
        // request is built.
        String username = accountInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastHelper.getInstance().showToast(NewLoginActivity.this, "请输入您的校园门户账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastHelper.getInstance().showToast(NewLoginActivity.this, "请输入您的门户密码");
            return;
        }
        String releaseType = getString(R.string.releaseType);
        // For releaseType "7", usernames shorter than four characters are left-padded with zeros.
        // For example, "12" gives count 2 and becomes "0012"; names of four or more characters are
        // unchanged.
        if (releaseType.equals("7") && username.length() < 4) {
            int count = 4 - username.length();
            for (int i = 0; i < count; i++) {
                username = "0" + username;
            }
        }
        // A final copy is needed because the anonymous handler below captures it, and username
        // itself was reassigned by the padding loop.
        final String finalUsername = username;
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("updateUser");
        // Read once so that the same identifier is sent here, saved in c() and embedded in
        // clientInfoQuery.
        final String deviceId = DeviceInfoUtils.getAppDeviceIdentifier();
        // Credentials, school and device fields go through EncodeUtils.encode, while osType and
        // phone are sent as they are.
        params.a("username", EncodeUtils.encode(finalUsername));
        params.a("password", EncodeUtils.encode(password));
        params.a("schoolId", EncodeUtils.encode(schoolId));
        params.a("deviceMode", EncodeUtils.encode(DeviceInfoUtils.getNetworkType()));
        params.a("deviceNum", EncodeUtils.encode(deviceId));
        params.a("simNum", EncodeUtils.encode(DeviceInfoUtils.getSimSerial()));
        params.a("subscriberNum", EncodeUtils.encode(DeviceInfoUtils.getImsi()));
        params.a("imsiNum", EncodeUtils.encode(DeviceInfoUtils.getImsi()));
        params.a("osType", "android" + AppInfoUtils.getSystemVersion());
        params.a("phone", phone);
        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, "登录验证中，请稍后...", params) {
            @Override
            public void onDataReceived(String responseStr) {
                try {
                    final JSONObject obj = new JSONObject(responseStr);
                    String str = Function.getInstance().getString(obj, "data");
                    String roleInfo = Function.getInstance().getString(obj, "roleInfo");

                    JSONObject json = new JSONObject(str);
                    String loginid = Function.getInstance().getString(json, "loginId");
                    String token = Function.getInstance().getString(json, "token");
                    // A roleInfo of exactly "[]" skips this block and leaves any earlier ROLE_*
                    // preferences in place. A parsed array that is empty stores ROLE_TYPE 3.
                    // Otherwise only the first role's type, id and username are saved.
                    if (roleInfo != null && !roleInfo.equals("[]")) {
                        JSONArray arrStu = new JSONArray(roleInfo);
                        if (arrStu != null && arrStu.length() > 0) {
                            JSONObject stuObj = (JSONObject) arrStu.get(0);
                            prefs.put("ROLE_TYPE", Function.getInstance().getInteger(stuObj, "ROLE_TYPE"));
                            prefs.put("ROLE_ID", Function.getInstance().getString(stuObj, "ROLE_ID"));
                            LogUtils.logError("ROLE_ID", stuObj.getString("ROLE_ID"));
                            prefs.put("ROLE_USERNAME", Function.getInstance().getString(stuObj, "ROLE_USERNAME"));
                        } else {
                            prefs.put("ROLE_TYPE", 3);
                        }

                    }
                    prefs.put("username", finalUsername);
                    String pwd = password;
                    // Only the CryptoUtils.encrypt form of the password is written to preferences.
                    pwd = CryptoUtils.encrypt(pwd);
                    prefs.put("pwd", pwd);
                    prefs.put("token", token);
                    prefs.put("sch_name", schoolName);
                    prefs.put("schoolId", schoolId);
                    prefs.put("loginId", loginid);
                    prefs.put("mobilePhone", phone);

                    UserInsideDao userDao = new UserInsideDao(NewLoginActivity.this);
                    userDao.setLoggedIn(true);
                    userDao.refresh();
                    userDao.save();

                    // Appended to later requests. ROLE_TYPE falls back to 2 when none was stored.
                    // For example, schoolCode C, version V, device D and role 1 give
                    // "&schoolCode=C&clientOSType=android&clientVerNum=V&deviceId=D&role=1".
                    AppConfig.clientInfoQuery = "&schoolCode=" + AppConfig.schoolCode +
                            "&clientOSType=android&clientVerNum=" + AppConfig.clientVersion + "&deviceId=" + deviceId +
                            "&role=" + prefs.getInt("ROLE_TYPE", 2);


                    // Runs after the puts above, because enterMainPage reads username and token
                    // back from preferences.
                    enterMainPage();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast("登录失败");
                }
            }

            @Override
            public void c() {
                super.c();
                // Stores the device values that were sent with the request: the identifier goes
                // under both deviceId and deviceNum, and the IMSI under both subscriberNum and
                // imsiNum.
                prefs.put("deviceId", deviceId);
                prefs.put("deviceMode", DeviceInfoUtils.getNetworkType());
                prefs.put("deviceNum", deviceId);
                prefs.put("simNum", DeviceInfoUtils.getSimSerial());
                prefs.put("subscriberNum", DeviceInfoUtils.getImsi());
                prefs.put("imsiNum", DeviceInfoUtils.getImsi());
            }
        });
    }

    // 单点登录
    private void loginWithSso() {
        String username = accountInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastHelper.getInstance().showToast(NewLoginActivity.this, "请输入您的校园门户账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastHelper.getInstance().showToast(NewLoginActivity.this, "请输入您的门户密码");
            return;
        }
        // Unlike the campus login, userid and password are sent without EncodeUtils.encode, and
        // the device identifier goes as UUID.
        CommonRequestParams params = new CommonRequestParams("verifyAPPUserWithUUID");
        params.a("userid", username);
        params.a("password", password);
        params.a("UUID", DeviceInfoUtils.getAppDeviceIdentifier());
        params.a("osType", "android");
        // Posts to the SSO base URL rather than cplusApiUrl, so the school server chosen by
        // loadSchoolInfo is not used for this step.
        com.ab.http.e.a(NewLoginActivity.this).a(AppConfig.ssoBaseUrl + "index.php", false, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String responseStr) {
                try {
                    JSONObject data = new JSONObject(responseStr);
                    String web_token = Function.getInstance().getString(data, "web_token");
                    String token = Function.getInstance().getString(data, "token");
                    prefs.put("web_token", web_token);
                    prefs.put("token", token);
                    // Both tokens are joined into one Cookie header value. For example, web_token
                    // W and token T give "CTTICKET=W;APPCTTICKET=T".
                    String COOKIE = "CTTICKET=" + web_token + ";APPCTTICKET=" + token;
                    com.ab.http.e.a(NewLoginActivity.this).a("Cookie", COOKIE);
                    // username can be used inside the handler because this method never reassigns
                    // it, which makes it effectively final.
                    prefs.put("username", username);
                    String pwd = password;
                    pwd = CryptoUtils.encrypt(pwd);
                    prefs.put("pwd", pwd);
                    String deviceId = DeviceInfoUtils.getAppDeviceIdentifier();
                    prefs.put("deviceId", deviceId);
                    prefs.put("deviceMode", DeviceInfoUtils.getNetworkType());
                    prefs.put("deviceNum", deviceId);
                    prefs.put("simNum", DeviceInfoUtils.getSimSerial());
                    prefs.put("subscriberNum", DeviceInfoUtils.getImsi());
                    prefs.put("imsiNum", DeviceInfoUtils.getImsi());
                    // Saves the time of this login in milliseconds since the epoch.
                    prefs.put("refreshTokenTime", System.currentTimeMillis());
                    enterMainPage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 进入主页
    private void enterMainPage() {
        com.umeng.analytics.b.a(this, "login");
        // Uses the username and token saved by whichever login ran, and sends them to the school
        // server set by loadSchoolInfo.
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("queryUserInfo");
        params.a("username", EncodeUtils.encode(prefs.getString("username", "")));
        params.a("token", EncodeUtils.encode(prefs.getString("token", "")));
        abHttpUtil.a(url, params, new BaseResponseHandler(this, "正在进入...", params) {
            @Override
            public void onDataReceived(String responseStr) {
                try {
                    final JSONObject objData = new JSONObject(responseStr);
                    // Success is either "0" or "0x000000". Any other code leaves the screen as it
                    // is with no message. A response with no code throws and falls into the catch
                    // toast.
                    if (objData.getString("code").equals("0") || objData.getString("code").equals("0x000000")) {

                        String uploadUrl, personUrl, photowallUrl;
                        uploadUrl = Function.getInstance().getString(objData, "uploadUrl");
                        personUrl = Function.getInstance().getString(objData, "personUrl");
                        photowallUrl = Function.getInstance().getString(objData, "photowallUrl");
                        prefs.put("uploadUrl", uploadUrl);
                        prefs.put("personUrl", personUrl);
                        prefs.put("photowallUrl", photowallUrl);

                        String roleInfo = Function.getInstance().getString(objData, "roleInfo");
                        // An empty roleInfo skips the profile fields, but the data flags below are
                        // still read and the main page still opens.
                        if (!TextUtils.isEmpty(roleInfo)) {
                            JSONArray mJsonArray = new JSONArray(roleInfo);
                            if (mJsonArray != null && mJsonArray.length() > 0) {
                                JSONObject mJsonObject = mJsonArray.getJSONObject(0);//采用第一个角色
                                prefs.put("RIID", Function.getInstance().getString(mJsonObject, "RIID"));
                                prefs.put("ROLE_TYPE", Function.getInstance().getInteger(mJsonObject, "ROLE_TYPE"));
                                prefs.put("ROLE_USERNAME", Function.getInstance().getString(mJsonObject, "ROLE_USERNAME"));
                                prefs.put("XB", Function.getInstance().getString(mJsonObject, "XB"));
                                prefs.put("NICKNAME", Function.getInstance().getString(mJsonObject, "NICKNAME"));
                                prefs.put("ROLE_ID", Function.getInstance().getString(mJsonObject, "ROLE_ID"));

                                prefs.put("chatUser", Function.getInstance().getString(mJsonObject, "ROLE_ID"));

                                prefs.put("CSRQ", Function.getInstance().getString(mJsonObject, "CSRQ"));
                                prefs.put("CSDM", Function.getInstance().getString(mJsonObject, "CSDM"));
                                prefs.put("SJH", Function.getInstance().getString(mJsonObject, "SJH"));
                                // The head image URL has "thumb/" removed. For example,
                                // ".../thumb/a.jpg" is stored as ".../a.jpg".
                                prefs.put("HEADIMAGE", Function.getInstance().getString(mJsonObject, "HEADIMAGE").replace("thumb/", ""));
                                prefs.put("SBIFLOWERSNUMBER", Function.getInstance().getInteger(mJsonObject, "SBIFLOWERSNUMBER"));
                                prefs.put("SBICONSECUTIVEDAYS", Function.getInstance().getInteger(mJsonObject, "SBICONSECUTIVEDAYS"));

                                prefs.put("STATUS", Function.getInstance().getInteger(mJsonObject, "STATUS"));

                                prefs.put("ZYMC", Function.getInstance().getString(mJsonObject, "ZYMC"));

                                prefs.put("CSDM", Function.getInstance().getString(mJsonObject, "CSDM"));

                                prefs.put("XZZ", Function.getInstance().getString(mJsonObject, "XZZ"));
                                prefs.put("GRSM", Function.getInstance().getString(mJsonObject, "GRSM"));
                                prefs.put("ZYJSZWM", Function.getInstance().getString(mJsonObject, "ZYJSZWM"));
                                prefs.put("SSEJDWM", Function.getInstance().getString(mJsonObject, "SSEJDWM"));
                                prefs.put("SENIORNAME", Function.getInstance().getString(mJsonObject, "SENIORNAME"));
                                prefs.put("DEPARTNAME", Function.getInstance().getString(mJsonObject, "DEPARTNAME"));
                            }
                        }
                        // The response must also carry a parsable "data" object, or the catch
                        // shows the user-info failure toast and the main page is not opened.
                        JSONObject data = new JSONObject(objData.getString("data"));
                        prefs.put("canModifyPassword", Function.getInstance().getBoolean(data, "canModifyPassword"));
                        prefs.put("canPayNetFee", Function.getInstance().getBoolean(data, "canPayNetFee"));
                        // The whole response string is kept under menujson for later screens to
                        // read.
                        prefs.put("menujson", responseStr);
                        String releaseType = getResources().getString(R.string.releaseType);
                        Intent intent = new Intent(NewLoginActivity.this, NewMainActivity.class);
                        intent.putExtra("isLogin", true);
                        // finish() removes the login screen, so Back from the main page does not
                        // return here.
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(NewLoginActivity.this, "获取用户信息失败");
                }
            }
        });
    }

    // 检测更新
    private void checkAppUpdate() {
        // Uses the same whiteList switch as loadSchoolInfo. If the list mentions getAppUpdateInfo,
        // "index.php" in the API URL is replaced with that name.
        String url = m.a(this, "whiteList").contains("getAppUpdateInfo") ? AppConfig.cplusApiUrl.replace("index.php", "getAppUpdateInfo") : AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getAppUpdateInfo");
        params.a("osType", "android");
        abHttpUtil.a(url, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String responseStr) {
                try {
                    JSONObject obj = new JSONObject(responseStr);
                    JSONObject dataObj = new JSONObject(obj.getString("data"));
                    String versionNum = dataObj.getString("versionNum");
                    AppConfig.forceUpdate = dataObj.getString("isBind");
                    AppConfig.updateDownloadUrl = dataObj.getString("url");
                    String note = dataObj.getString("note");
                    // A missing note or the literal text "null" is replaced by a fallback message;
                    // which one depends on whether isBind is "true".
                    if (TextUtils.isEmpty(note) || note.equals("null")) {
                        if (AppConfig.forceUpdate.equals("true")) {
                            AppConfig.updateNote = "系统版本需强制更新，请升级!";
                        } else {
                            AppConfig.updateNote = "系统版本已升级，请选择是否升级!";
                        }
                    } else {
                        AppConfig.updateNote = dataObj.getString("note");
                    }
                    int localVersion = AppInfoUtils.getVersionCode(NewLoginActivity.this);
                    LogUtils.logDebug("version========", versionNum);
                    // The dots are removed from the server version before it is compared with the
                    // local version code. For example, "2.3.1" becomes 231, which starts an update
                    // when the installed code is 230. An empty version skips the check.
                    if (!versionNum.isEmpty() && Integer.parseInt(versionNum.replace(".", "")) > localVersion) {
                        // The download URL must contain "http:" or "https:"; otherwise a toast
                        // replaces the update.
                        if (AppConfig.updateDownloadUrl.contains("http:") || AppConfig.updateDownloadUrl.contains("https:")) {
                            new UpdateVersion(NewLoginActivity.this).startUpdate();
                        } else {
                            Toast.makeText(NewLoginActivity.this, "下载文件路径出现异常!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed update response is only logged, and login proceeds as normal.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK coming back from the new-student screen opens the main page and closes
        // this one; any other result leaves the login screen showing.
        if (resultCode == RESULT_OK && requestCode == loginRequestCode) {
            String releaseType = getResources().getString(R.string.releaseType);
            Intent intent = new Intent(this, NewMainActivity.class);
            intent.putExtra("isLogin", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("https://cplus.school.example/index.php".equals("https://sso.school.example/index.php")) {
                    loginWithCampusAccount();
                } else {
                    loginWithSso();
                }
            }
        });
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action triggers a login and returns true to consume the event;
                // every other action returns false so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("https://cplus.school.example/index.php".equals("https://sso.school.example/index.php")) {
                        loginWithCampusAccount();
                    } else {
                        loginWithSso();
                    }
                    return true;
                }
                return false;
            }
        });
        newStudentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLoginActivity.this, NewStudentLoginActivity.class);
                // Started for a result so that a completed new-student login can be handled by
                // onActivityResult.
                startActivityForResult(intent, loginRequestCode);
            }
        });
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLoginActivity.this, AboutSoftActivity.class);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply closes this screen without saving anything.
                finish();
            }
        });
        resetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewLoginActivity.this, NewLoginBackPwdBySMSVerifierActivity.class);
                startActivity(intent);
            }
        });
    }
}
