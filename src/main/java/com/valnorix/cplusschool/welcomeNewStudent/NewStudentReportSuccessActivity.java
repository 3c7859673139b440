/*
 * Shows a fixed report-success screen whose title is set in code rather than taken from the
 * intent. init binds the views, and setListener attaches the button handlers.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

public class NewStudentReportSuccessActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wel_new_student_report_success);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("报到成功");
        nextButton = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void setListener() {
        super.setListener();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });

        // Back only finishes this screen, returning to whichever screen launched it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
