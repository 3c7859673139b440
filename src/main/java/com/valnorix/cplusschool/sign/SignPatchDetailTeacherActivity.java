package com.valnorix.cplusschool.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 补签详情: the first commit holds nothing of this screen but its name and its callers' extras,
 * so it is the plainest screen: the title bar and back.
 */
public class SignPatchDetailTeacherActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_plain);
        ((TextView) findViewById(R.id.tv_title)).setText("补签详情");
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
