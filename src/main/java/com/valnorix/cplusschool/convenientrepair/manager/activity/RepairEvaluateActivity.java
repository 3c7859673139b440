/*
 * Lets a manager type a reply to one repair ticket and post it to the repair server. submit
 * refuses empty text, then gathers the ticket id, the reply and the stored school code, signs them
 * and posts them. Only a successful answer closes the screen with RESULT_OK; the back arrow closes
 * it with no result set.
 */
package com.valnorix.cplusschool.convenientrepair.manager.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;

import edu.cn.sdutcmCSchool.R;

/**
 * The manager's reply to a ticket ("ri_id", its state "ri_state"): the text goes to saveHfInfo;
 * on success the screen ends with RESULT_OK so the list reloads.
 */
public class RepairEvaluateActivity extends ImmersiveBaseActivity {
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_evaluate);
        ((TextView) findViewById(R.id.tv_title)).setText("回复");
        contentEdit = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submit() {
        // Trimming first means a reply of only spaces counts as empty, so it is refused with a
        // toast and nothing is sent.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.getInstance().showToast(this, "请输入回复内容");
            return;
        }
        com.ab.http.f params = new com.ab.http.f();
        // The ticket id comes from the launching intent's "ri_id" extra; if the caller put none,
        // null is what gets passed here.
        params.a("ri_id", getIntent().getStringExtra("ri_id"));
        params.a("rai_answer", content);
        // The school code is read from shared preferences with an empty default, so a missing key
        // sends an empty string instead of failing.
        params.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        // Signing happens after all three values are set, and its name list names exactly those
        // three keys in the order they were set.
        params = RequestSigner.signLoginRequest(params, "ri_id,rai_answer,scode");
        com.ab.http.e.a(this).a(AppConfig.repairApiUrl + ApiMethods.saveHfInfo, false, params, new HttpCallback(this, true) {
            @Override
            public void onDataReceived(String response) {
                ToastHelper.getInstance().showToast(RepairEvaluateActivity.this, "回复成功");
                // RESULT_OK tells the calling screen the reply was saved; leaving by the back
                // arrow keeps Android's default RESULT_CANCELED, so the caller can tell the two
                // apart.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
