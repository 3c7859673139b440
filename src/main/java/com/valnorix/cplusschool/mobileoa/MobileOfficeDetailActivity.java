/*
 * Hosts the process detail fragment under a title taken from the "fi_name" extra, with a back
 * arrow that only finishes this screen.
 */
package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.fragment.MobileOfficeDetailFragment;

import edu.cn.sdutcmCSchool.R;

/**
 * 流程详情：承载 MobileOfficeDetailFragment，它读取本页的 extras（type, fi_id, oi_id, fi_name, oi_state,
 * ni_id, sp_state …）并在审批、修改完成后以 RESULT_OK 关闭本页
 */
public class MobileOfficeDetailActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_detail);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("fi_name"));
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on first creation: after recreation the fragment manager restores the fragment it
        // already held, and adding again here would stack a second copy in the same container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fl_mobile_office_detail, new MobileOfficeDetailFragment()).commit();
        }
    }
}
