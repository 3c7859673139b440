package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 自助打印 (extra printType). Placeholder from the sign module until mobileoa's own screen lands
 * (issue 3 writes it from SelfHelpPrintAdapter): the title bar and back.
 */
public class SelfHelpPrintListActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_plain);
        ((TextView) findViewById(R.id.tv_title)).setText("自助打印");
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
