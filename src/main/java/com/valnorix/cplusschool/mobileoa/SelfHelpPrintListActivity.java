package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 自助打印, opened with the "printType" of a scanned print code. Plain screen: the title bar and the page of its url extra (see PlainScreenActivity).
 */
public class SelfHelpPrintListActivity extends PlainScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("自助打印");
    }
}
