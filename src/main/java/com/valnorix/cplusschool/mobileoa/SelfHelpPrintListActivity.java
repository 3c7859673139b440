package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 自助打印, opened with the "printType" of a scanned print code: the first commit holds no request for its list (only the row adapter and bean), so it is a screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class SelfHelpPrintListActivity extends PlainScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("自助打印");
    }
}
