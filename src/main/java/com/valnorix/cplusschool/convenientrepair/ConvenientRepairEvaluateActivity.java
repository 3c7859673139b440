/*
 * Collects a star rating and a comment, then signs them together with the request id and the
 * stored school code and posts them. Only a successful answer sets the result and closes the
 * screen, so the caller's list changes only then. The return arrow finishes without setting a
 * result, which the caller receives as cancelled.
 */
package com.valnorix.cplusschool.convenientrepair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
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
 * The reporter's evaluation of a finished request ("ri_id"): a score and a comment (re_score,
 * re_content, as the detail shows them) go to saveInfoPj; on success the screen ends with RESULT_OK
 * and the row's "position", so the list hides the row's evaluate button.
 */
public class ConvenientRepairEvaluateActivity extends ImmersiveBaseActivity {
    private RatingBar scoreBar;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_repair_evaluate);
        ((TextView) findViewById(R.id.tv_title)).setText("评价");
        scoreBar = (RatingBar) findViewById(R.id.rb_repair_score);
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
        com.ab.http.f params = new com.ab.http.f();
        params.a("ri_id", getIntent().getStringExtra("ri_id"));
        // The rating is rounded to a whole number: 3.5 stars sends "4", 2.4 would send "2", and
        // zero stars sends "0".
        params.a("re_score", String.valueOf(Math.round(scoreBar.getRating())));
        params.a("re_content", contentEdit.getText().toString().trim());
        // If no school code has been stored, an empty string is sent rather than null.
        params.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        // The field list given to signLoginRequest names the four parameters added above. Signing
        // runs only after all of them are set, and the returned object replaces params.
        params = RequestSigner.signLoginRequest(params, "ri_id,re_score,re_content,scode");
        com.ab.http.e.a(this).a(AppConfig.repairApiUrl + ApiMethods.saveInfoPj, false, params, new HttpCallback(this, true) {
            @Override
            public void onDataReceived(String response) {
                ToastHelper.getInstance().showToast(ConvenientRepairEvaluateActivity.this, "评价成功");
                // The position is passed back unchanged from the caller's intent. It is -1 when
                // the caller sent none.
                setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", -1)));
                finish();
            }
        });
    }
}
