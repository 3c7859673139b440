package com.valnorix.cplusschool.sign;

import android.os.Bundle;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 补签详情: shows only the title bar with back (and the page of a url extra), via PlainScreenActivity.
 */
public class SignPatchDetailTeacherActivity extends PlainScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("补签详情");
    }
}
