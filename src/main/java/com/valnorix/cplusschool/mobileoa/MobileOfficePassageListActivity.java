package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 发文 (opened without extras). Plain screen: the title bar and the page of its url extra (see PlainScreenActivity).
 */
public class MobileOfficePassageListActivity extends PlainScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("发文");
    }
}
