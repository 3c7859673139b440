package com.valnorix.cplusschool.convenientrepair;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

/** A screen whose code lies outside the first commit: only its title bar and back. */
public class ConvenientRepairDetailActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_plain);
        ((TextView) findViewById(R.id.tv_title)).setText("报修详情");
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
