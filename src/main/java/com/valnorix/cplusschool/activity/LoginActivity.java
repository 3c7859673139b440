/*
 * Drives the app's sign-in screen: on creation it fills the account fields, then asks the
 * configured API for school information. That step stores the server address, school id and name
 * in SharePreferenceUtils and in the static AppConfig fields, and then starts an app-update check.
 * Sign-in can happen through a portal password request followed by a user-info request, a direct
 * SSO request, a one-key phone-number token exchanged with the SSO server, a WeChat authorization
 * request, or a new-student screen started for a result. Each successful path saves tokens and
 * device identifiers in preferences, then opens NewMainActivity with isLogin set and finishes this
 * activity.
 */
package com.valnorix.cplusschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.ab.d.m;
import com.tencent.mm.opensdk.openapi.c;
import com.valnorix.cplusschool.IM.manager.NotificationHelper;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Utils.WindowHelper;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.DeviceInfoUtils;
import com.valnorix.cplusschool.Utils.EncodeUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SoftKeyboardResizer;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.dao.UserInsideDao;
import com.valnorix.cplusschool.event.WeChatLoginEvent;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.newstudent.NewStudentLoginActivity;
import com.valnorix.cplusschool.wxutils.EncryptUtils;
import com.valnorix.cplusschool.widget.EditTextWithDel;
import com.valnorix.cplusschool.widget.dialog.UpdateDialog;

import edu.cn.sdutcmCSchool.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private TextView titleView,schoolNameView;
    private ImageView backButton,schoolIcon,wechatLoginIcon,qqLoginIcon;
    private LinearLayout loginBackground,progressBar;
    private EditTextWithDel accountInput;
    private EditTextWithDel passwordInput;
    private TextView loginButton;
    private TextView newStudentButton;
    private TextView agreementView,resetPwdView;
    /**
     * Read from resources in init; the values "5", "6" and "7" change the background image, the
     * input hints and the account padding.
     */
    private String releaseType;
    private SharePreferenceUtils prefs;
    /**
     * Starts empty and is sent as the phone parameter and stored as mobilePhone exactly as held
     * here.
     */
    private String phone ="";
    /**
     * Set from the isNewEntry intent extra, defaulting to 0; only the value 1 shows the
     * new-student button before the school info arrives.
     */
    private int newEntryFlag;
    private String schoolName;
    /**
     * Together with schoolName, stays null until loadSchoolInfo finds the cloudtop entry;
     * loginWithPassword sends and stores whatever value is held when the button is pressed.
     */
    private String schoolId;
    private c wxApi;
    /**
     * Request code for NewStudentLoginActivity; onActivityResult treats only this code with
     * RESULT_OK as a completed login.
     */
    private final int loginRequestCode = 4353;
    /**
     * Taken from the yhbh extra; when it is non-empty it replaces any remembered account in the
     * input field.
     */
    private String userCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login);
        WindowHelper.attach(this);
        SoftKeyboardResizer.attach(this);
        // init must run before setListener, because setListener dereferences the view fields that
        // init assigns with findViewById.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // Registration is needed for weChatLogin to receive events; onDestroy unregisters, so the
        // two calls must stay paired.
        EventBus.getDefault().register(this);
        userCode = getIntent().getStringExtra("yhbh");
        resetPwdView = findViewById(R.id.resetpwd);
        NotificationHelper.getInstance(this).cancelNotification("flag_main");
        newEntryFlag = getIntent().getIntExtra("isNewEntry",0);
        prefs = new SharePreferenceUtils(this);
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("登录");
        loginBackground = findViewById(R.id.ll_login_bg);
        schoolIcon = findViewById(R.id.iv_school_icon);
        schoolNameView = findViewById(R.id.tv_school_name);
        accountInput = findViewById(R.id.et_account);
        passwordInput = findViewById(R.id.et_password);
        agreementView = findViewById(R.id.tv_agreement);
        loginButton = findViewById(R.id.tv_login);
        newStudentButton = findViewById(R.id.tv_new_student_go);
        qqLoginIcon = findViewById(R.id.iv_login_qq);
        wechatLoginIcon = findViewById(R.id.iv_login_wechat);
        progressBar = findViewById(R.id.progressbar);
        // wxApi is created once here; loginByWeChat uses it without a null check, so it must be
        // assigned before any click can happen.
        wxApi = com.tencent.mm.opensdk.openapi.e.a(this, null);


        // This visibility is only provisional: loadSchoolInfo overwrites it with the server's
        // isNewEntry value when the cloudtop entry is found.
        if (newEntryFlag == 1){
            newStudentButton.setVisibility(View.VISIBLE);
        }else{
            newStudentButton.setVisibility(View.GONE);
        }
        releaseType = getResources().getString(R.string.releaseType);
        // For example, releaseType "5" picks the mipmap named new_login_bg_sdaeu, and any other
        // value picks new_login_bg.
        loginBackground.setBackgroundResource(BitmapUtils.getMipmapId("5".equals(releaseType)?"new_login_bg_sdaeu":"new_login_bg"));
        if ("6".equals(releaseType)){
            accountInput.setHint("请输入用户名");
            passwordInput.setHint("请输入密码");
        }
        // The remembered name and password fill the fields only when both values are non-empty;
        // the password was saved through CryptoUtils.encrypt by the login flows, so it is
        // decrypted before display.
        String strName = m.a(this,"loginName");
        String strPwd = m.a(this,"loginPwd");
        if (!TextUtils.isEmpty(strName) && !TextUtils.isEmpty(strPwd)){
            accountInput.setText(strName);
            passwordInput.setText(CryptoUtils.decrypt(strPwd));
            accountInput.setSelection(strName.length());
        }
        // This runs after the remembered credentials, so a yhbh extra wins: its account is shown
        // and the password field is cleared.
        if (!TextUtils.isEmpty(userCode)){
            accountInput.setText(userCode);
            passwordInput.setText("");
            accountInput.setSelection(userCode.length());
        }
        // Runs last, after the views and the prefs field exist, because its response handler
        // writes to both.
        loadSchoolInfo();
    }

    /**
     * Requests school information from AppConfig.cplusApiUrl, keeps the schoolInfo entry whose
     * schoolCode is cloudtop, and redirects AppConfig.cplusApiUrl to that school's server, so
     * later requests in this class go to the new address.
     */
    private void loadSchoolInfo(){
        super.getData();
        String tempURL = AppConfig.cplusApiUrl;
        String urlLookUp = m.a(this,"whiteList");
        // When the whiteList string contains getSchoolInfo, the path changes; for example, a URL
        // ending in /index.php becomes one ending in /getSchoolInfo.
        if(urlLookUp.contains("getSchoolInfo")){
            tempURL = tempURL.replace("index.php","getSchoolInfo");
        }
        CommonRequestParams reqParams = new CommonRequestParams("getSchoolInfo");
        reqParams.a("schVerNum", 0);
        com.ab.http.e.a(LoginActivity.this).a(tempURL, reqParams, new BaseResponseHandler(this,true,reqParams) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // getString throws JSONException when data is missing; the catch below only
                    // prints it, so no preferences are written and the screen keeps its defaults.
                    String data = responseJson.getString("data");
                    String campus = Function.getInstance().getString(responseJson, "campus");
                    String logos = Function.getInstance().getString(responseJson, "logos");
                    JSONObject dataJson = new JSONObject(data);
                    JSONArray infoList = new JSONArray(dataJson.getString("schoolInfo"));

                    // The logos block is handled before the loop so that schoolIconUrl is already
                    // stored when the matching entry loads the icon; if logos is empty, any
                    // earlier stored URL is reused.
                    if(!TextUtils.isEmpty(logos)){
                        JSONObject logosJson = new JSONObject(logos);
                        String icon = Function.getInstance().getString(logosJson, "cloudtop");
                        prefs.put("schoolIconUrl",icon);
                    }

                    // Only the first entry with schoolCode cloudtop is used, and the break stops
                    // the scan; if no entry matches, schoolId, schoolName and the API URL stay
                    // unchanged.
                    for (int i = 0; i<infoList.length(); i++){
                        JSONObject node = infoList.getJSONObject(i);
                        String schoolCode = Function.getInstance().getString(node, "schoolCode");
                        if (!schoolCode.equals("cloudtop"))continue;
                        prefs.put("wifiName", Function.getInstance().getString(node, "wifiName"));
                        String tempUrl = Function.getInstance().getString(node, "serverIpAddress");
                        if (!tempUrl.contains("https")){
                            tempUrl = "http://"+tempUrl;
                        }
                        prefs.put("serverIp", tempUrl);
                        prefs.put("schoolId", Function.getInstance().getString(node, "schoolId"));
                        prefs.put("schoolCode", schoolCode);
                        m.a(LoginActivity.this,"schoolCode",schoolCode);
                        prefs.put("schoolName", Function.getInstance().getString(node, "schoolName"));
                        prefs.put("isShowPhone", Function.getInstance().getString(node, "isShowPhone"));
                        prefs.put("eportalVer", Function.getInstance().getString(node, "eportalVer"));
                        // Static state shared by the whole app: after this line, every request
                        // built from AppConfig.cplusApiUrl, including loginWithPassword and
                        // checkAppUpdate, targets the school server.
                        AppConfig.cplusApiUrl = tempUrl+"/index.php";
                        AppConfig.schoolCode = schoolCode;
                        prefs.put("BASE_URL", AppConfig.cplusApiUrl);
                        // The server's isNewEntry overrides the visibility chosen from the intent
                        // extra in init.
                        int isNewEntry = Function.getInstance().getInteger(node, "isNewEntry");
                        schoolName = prefs.getString("schoolName", "");
                        schoolId = prefs.getString("schoolId", "");
                        schoolNameView.setText(schoolName);
                        if(isNewEntry == 1){
                            newStudentButton.setVisibility(View.VISIBLE);
                        }else{
                            newStudentButton.setVisibility(View.GONE);
                        }
                        String schImage = prefs.getString("schoolIconUrl", "");
                        GlideImageLoader.getInstance().displayCircleImage(LoginActivity.this,schImage,schoolIcon);
                        break;
                    }

                    // The full campus string is stored either way; isUpdateCampus is 1 only when
                    // the array holds more than one campus, so a single campus gives 0.
                    if(!TextUtils.isEmpty(campus)){
                        JSONArray campusJsonArray = new JSONArray(campus);
                        if(campusJsonArray.length()>1){
                            prefs.put("isUpdateCampus",1);
                            prefs.put("campus",campus);
                        }else{
                            prefs.put("isUpdateCampus",0);
                            prefs.put("campus",campus);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void c() {
                super.c();
                checkAppUpdate();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                com.ab.d.e.a(context);
            }
        });
    }

    /**
     * Portal login: checks both fields, sends encoded credentials and device identifiers to the
     * updateUser action, saves the returned token and role, and then chains into loadUserInfo.
     */
    private void loginWithPassword(){
        final String strAccount = accountInput.getText().toString().trim();
        final String strPwd = passwordInput.getText().toString().trim();
        if(TextUtils.isEmpty(strAccount)){
            ToastHelper.getInstance().showToast(this,"请输入您的校园门户账号");
            return;
        }
        if(TextUtils.isEmpty(strPwd)){
            ToastHelper.getInstance().showToast(this,"请输入您的门户密码");
            return;
        }
        String username = strAccount;
        // Release type 7 left-pads the account with zeros to four characters
        if("7".equals(getString(R.string.releaseType))) {
            // For example, "12" becomes "0012" after two passes of the loop, while "12345" is
            // longer than four characters and stays unchanged.
            if ( strAccount.length() < 4) {
                int len = 4 - strAccount.length();
                for (int i = 0; i < len; i++) {
                    username = "0" + username;
                }
            }
        }
        // A final copy is needed because the anonymous handler below reads the possibly padded
        // name after this method returns.
        final String loginName = username;
        String tempURL = AppConfig.cplusApiUrl;
        CommonRequestParams reqParams = new CommonRequestParams("updateUser");
        // Read once so that the request and the c() override store the same identifier.
        String deviceId = DeviceInfoUtils.getAppDeviceIdentifier();
        reqParams.a("username", EncodeUtils.encode(loginName));
        reqParams.a("password", EncodeUtils.encode(strPwd));
        reqParams.a("schoolId",  EncodeUtils.encode(schoolId));
        reqParams.a("deviceMode", EncodeUtils.encode(DeviceInfoUtils.getNetworkType()));
        reqParams.a("deviceNum", EncodeUtils.encode(deviceId));
        reqParams.a("simNum", EncodeUtils.encode(DeviceInfoUtils.getSimSerial()));
        reqParams.a("subscriberNum", EncodeUtils.encode(DeviceInfoUtils.getImsi()));
        reqParams.a("imsiNum", EncodeUtils.encode(DeviceInfoUtils.getImsi()));
        reqParams.a("osType", "android" + AppInfoUtils.getSystemVersion());
        reqParams.a("phone", phone);
        com.ab.http.e.a(LoginActivity.this).a(tempURL, reqParams, new BaseResponseHandler(this,"登录验证中，请稍后...",reqParams) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    String data = Function.getInstance().getString(responseJson, "data");
                    String roleInfo = Function.getInstance().getString(responseJson, "roleInfo");
                    JSONObject dataJson = new JSONObject(data);
                    String loginId = Function.getInstance().getString(dataJson, "loginId");
                    String token = Function.getInstance().getString(dataJson, "token");
                    // An exact "[]" skips this block and leaves any earlier ROLE_TYPE in place; an
                    // array that parses to length zero stores ROLE_TYPE 3 instead.
                    if (roleInfo != null && !"[]".equals(roleInfo)) {
                        JSONArray infoList = new JSONArray(roleInfo);
                        if (infoList != null && infoList.length() > 0) {
                            JSONObject infoNode = (JSONObject) infoList.get(0);
                            int roleType = Function.getInstance().getInteger(infoNode, "ROLE_TYPE");
                            String roleId = Function.getInstance().getString(infoNode, "ROLE_ID");
                            String roleUserName = Function.getInstance().getString(infoNode, "ROLE_USERNAME");
                            prefs.put("ROLE_TYPE", roleType);
                            prefs.put("ROLE_ID", roleId);
                            prefs.put("ROLE_USERNAME", roleUserName);
                        }else {
                            prefs.put("ROLE_TYPE", 3);
                        }
                    }
                    prefs.put("username", loginName);
                    // The password is saved encrypted in two places: in prefs as pwd, and through
                    // m.a under loginPwd, which init later reads and decrypts.
                    prefs.put("pwd", CryptoUtils.encrypt(passwordInput.getText().toString()));
                    m.a(LoginActivity.this,"loginName",prefs.getString("username",""));
                    m.a(LoginActivity.this,"loginPwd",CryptoUtils.encrypt(passwordInput.getText().toString()));
                    prefs.put("token", token);
                    prefs.put("sch_name", schoolName);
                    prefs.put("schoolId", schoolId);
                    prefs.put("loginId", loginId);
                    prefs.put("mobilePhone", phone);
                    // The DAO is opened, initialised and closed in that order, synchronously,
                    // before the next request starts.
                    UserInsideDao dao = new UserInsideDao(LoginActivity.this);
                    dao.open(true);
                    dao.initUserData();
                    dao.close();
                    // ROLE_TYPE falls back to 2 when none was stored; for example, with role type
                    // 1 the string ends in "&deviceId=<id>&role=1".
                    AppConfig.clientInfoQuery = "&schoolCode="+AppConfig.schoolCode+"&clientOSType=android&clientVerNum="+AppConfig.clientVersion+"&deviceId="
                            +deviceId+"&role="+prefs.getInt("ROLE_TYPE",2);
                    // Only reached when the response parsed, so loadUserInfo can read the username
                    // and token saved just above.
                    loadUserInfo();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    ToastHelper.getInstance().showToast("登录失败!");
                }
            }

            @Override
            public void c() {
                super.c();
                prefs.put("deviceId", deviceId);
                prefs.put("deviceMode", DeviceInfoUtils.getNetworkType());
                prefs.put("deviceNum", deviceId);
                prefs.put("simNum", DeviceInfoUtils.getSimSerial());
                prefs.put("subscriberNum", DeviceInfoUtils.getImsi());
                prefs.put("imsiNum", DeviceInfoUtils.getImsi());
            }
        });

    }

    /**
     * SSO login: posts the raw account and password to the verifyAPPUserWithUUID action at
     * AppConfig.ssoBaseUrl and, on a parsed response, saves the tokens and opens the main screen
     * directly, without loadUserInfo.
     */
    private void loginWithSso(){
        final String account = accountInput.getText().toString().trim();
        final String pwd = passwordInput.getText().toString().trim();
        if(TextUtils.isEmpty(account)){
            ToastHelper.getInstance().showToast(this,"请输入您的校园门户账号");
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            ToastHelper.getInstance().showToast(this,"请输入您的门户密码");
            return;
        }
        // Unlike loginWithPassword, these parameters are added without EncodeUtils.encode and
        // without account padding.
        CommonRequestParams reqParams = new CommonRequestParams("verifyAPPUserWithUUID");
        reqParams.a("userid",account);
        reqParams.a("password",pwd);
        reqParams.a("UUID",DeviceInfoUtils.getAppDeviceIdentifier());
        reqParams.a("osType", "android");
        com.ab.http.e.a(LoginActivity.this).a(AppConfig.ssoBaseUrl + "index.php", false, reqParams, new BaseResponseHandler(this,"正在登录...",reqParams) {
                    @Override
                    public void onDataReceived(String response) {
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            String web_token = Function.getInstance().getString(responseJson, "web_token");
                            String token = Function.getInstance().getString(responseJson, "token");
                            String yhbh = Function.getInstance().getString(responseJson, "yhbh");
                            prefs.put("verity_yhbh", yhbh);
                            prefs.put("web_token", web_token);
                            prefs.put("token", token);
                            // For example, web_token W and token T give
                            // "CTTICKET=W;APPCTTICKET=T", which is handed to the com.ab.http.e
                            // instance under the name Cookie.
                            String cookie = "CTTICKET="+web_token+";"+"APPCTTICKET="+token;
                            com.ab.http.e.a(LoginActivity.this).a("Cookie",cookie);
                            // Saves the current time in epoch milliseconds together with the new
                            // tokens.
                            prefs.put("refreshTokenTime",System.currentTimeMillis());
                            prefs.put("username", account);
                            prefs.put("pwd", CryptoUtils.encrypt(pwd));
                            m.a(LoginActivity.this,"loginName",account);
                            m.a(LoginActivity.this,"loginPwd",CryptoUtils.encrypt(pwd));

                            String deviceId = DeviceInfoUtils.getAppDeviceIdentifier();
                            prefs.put("deviceId", deviceId);
                            prefs.put("deviceMode", DeviceInfoUtils.getNetworkType());
                            prefs.put("deviceNum", deviceId);
                            prefs.put("simNum", DeviceInfoUtils.getSimSerial());
                            prefs.put("subscriberNum", DeviceInfoUtils.getImsi());
                            prefs.put("imsiNum", DeviceInfoUtils.getImsi());

                            Intent intent = new Intent(LoginActivity.this, NewMainActivity.class);
                            intent.putExtra("isLogin", true);
                            startActivity(intent);
                            finish();

                        } catch (JSONException ex) {
                            // A parse failure only prints the stack trace; no toast is shown and
                            // the activity stays open.
                            ex.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Second step of the password flow: queries queryUserInfo with the stored username and token,
     * saves URLs, profile fields and menu data, then opens NewMainActivity.
     */
    private void loadUserInfo(){
        com.umeng.analytics.b.a(this, "login");
        String tempURLInt = AppConfig.cplusApiUrl;
        CommonRequestParams reqParamsInt = new CommonRequestParams("queryUserInfo");
        reqParamsInt.a("username", EncodeUtils.encode(prefs.getString("username", "")));
        reqParamsInt.a("token", EncodeUtils.encode(prefs.getString("token", "")));
        abHttpUtil.a(tempURLInt, reqParamsInt, new BaseResponseHandler(this, "正在进入...", reqParamsInt) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // Only "0" or "0x000000" counts as success; any other code writes nothing and
                    // leaves the user on this screen without a message.
                    if (code.equals("0") || code.equals("0x000000")) {

                        String uploadUrl = Function.getInstance().getString(jsonObject, "uploadUrl");
                        String personUrl = Function.getInstance().getString(jsonObject, "personUrl");
                        String photowallUrl = Function.getInstance().getString(jsonObject, "photowallUrl");
                        prefs.put("uploadUrl", uploadUrl);
                        prefs.put("personUrl", personUrl);
                        prefs.put("photowallUrl", photowallUrl);
                        String roleInfo = Function.getInstance().getString(jsonObject, "roleInfo");
                        if (!TextUtils.isEmpty(roleInfo)) {
                            JSONArray array = new JSONArray(roleInfo);
                            // Only the first role object is used; its ROLE_TYPE overwrites the
                            // value stored by loginWithPassword.
                            if (array != null && array.length() > 0) {
                                JSONObject roleJson = array.getJSONObject(0);
                                String RIID = Function.getInstance().getString(roleJson, "RIID");
                                int ROLE_TYPE = Function.getInstance().getInteger(roleJson, "ROLE_TYPE");
                                String ROLE_USERNAME = Function.getInstance().getString(roleJson, "ROLE_USERNAME");
                                String XB = Function.getInstance().getString(roleJson, "XB");
                                String NICKNAME = Function.getInstance().getString(roleJson, "NICKNAME");
                                String ROLE_ID = Function.getInstance().getString(roleJson, "ROLE_ID");
                                String CSRQ = Function.getInstance().getString(roleJson, "CSRQ");
                                String CSDM = Function.getInstance().getString(roleJson, "CSDM");
                                String SJH = Function.getInstance().getString(roleJson, "SJH");
                                String HEADIMAGE = Function.getInstance().getString(roleJson, "HEADIMAGE");
                                int SBIFLOWERSNUMBER = Function.getInstance().getInteger(roleJson, "SBIFLOWERSNUMBER");
                                int SBICONSECUTIVEDAYS = Function.getInstance().getInteger(roleJson, "SBICONSECUTIVEDAYS");
                                int STATUS = Function.getInstance().getInteger(roleJson, "STATUS");
                                String ZYMC = Function.getInstance().getString(roleJson, "ZYMC");
                                String ZYDM = Function.getInstance().getString(roleJson, "ZYDM");
                                String XZZ = Function.getInstance().getString(roleJson, "XZZ");
                                String GRSM = Function.getInstance().getString(roleJson, "GRSM");
                                String ZYJSZWM = Function.getInstance().getString(roleJson, "ZYJSZWM");
                                String SSEJDWM = Function.getInstance().getString(roleJson, "SSEJDWM");
                                String SENIORNAME = Function.getInstance().getString(roleJson, "SENIORNAME");
                                String DEPARTNAME = Function.getInstance().getString(roleJson, "DEPARTNAME");

                                prefs.put("RIID", RIID);
                                prefs.put("ROLE_TYPE", ROLE_TYPE);
                                prefs.put("ROLE_USERNAME", ROLE_USERNAME);
                                prefs.put("XB", XB);
                                prefs.put("NICKNAME", NICKNAME);
                                prefs.put("ROLE_ID", ROLE_ID);
                                // ROLE_ID is also stored as chatUser, so both keys hold the same
                                // value.
                                prefs.put("chatUser", ROLE_ID);
                                prefs.put("CSRQ", CSRQ);
                                prefs.put("CSDM", CSDM);
                                prefs.put("SJH", SJH);
                                // The thumb/ segment is removed so that, for example,
                                // "a/thumb/b.jpg" is stored as "a/b.jpg".
                                prefs.put("HEADIMAGE", HEADIMAGE.replace("thumb/", ""));
                                prefs.put("SBIFLOWERSNUMBER", SBIFLOWERSNUMBER);
                                prefs.put("SBICONSECUTIVEDAYS", SBICONSECUTIVEDAYS);
                                prefs.put("STATUS", STATUS);
                                prefs.put("ZYMC", ZYMC);
                                prefs.put("ZYDM", ZYDM);
                                prefs.put("XZZ", XZZ);
                                prefs.put("GRSM", GRSM);
                                prefs.put("ZYJSZWM", ZYJSZWM);
                                prefs.put("SSEJDWM", SSEJDWM);
                                prefs.put("SENIORNAME",SENIORNAME);
                                prefs.put("DEPARTNAME",DEPARTNAME);
                            }
                        }

                        // data must be present; if it is missing, getString throws, the catch
                        // prints it, and no navigation happens even though the profile fields were
                        // already saved.
                        JSONObject obj = new JSONObject(jsonObject.getString("data"));
                        prefs.put("canModifyPassword",Function.getInstance().getBoolean(obj,"canModifyPassword"));
                        prefs.put("canPayNetFee",Function.getInstance().getBoolean(obj,"canPayNetFee"));
                        // The whole raw response is kept under menujson, not just the data object.
                        prefs.put("menujson",response);
                        Intent intent = new Intent(LoginActivity.this, NewMainActivity.class);
                        intent.putExtra("isLogin", true);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches update info from the current AppConfig.cplusApiUrl, fills the static update fields
     * in AppConfig, and shows UpdateDialog when the server version number is larger than the
     * installed version code.
     */
    private void checkAppUpdate(){
        String tempURL = AppConfig.cplusApiUrl;
        String urlLookUp = m.a(this,"whiteList");
        if(urlLookUp.contains("getAppUpdateInfo")){
            tempURL = tempURL.replace("index.php","getAppUpdateInfo");
        }
        CommonRequestParams reqParams = new CommonRequestParams("getAppUpdateInfo");
        reqParams.a("osType", "android");
        abHttpUtil.a(tempURL, reqParams, new BaseResponseHandler(this, false,reqParams) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    JSONObject dataJson = new JSONObject(responseJson.getString("data"));
                    String versionNum = dataJson.getString("versionNum");
                    boolean isBind = Function.getInstance().getBoolean(dataJson, "isBind");
                    // forceUpdate keeps the raw string form of isBind, so the note fallback below
                    // compares it with "true", while the dialog uses the boolean from getBoolean.
                    AppConfig.forceUpdate = Function.getInstance().getString(dataJson, "isBind");
                    String url = Function.getInstance().getString(dataJson, "url");
                    AppConfig.updateDownloadUrl = url;
                    String note = Function.getInstance().getString(dataJson, "note");
                    // An empty note or the literal string "null" falls back to a forced or an
                    // optional update message, depending on forceUpdate.
                    if (note != null && !"".equals(note) && !"null".equals(note)) {
                        AppConfig.updateNote = note;
                    } else if ("true".equals(AppConfig.forceUpdate)) {
                        AppConfig.updateNote = "系统版本需强制更新，请升级!";
                    } else {
                        AppConfig.updateNote = "系统版本已升级，请选择是否升级!";
                    }
                    if (versionNum != null && !"".equals(versionNum)) {
                        int versionShow = AppInfoUtils.getVersionCode(LoginActivity.this);
                        // The dots are stripped before comparison, so "2.1.3" becomes 213 and the
                        // dialog appears only if the installed version code is below 213.
                        int versionCompare = Integer.parseInt(versionNum.replace(".", ""));
                        if (versionCompare > versionShow) {
                            new UpdateDialog.Builder(LoginActivity.this)
                                    .setVersionName("v " + versionNum)
                                    .setApkSize("40.5 M")
                                    .setForceUpdate(isBind)
                                    .setContent(note)
                                    .setDownloadUrl(url)
                                    .show();
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {}
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == loginRequestCode){
            Intent intent = new Intent(LoginActivity.this, NewMainActivity.class);
            intent.putExtra("isLogin", true);
            startActivity(intent);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weChatLogin(WeChatLoginEvent event){
        String message = event.getMessage();
        ToastHelper.getInstance().showToast(message);
    }

    /**
     * One-key login: shows the progress view, applies the custom auth page, and passes the result
     * token to loginWithToken.
     */
    private void startOneKeyLogin(){
        // The progress view is hidden on both failure branches below, and after a success by the
        // c() override in loginWithToken.
        progressBar.setVisibility(View.VISIBLE);
        JVerificationInterface.setCustomUIWithConfig(buildAuthPageConfig());
        JVerificationInterface.loginAuth(this, true, new VerifyListener() {
            @Override
            public void onResult(final int code, final String token, final String operator) {
                LogUtils.debug(activityName,"onResult: code="+code+",operator="+operator);
                // Views are updated only inside runOnUiThread, so the UI changes run on the main
                // thread whatever thread delivers onResult.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 6000 passes the token on; 6002 shows a cancel toast; any other code
                        // shows the token argument itself as the toast text.
                        if(code == 6000){
                            loginWithToken(token);
                        }else if(code == 6002){
                            ToastHelper.getInstance().showToast("取消登录");
                            progressBar.setVisibility(View.GONE);
                        }else{
                            ToastHelper.getInstance().showToast(token);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });

            }
        }, new AuthPageEventListener() {

            @Override
            public void onEvent(int cmd, String msg) {
                LogUtils.logError(activityName, "[onEvent]. [" + cmd + "]message=" + msg);
            }
        });
    }
    /**
     * Builds the one-key auth page: colors, offsets, login button size and text, a centered
     * privacy line without a checkbox, and a custom text view that switches to SMS-code login.
     */
    private JVerifyUIConfig buildAuthPageConfig() {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        builder.setSloganTextColor(0xffd0d0d9);
        builder.setLogoOffsetY(103);
        builder.setNumFieldOffsetY(190);

        builder.setPrivacyState(true);
        builder.setLogoImgPath("ic_icon");
        builder.setNavReturnImgPath("btn_back");
        builder.setCheckedImgPath(null);
        builder.setNumberColor(0xff222328);

        builder.setLogBtnImgPath("selector_btn_normal");
        builder.setLogBtnTextColor(0xffffffff);
        builder.setLogBtnText("一键登录");
        builder.setLogBtnOffsetY(255);
        builder.setLogBtnWidth(300);
        builder.setLogBtnHeight(45);

        builder.setAppPrivacyColor(0xffbbbcc5, 0xff8998ff);
        // The prefix and suffix wrap the agreement name, and the suffix appends the app_name
        // resource.
        builder.setPrivacyText("登录即同意《", "", "", "》并授权"+getString(R.string.app_name)+"获取本机号码");
        builder.setPrivacyCheckboxHidden(true);
        builder.setPrivacyTextCenterGravity(true);
        builder.setPrivacyTextSize(12);


        // The custom link is placed 330 dp below the top and centered horizontally; dip2px
        // converts the value for the current screen density.
        RelativeLayout.LayoutParams accountLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountLp.setMargins(0, DensityUtils.dip2px(this, 330), 0, 0);
        accountLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        accountLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TextView mTvNormalLogin = new TextView(this);
        mTvNormalLogin.setText("验证码登录");
        mTvNormalLogin.setLayoutParams(accountLp);

        // Clicking it first dismisses the auth page and then starts ShortMessageLoginActivity;
        // this activity stays open.
        builder.addCustomView(mTvNormalLogin, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                JVerificationInterface.dismissLoginAuthActivity();
                Intent intent = new Intent(context, ShortMessageLoginActivity.class);
                startActivity(intent);
            }
        });
        return builder.build();
    }

    /**
     * Exchanges a one-key login token at the SSO onePass action and then saves the same token,
     * cookie and device data as loginWithSso, except the password.
     */
    private void loginWithToken(String loginToken){
        CommonRequestParams reqParams = new CommonRequestParams("onePass");
        reqParams.a("loginToken", loginToken);
        // The timestamp is taken once, so the same value goes into the ts field and into the
        // signature input.
        String timestamp = TimeUtils.getTimestamp();
        reqParams.a("ts",timestamp);
        // Signature: digest applied twice over token, timestamp and salt
        reqParams.a("sign", EncryptUtils.digest(EncryptUtils.digest(loginToken + timestamp + "SIGN_SALT_PLACEHOLDER", "") ,""));
        com.ab.http.e.a(LoginActivity.this).a(AppConfig.ssoBaseUrl + "index.php", false, reqParams, new BaseResponseHandler(this,false,reqParams) {
                    @Override
                    public void onDataReceived(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String strWebToken = Function.getInstance().getString(jsonObject, "web_token");
                            String strToken = Function.getInstance().getString(jsonObject, "token");
                            // The yhbh value is stored both as verity_yhbh and as username, so
                            // loadUserInfo-style reads of username see this account.
                            String strAccount = Function.getInstance().getString(jsonObject, "yhbh");
                            prefs.put("verity_yhbh", strAccount);
                            prefs.put("web_token", strWebToken);
                            prefs.put("token", strToken);
                            String cookie = "CTTICKET="+strWebToken+";"+"APPCTTICKET="+strToken;
                            com.ab.http.e.a(context).a("Cookie",cookie);
                            prefs.put("refreshTokenTime",System.currentTimeMillis());
                            prefs.put("username", strAccount);

                            String deviceId = DeviceInfoUtils.getAppDeviceIdentifier();
                            prefs.put("deviceId", deviceId);
                            prefs.put("deviceMode", DeviceInfoUtils.getNetworkType());
                            prefs.put("deviceNum", deviceId);
                            prefs.put("simNum", DeviceInfoUtils.getSimSerial());
                            prefs.put("subscriberNum", DeviceInfoUtils.getImsi());
                            prefs.put("imsiNum", DeviceInfoUtils.getImsi());
                            Intent intent = new Intent(context, NewMainActivity.class);
                            intent.putExtra("isLogin", true);
                            startActivity(intent);
                            finish();

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            // On a parse failure the user sees a toast, and the c() override below
                            // still hides the progress view.
                            ToastHelper.getInstance().showToast("服务器返回异常");
                        }
                    }

                    @Override
                    public void c() {
                        super.c();
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Sends an authorization request through wxApi; nothing in this method handles the reply
     * beyond logging whether the request was sent.
     */
    private void loginByWeChat(){

        // If wxApi.a() returns false, only a toast asks the user to install or upgrade, and no
        // request is built.
        boolean weChatInstalled = wxApi.a();
        if(!weChatInstalled){
            ToastHelper.getInstance().showToast("目前你未安装微信或微信版本暂不支持登录，请先安装或升级微信再登录!");
            return;
        }

        // The request's c and d fields are set to the two strings below before it is passed to
        // wxApi.a.
        com.tencent.mm.opensdk.d.c.a req = new com.tencent.mm.opensdk.d.c.a();
        req.c = "snsapi_userinfo";
        req.d = "wechat_login";
        final boolean result = wxApi.a(req);
        LogUtils.logInfo("weChatApi", "" + result);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The icon held in qqLoginIcon starts the one-key phone-number login in startOneKeyLogin.
        qqLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOneKeyLogin();
            }
        });
        wechatLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByWeChat();

            }
        });
        // The button and the keyboard Done action use the same choice between loginWithPassword
        // and loginWithSso, so any change must be made in both places.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("https://portal.school.example/index.php".equals("https://sso.school.example/index.php")){
                    loginWithPassword();
                }else{
                    loginWithSso();
                }
            }
        });
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if("https://portal.school.example/index.php".equals("https://sso.school.example/index.php")){
                        loginWithPassword();
                    }else{
                        loginWithSso();
                    }
                    // Returning true consumes the Done action; any other action returns false so
                    // the default handling still runs.
                    return true;
                }
                return false;
            }
        });
        newStudentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,NewStudentLoginActivity.class);
                // Started for a result so that onActivityResult can go on to the main screen when
                // the new-student flow returns RESULT_OK.
                startActivityForResult(intent, loginRequestCode);
            }
        });
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,AboutSoftActivity.class);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, NewLoginBackPwdBySMSVerifierActivity.class);
                LoginActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
