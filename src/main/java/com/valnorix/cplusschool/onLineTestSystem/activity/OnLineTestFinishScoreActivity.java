package com.valnorix.cplusschool.onLineTestSystem.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * The score of an online exam (extra tpiId): shows only the title bar with back (and the page of a url extra), via PlainScreenActivity.
 */
public class OnLineTestFinishScoreActivity extends PlainScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.ole_online_test_score_title);
    }
}
