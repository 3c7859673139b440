/*
 * Confirms a login that was started by scanning a QR code, using the "uuid" extra from the
 * launching intent. Text containing "rid=checkQRUUID" goes to loginBySsoUrl, which takes a command
 * and uuid out of the query string and sends them with the stored token. Any other text goes to
 * loginByUuid, which posts the uuid, role ID, a fresh TOTP code and the re-encrypted stored
 * password. On success both paths finish the screen; cancel and return just finish it.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.ab.http.g;
import com.valnorix.cplusschool.Utils.AesCrypto;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.TotpGenerator;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeLoginActivity extends ImmersiveBaseActivity {

    private TextView confirmLoginText;
    private TextView cancelText;
    private ImageView returnButton;
    private ImageView schoolIcon;
    private TextView titleText;

    private SharePreferenceUtils preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_login);
        init();
        // setListener must follow init, since the listeners are attached to views that init looks
        // up.
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(QRCodeLoginActivity.this);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("二维码扫描登录");
        confirmLoginText = (TextView) findViewById(R.id.tv_confirm_login);
        cancelText = (TextView) findViewById(R.id.tv_confirm_cancle);
        schoolIcon = (ImageView) findViewById(R.id.iv_school_icon);
        String schoolIconUrl = preferences.getString("schoolIconUrl", "");
        GlideImageLoader.getInstance().displayCircleImage(QRCodeLoginActivity.this,schoolIconUrl, schoolIcon);
    }

    /**
     * Success is judged only by code "0x000000". Any other code toasts the server's msg and keeps
     * the screen open, so the user can press confirm again.
     */
    private void loginByUuid(String uuid) {

        String ssoUrl = AppConfig.ssoBaseUrl + "phoneLogin";
        f params = new f();
        params.a("uuid", uuid);
        params.a("uname", preferences.getString("ROLE_ID", ""));
        // The code is generated when the request is built, so a retry sends a new code.
        params.a("upwd", TotpGenerator.generateDefaultCode());
        // The stored "pwd" string is passed through CryptoUtils.decode and then AES-encrypted for
        // sending. An absent preference starts from an empty string.
        params.a("password", AesCrypto.getInstance().encrypt(CryptoUtils.decode(preferences.getString("pwd",""))));
        e.a(this).a(ssoUrl, false, params, new g () {
            @Override
            public void a(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String code = Function.getInstance().getString(object, "code");
                    String msg = Function.getInstance().getString(object, "msg");
                    if (!code.equals("0x000000")) {
                        ToastHelper.getInstance().show(QRCodeLoginActivity.this, msg);
                    } else {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The failure and the other callbacks are empty, so a network error leaves the screen
            // open without feedback.
            @Override
            public void a(int i, String s, Throwable throwable) {

            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }
        });
    }
    
    /**
     * For "rid=checkQRUUID&uuid=abc" the command is "checkQRUUID" and uuidStr is "abc". The input
     * needs at least two '&'-separated pairs, each containing '='; otherwise the indexing throws.
     */
    private void loginBySsoUrl(String uuid) {
        // the first pair's value names the request, the second pair's value is the uuid
        String[] strList = uuid.split("&");
        String command = strList[0].split("=")[1];
        String uuidStr = strList[1].split("=")[1];

        CommonRequestParams params = new CommonRequestParams(command);
        params.a("uuid", uuidStr);
        params.a("token", preferences.getString("token", ""));

        String sessionUrl = AppConfig.ssoBaseUrl + "index.php";
        // onDataReceived finishes without inspecting the content; any further checks are left to
        // BaseResponseHandler.
        e.a(this).a(sessionUrl, false, params, new BaseResponseHandler(QRCodeLoginActivity.this,true, params) {
            @Override
            public void onDataReceived(String content) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirmLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time; the launching intent must carry this extra, since contains
                // is called on it directly.
                String uuid = getIntent().getStringExtra("uuid");
                if (uuid.contains("rid=checkQRUUID")) {
                    loginBySsoUrl(uuid);
                } else {
                    loginByUuid(uuid);
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
