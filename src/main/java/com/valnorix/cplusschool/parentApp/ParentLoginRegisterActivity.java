/*
 * Runs a parent's sign-up screen, which collects the parent's details, checks them on the device,
 * submits them, and then signs in and opens the main screen. onCreate builds the views, attaches
 * the listeners, and loads the list of relationships to a student into a three-column grid.
 * Tapping a grid cell records the chosen relationship id. The register button runs
 * verificationnfo, which posts the form together with the student number and phone taken from the
 * launching intent. On success it calls login() and then toLogin(), each of which stores values in
 * SharePreferenceUtils, and the last one starts NewMainActivity. The edit fields are read again at
 * every step rather than passed along.
 */
package com.valnorix.cplusschool.parentApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.global.a;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.DeviceInfoUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.ValidationUtils;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.parentApp.Adapter.RelationshipAdapter;
import com.valnorix.cplusschool.parentApp.bean.RelationshipWithStudents;
import com.valnorix.cplusschool.shortMessages.decoration.SpacingItemDecoration;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.wxutils.EncryptUtils;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 家长登录注册页面
* */
public class ParentLoginRegisterActivity extends ImmersiveBaseActivity {
    private EditText userNameEdit, passwordEdit, rePasswordEdit, nameEdit, personCardEdit;
    private TextView titleView;
    private ImageView returnView;
    private Button registerButton;
    private RecyclerView gridView;
    private RelationshipAdapter adapter;
    /**
     * This is the same list instance given to the adapter, and getData fills it in place.
     * Reassigning it instead of mutating it would leave the grid showing the old list.
     */
    private List<RelationshipWithStudents> relationships = new ArrayList<>();
    private SharePreferenceUtils preferences;
    /**
     * Holds the index of the cell last marked checked. The click handler reads it to clear that
     * cell before checking the new one.
     */
    private int checkedPosition;
    /**
     * Holds the rwsid of the chosen relationship, which is sent as "dkid". It stays empty until a
     * cell is tapped, and verificationnfo refuses to submit while it is empty.
     */
    private String selectedRelationshipId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_login_register);
        init();
        setLisenter();
        getData();
    }

    @Override
    public void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        userNameEdit = (EditText) findViewById(R.id.username);
        passwordEdit = (EditText) findViewById(R.id.password);
        rePasswordEdit = (EditText) findViewById(R.id.repassword);
        nameEdit = (EditText) findViewById(R.id.name);
        personCardEdit = (EditText) findViewById(R.id.personcard);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("完善用户信息");
        returnView = (ImageView) findViewById(R.id.iv_return);
        registerButton = (Button) findViewById(R.id.parent_login_zhuce);
        gridView = (RecyclerView) findViewById(R.id.gridviewid);
        // Three columns, with 20 passed to SpacingItemDecoration as the gap between cells.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        gridView.addItemDecoration(new SpacingItemDecoration(20));
        gridView.setLayoutManager(layoutManager);
        adapter = new RelationshipAdapter(this, relationships);
        gridView.setAdapter(adapter);
    }

    public void setLisenter() {
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow asks for confirmation instead of closing the screen at once.
                setDialog();
            }
        });
        /*
        适配器中内容选择点击事件
        * */
        adapter.setOnItemClickListener(new RelationshipAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int indexposition) {
                // The reset is skipped when checkedPosition is -1 or equals relationships.size().
                // For example, with four items, tapping index 2 after index 0 unchecks and redraws
                // cell 0, checks cell 2, takes cell 2's rwsid as the selection and sets
                // checkedPosition to 2.
                if (-1 != checkedPosition && checkedPosition != relationships.size()) {
                    relationships.get(checkedPosition).setChecked(false);
                    // notifyItemChanged redraws only the affected cell, so just the old and new
                    // cells are rebound.
                    adapter.notifyItemChanged(checkedPosition);
                }
                relationships.get(indexposition).setChecked(true);
                selectedRelationshipId = relationships.get(indexposition).getRwsid();
                checkedPosition = indexposition;
                adapter.notifyItemChanged(indexposition);
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verificationnfo();
            }
        });
    }

    /*
    设置返回按钮的弹窗.
    */
    public void setDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.builder();
        dialog.setMessage("您确定要返回吗，返回后需要重新验证手机号");
        dialog.setPositiveText("");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes this screen, and as the message warns, the phone number then
                // has to be verified again.
                finish();
                dialog.dismiss();
            }
        });
        dialog.showNegativeButton(true);
        dialog.setNegativeText("");
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*
    验证注册的信息
    */
    public void verificationnfo() {
        // Every field is trimmed, so surrounding spaces do not count toward the length limits. For
        // example, "  ab  " becomes "ab", whose length of 2 fails the 3–10 rule.
        String userNameZhuce = userNameEdit.getText().toString().trim();
        String passwordZhuce = passwordEdit.getText().toString().trim();
        String rePasswordZhuce = rePasswordEdit.getText().toString().trim();
        String nameZhuce = nameEdit.getText().toString().trim();
        String cardidZhuce = personCardEdit.getText().toString().trim();
        // The checks run in a fixed order and return at the first failure with a toast, so each
        // tap reports at most one problem.
        if (TextUtils.isEmpty(userNameZhuce)) {
            ToastHelper.getInstance().showToast(this, "请输入用户名");
            return;
        } else {
            // Both bounds are inclusive: lengths 3 and 10 pass, while 2 and 11 are rejected.
            if (userNameZhuce.length() < 3 || userNameZhuce.length() > 10) {
                ToastHelper.getInstance().showToast(this, "用户名字数限定在3-10之间");
                return;
            }
        }
        if (TextUtils.isEmpty(passwordZhuce)) {
            ToastHelper.getInstance().showToast(this, "请输入您的密码");
            return;
        } else {
            // Password length must be 3 to 12 characters inclusive, counted after trimming.
            if (passwordZhuce.length() < 3 || passwordZhuce.length() > 12) {
                ToastHelper.getInstance().showToast(this, "密码字数限定在3-12之间");
                return;
            }
        }
        if (TextUtils.isEmpty(rePasswordZhuce)) {
            ToastHelper.getInstance().showToast(this, "");
            return;
        } else {
            // The comparison uses the trimmed values, so "abc " and "abc" count as equal.
            if (!passwordZhuce.equals(rePasswordZhuce)) {
                ToastHelper.getInstance().showToast(this, "两次密码输入不一致，请重新输入");
                return;
            }
        }
        if (TextUtils.isEmpty(nameZhuce)) {
            ToastHelper.getInstance().showToast(this, "请输入您的姓名");
            return;
        }
        if (TextUtils.isEmpty(cardidZhuce)) {
            ToastHelper.getInstance().showToast(this, "");
            return;
        } else {
            // Whether the ID card number is well formed is decided by
            // ValidationUtils.isValidIdCard.
            if (!ValidationUtils.isValidIdCard(cardidZhuce)) {
                ToastHelper.getInstance().showToast(this, "您的身份证号输入有误");
                return;
            }
        }
        if (TextUtils.isEmpty(selectedRelationshipId)) {
            ToastHelper.getInstance().showToast(this, "请选择您跟学生的关系");
            return;
        }
        try {
            // The endpoint is built by replacing "index.php" in cplusApiUrl, so ".../index.php"
            // becomes ".../validateParent". A base URL without "index.php" is used unchanged.
            String urlParent = AppConfig.cplusApiUrl.replace("index.php", "validateParent");
            // Both values come from the launching intent, and getStringExtra yields null when an
            // extra is absent.
            String stuno = getIntent().getStringExtra("stuno");
            String pi_phone = getIntent().getStringExtra("phone");
            // Only the password passes through EncryptUtils. The user name, real name and card
            // number are sent as trimmed text.
            String passwordZhuceEncode = EncryptUtils.encrypt(passwordZhuce, "");
            CommonRequestParams params = new CommonRequestParams("validateParent");
            params.put("userid", stuno);
            params.put("phone", pi_phone);
            params.put("dkid", selectedRelationshipId);
            params.put("parentid", userNameZhuce);
            params.put("password", passwordZhuceEncode);
            params.put("username", nameZhuce);
            params.put("card", cardidZhuce);
            // The handler's onDataReceived gets the reply to the validateParent call.
            e.a(ParentLoginRegisterActivity.this).a(urlParent, params, new BaseResponseHandler(this, true, params) {
                @Override
                public void onDataReceived(String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int data = Function.getInstance().getInteger(json, "data");
                        String msg = Function.getInstance().getString(json, "msg");
                        // The integer "data" field decides the outcome: a value of 1 or more
                        // counts as registered. A value of 0, for example, shows the server's
                        // "msg" instead.
                        if (data >= 1) {
                            ToastHelper.getInstance().showToast(ParentLoginRegisterActivity.this, "注册成功，正在登录..");
                            // login() reads the user name and password from the edit fields again
                            // rather than reusing these locals.
                            login();
                        } else {
                            ToastHelper.getInstance().showToast(ParentLoginRegisterActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastHelper.getInstance().showToast(ParentLoginRegisterActivity.this, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // This catches exceptions thrown while building or sending the request, for example
            // from encryption, and shows their message.
            e.printStackTrace();
            ToastHelper.getInstance().showToast(this, e.getMessage());
        }
    }

    /**
     * Signs in with the entered credentials, the device identifier and fixed client fields. It
     * stores the returned tokens and device details, and only then calls toLogin.
     */
    private void login() {
        final String userName = userNameEdit.getText().toString().trim();
        final String password = (passwordEdit.getText().toString().trim());
        CommonRequestParams params = new CommonRequestParams("verifyAPPUserWithUUID");
        params.put("userid", userName);
        params.put("password", password);
        params.put("UUID", DeviceInfoUtils.getAppDeviceIdentifier());
        params.put("osType", "android");
        params.put("clientType", 1);
        // This call goes to ssoBaseUrl plus "index.php", a different base from the cplusApiUrl
        // used by the other requests.
        e.a(this).a(AppConfig.ssoBaseUrl + "index.php", false, params,
                new BaseResponseHandler(this, false, params) {
                    @Override
                    public void onDataReceived(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String web_token = Function.getInstance().getString(json, "web_token");
                            String token = Function.getInstance().getString(json, "token");
                            preferences.put("web_token", (Object) web_token);
                            preferences.put("token", (Object) token);
                            // Combines the two tokens into one Cookie value. For example,
                            // web_token "w1" and token "t1" give "CTTICKET=w1;APPCTTICKET=t1".
                            String Cookie = "CTTICKET=" + web_token + ";" + "APPCTTICKET" + "=" + token;
                            e.a(ParentLoginRegisterActivity.this).a("Cookie", Cookie);
                            // Records the time the tokens were saved, in milliseconds since the
                            // epoch.
                            preferences.put("refreshTokenTime", Long.valueOf(System.currentTimeMillis()));
                            preferences.put("username", (Object) userName);
                            // The password is stored through CryptoUtils.encode rather than as
                            // typed.
                            preferences.put("pwd", (Object) CryptoUtils.encode(password));
                            String deviceId = DeviceInfoUtils.getAppDeviceIdentifier();
                            preferences.put("deviceId", (Object) deviceId);
                            preferences.put("deviceMode", (Object) DeviceInfoUtils.getNetworkType());
                            // The same device identifier is written under both "deviceId" and
                            // "deviceNum", and the IMSI is likewise stored twice below.
                            preferences.put("deviceNum", (Object) deviceId);
                            preferences.put("simNum", (Object) DeviceInfoUtils.getSimSerial());
                            preferences.put("subscriberNum", (Object) DeviceInfoUtils.getImsi());
                            preferences.put("imsiNum", (Object) DeviceInfoUtils.getImsi());
                            // toLogin runs only after every value above is stored. If the reply is
                            // not valid JSON, the exception is only printed and the chain stops,
                            // leaving the user on this screen.
                            toLogin();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /*
    注册完成后直接登陆
    */
    public void toLogin() {
        String userName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String url = AppConfig.cplusApiUrl;
        // This is the third request. It checks the parent by user id and encrypted password to
        // fetch the profile that the main screen reads from preferences.
        CommonRequestParams params = new CommonRequestParams("validateParentByUseridAndPwd");
        String passEncode = EncryptUtils.encrypt(password, "");
        params.put("userid", userName);
        params.put("password", passEncode);
        e.a(this).a(url, params,
                new BaseResponseHandler(this, "登录验证中，请稍后...", params) {

                    @Override
                    public void onDataReceived(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String data = Function.getInstance().getString(obj, "data");
                            // An empty or "[]" data field yields null, so no profile fields are
                            // stored. The user name, password and role are still saved, and the
                            // main screen still opens.
                            JSONObject json = TextUtils.isEmpty(data) || "[]".equals(data) ? null : new JSONObject(data);
                            if (null != json) {
                                preferences.put("pi_phone", (Object) Function.getInstance().getString(json, "pi_phone"));
                                preferences.put("dk_name", (Object) Function.getInstance().getString(json, "dk_name"));
                                preferences.put("pi_stuyhbh", (Object) Function.getInstance().getString(json, "pi_stuyhbh"));
                                // Some keys are renamed when stored: pi_scode goes under
                                // "schoolCode", pi_user under "piname", and pi_phone is saved as
                                // both "pi_phone" and "SJH".
                                preferences.put("schoolCode", (Object) Function.getInstance().getString(json, "pi_scode"));
                                preferences.put("", (Object) Function.getInstance().getString(json, ""));
                                preferences.put("piname", (Object) Function.getInstance().getString(json, "pi_user"));
                                preferences.put("pi_name", (Object) Function.getInstance().getString(json, "pi_name"));
                                preferences.put("pi_cardid", (Object) Function.getInstance().getString(json, "pi_cardid"));
                                preferences.put("SJH", (Object) Function.getInstance().getString(json, "pi_phone"));
                            }
                            preferences.put("username", (Object) userNameEdit.getText().toString().trim());
                            preferences.put("password", (Object) CryptoUtils.encode(passwordEdit.getText().toString().trim()));
                            // ROLE_TYPE 5 is stored alongside the credentials after the profile
                            // fields.
                            preferences.put("ROLE_TYPE", Integer.valueOf(5));
                            // Opens the main screen flagged as logged in, then closes this screen.
                            Intent intent = new Intent(ParentLoginRegisterActivity.this, NewMainActivity.class);
                            intent.putExtra("isLogin", true);
                            intent.putExtra("isLogin", true);
                            startActivity(intent);
                            finish();
                            a.a().b(ParentLoginMainActivity.class);
                            a.a().b(ParentLoginNextInfoPhoneActivity.class);
                            a.a().b(ParentLoginNextInfoActivity.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.getInstance().showToast(ParentLoginRegisterActivity.this, e.getMessage());
                        }
                    }
                });
    }

    /*
    获取关系列表
     */
    @Override
    public void getData() {
        // Clearing first keeps repeated calls from duplicating entries. Note that the list is
        // emptied before the reply arrives.
        relationships.clear();
        // The URL is derived the same way as for validateParent, by replacing "index.php" in
        // cplusApiUrl.
        String url = AppConfig.cplusApiUrl.replace("index.php", "getParentRelationship");
        CommonRequestParams params = new CommonRequestParams("getParentRelationship");
        e.a(ParentLoginRegisterActivity.this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    String data = Function.getInstance().getString(json, "data");
                    // A "[]" reply means there are no relationships: the list stays empty and the
                    // grid is not refreshed.
                    if (!data.equals("[]")) {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            RelationshipWithStudents relationship = new RelationshipWithStudents();
                            // dk_id becomes the rwsid that is later sent as "dkid", and dk_name
                            // becomes the label. Every entry starts unchecked.
                            relationship.setRwsid(object.get("dk_id").toString());
                            relationship.setRwsname(object.get("dk_name").toString());
                            relationship.setChecked(false);
                            relationships.add(relationship);

                        }
                        // One full refresh is made after all entries are added, instead of one per
                        // item.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a missing dk_id, is caught here and shown as a
                    // toast with the exception's message.
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(ParentLoginRegisterActivity.this, e.getMessage());
                }
            }
        });
    }

}
