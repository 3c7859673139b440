package com.valnorix.cplusschool.sign;

import android.os.Bundle;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 签到记录: a screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class SignListTeacherActivity extends PlainScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("签到记录");
    }
}
