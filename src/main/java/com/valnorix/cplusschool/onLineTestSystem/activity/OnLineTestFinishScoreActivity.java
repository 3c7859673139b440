package com.valnorix.cplusschool.onLineTestSystem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * The score of an online exam (extra tpiId). The first commit holds nothing of this screen but its
 * name and that extra: the plainest screen, a title bar with back.
 */
public class OnLineTestFinishScoreActivity extends ImmersiveBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ole_online_test_finish_score);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.ole_online_test_score_title));
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
