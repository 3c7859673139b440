/*
 * Shows a phone-binding prompt to new students and sends them either into the binding flow or out
 * of the screen. init looks up the views and then requests the prompt data. The response fills the
 * reminder text, stores a link in tripUrl, and uses isEnable to show or hide the activation text.
 * setListener runs after init because it attaches handlers to the views that init found. The bind
 * button starts the binding flow with request code 111, and onActivityResult closes this screen
 * when that flow returns RESULT_OK.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.newstudent.NewStudentBindPhone1Activity;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:  新生迎新-绑定手机号
 */

public class NewStudentWelBindPhoneActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView skipButton; // 跳过
    private TextView titleText; // 标题
    private TextView bindPhoneButton; // 绑定手机号
    private TextView remindText; // 提醒文字
    /**
     * Starts empty and is replaced by the response's url. A tap on the activation text before the
     * response arrives opens CommonWebViewActivity with the empty string.
     */
    private String tripUrl = "";
    private SharePreferenceUtils preferences;
    private TextView activePhoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wel_new_student_bind_phone);
        // setContentView must come first so that findViewById in init can find the views, and init
        // must come before setListener, which uses the fields that init assigns.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        // The return button is hidden, so the user leaves through the skip button or a completed
        // binding. Its click listener only takes effect if something makes it visible again.
        returnButton.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("绑定手机号");

        remindText = (TextView) findViewById(R.id.tv_remind);
        bindPhoneButton = (TextView) findViewById(R.id.tv_bind_phone);
        activePhoneText = (TextView) findViewById(R.id.tv_active_phone);
        skipButton = (TextView) findViewById(R.id.tv_skip);
        // The request is made last so that every view its callback writes into is already
        // assigned.
        loadBindingPhoneTrip();
    }

    /**
     * 获取绑定手机号流程提示文字
     */
    private void loadBindingPhoneTrip() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getBindingPhoneTrip");
        // The stored ROLE_ID is sent as userid, and falls back to an empty string when none is
        // stored.
        params.a("userid", preferences.getString("ROLE_ID", ""));
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String dataStr = Function.getInstance().getString(jsonObject, "data");
                    JSONObject dataObject = new JSONObject(dataStr);
                    String tripStr = Function.getInstance().getString(dataObject, "trip");
                    tripUrl = Function.getInstance().getString(dataObject, "url");
                    int isEnable = Function.getInstance().getInteger(dataObject, "isEnable");
                    // Only the value 1 shows the activation text; 0 or any other value hides it.
                    if (isEnable == 1) {
                        activePhoneText.setVisibility(View.VISIBLE);
                    } else {
                        activePhoneText.setVisibility(View.GONE);
                    }
                    remindText.setText(tripStr);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: only a successful return from the flow started with code 111
        // closes this screen, so a cancelled binding leaves the user here to retry or skip.
        if (resultCode == RESULT_OK && requestCode == 111) {
            finish();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        bindPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStudentWelBindPhoneActivity.this, NewStudentBindPhone1Activity.class);
                // This request code must match the 111 checked in onActivityResult.
                startActivityForResult(intent, 111);
            }
        });


        activePhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStudentWelBindPhoneActivity.this, CommonWebViewActivity.class);
                // The intent carries whatever tripUrl holds at the moment of the tap.
                intent.putExtra("url", tripUrl);
                startActivity(intent);
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
