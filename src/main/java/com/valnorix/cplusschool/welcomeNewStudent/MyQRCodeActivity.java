package com.valnorix.cplusschool.welcomeNewStudent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 我的二维码 (home function 65): the new student's number (the exam number of the login, else the
 * account) as a QR code, which the check-in's helpers scan on their home screen.
 */
public class MyQRCodeActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_qr_code);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
        SharePreferenceUtils prefs = new SharePreferenceUtils(this);
        String number = prefs.getString("testNumber", "");
        if (TextUtils.isEmpty(number)) {
            number = prefs.getString("username", "");
        }
        ((TextView) findViewById(R.id.tv_qr_number)).setText(number);
        try {
            ((ImageView) findViewById(R.id.iv_qr_code)).setImageBitmap(
                    new BarcodeEncoder().encodeBitmap(number, BarcodeFormat.QR_CODE, 600, 600));
        } catch (WriterException e) {
            e.printStackTrace();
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
    }
}
