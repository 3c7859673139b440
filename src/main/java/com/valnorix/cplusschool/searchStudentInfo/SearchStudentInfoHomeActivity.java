/*
 * Entry screen for the student search, titled from the "functionName" intent extra. Tapping the
 * search field opens SearchStudentInfoActivity with no extra, so the user types a search there.
 * The scan button starts a ZXing scan through IntentIntegrator with AnyOrientationCaptureActivity.
 * onActivityResult then opens the same search screen with the scanned text as the "stuno" extra,
 * which makes it search immediately.
 */
package com.valnorix.cplusschool.searchStudentInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.AnyOrientationCaptureActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

public class SearchStudentInfoHomeActivity extends ImmersiveBaseActivity {
    private TextView titleTextView;
    private ImageView backButton;
    private EditText searchInput;
    private ImageView scanButton;
    private final int scanRequestCode = 0x1108;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_student_info_home);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        titleTextView = (TextView)findViewById(R.id.tv_title);
        String name = getIntent().getStringExtra("functionName");
        titleTextView.setText(name);
        backButton = (ImageView)findViewById(R.id.iv_return);
        searchInput = (EditText)findViewById(R.id.et_search_content);
        scanButton = (ImageView)findViewById(R.id.saomabtn);
    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The EditText works only as a button here. A tap opens the search page, and any text
        // typed on this screen is not passed along.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchStudentInfoHomeActivity.this, SearchStudentInfoActivity.class);
                startActivity(intent);
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
    }

    private void startScan() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        // Locks the scan orientation, beeps on a successful read, and keeps no barcode image, so
        // only the decoded text comes back to onActivityResult.
        intentIntegrator.setPrompt("请把二维码/条形码放置在识别框中").setOrientationLocked(true)
                .setCaptureActivity(AnyOrientationCaptureActivity.class).setBeepEnabled(true)
                .setBarcodeImageEnabled(false).initiateScan();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled scan returns silently without any toast.
        if (resultCode == RESULT_OK) {
            // parseActivityResult returns null when the request code is not the integrator's own,
            // and that case falls through to the failure toast below.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null&&scanResult.getContents()!=null) {
                String stuNo = scanResult.getContents();
                // Contents were already checked for null, so this branch only catches an empty
                // scanned string and shows its own message instead of opening the search.
                if(!TextUtils.isEmpty(stuNo)) {
                    Intent intent = new Intent(this, SearchStudentInfoActivity.class);
                    intent.putExtra("stuno", stuNo);
                    startActivity(intent);
                }else{
                    ToastHelper.getInstance().showToast(this, "扫码成功未获取到学号，请联系管理员");
                }
            }else {
                // Reached when there is no parsed result or the scan returned no contents.
                ToastHelper.getInstance().showToast(this, "扫码失败，请重试");
            }
        }
    }
}
