/*
 * First registration step: checks that a student number was entered and passes it to the phone
 * step; nothing is sent to a server here. This screen is not finished when the next one opens, so
 * back from the phone step returns here.
 */
package com.valnorix.cplusschool.parentApp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 家长注册 第一步: the student's number, then the phone (ParentLoginNextInfoPhoneActivity, extra stuno).
 */
public class ParentLoginNextInfoActivity extends ImmersiveBaseActivity {
    private EditText stunoEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_login_next_info);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("家长注册");
        stunoEdit = (EditText) findViewById(R.id.stuno);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.parent_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a number made only of spaces shows the prompt instead of moving on.
                String stuno = stunoEdit.getText().toString().trim();
                if (TextUtils.isEmpty(stuno)) {
                    ToastHelper.getInstance().showToast(ParentLoginNextInfoActivity.this, "请输入学生学号");
                    return;
                }
                Intent intent = new Intent(ParentLoginNextInfoActivity.this, ParentLoginNextInfoPhoneActivity.class);
                // The next screen reads the number from the "stuno" extra; that key must match
                // there.
                intent.putExtra("stuno", stuno);
                // No finish() follows, so this screen stays under the phone step.
                startActivity(intent);
            }
        });
    }
}
