/*
 * Lets the user type a notice's text and refuses an empty or whitespace-only text with a toast. It
 * then either hands the text back or starts the recipient screen. skipType, read once in init,
 * picks the branch. 1 returns the trimmed text under "sendContent" with RESULT_OK. Any other value
 * (0 when the extra is absent) starts ShortMessageSelectSendsListActivity with the text and an
 * empty "selectedList". The box is prefilled from the incoming "sendContent", so a caller can pass
 * the current text back for editing. Both branches finish this screen.
 */
package com.valnorix.cplusschool.shortMessages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;

/**
 * Writes a notice's text. Opened from the home screen (function 81), it goes on to picking the
 * recipients; opened from the send screen (skipType 1), it returns the text as "sendContent".
 */
public class ShortMessageEditActivity extends ImmersiveBaseActivity {
    private EditText contentEdit;
    /**
     * 1 when the screen is opened for a result. It is read in init and consulted both for the
     * button label and when the button is clicked.
     */
    private int skipType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_edit);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        skipType = getIntent().getIntExtra("skipType", 0);
        String title = getIntent().getStringExtra("functionName");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "编写通知" : title);
        contentEdit = (EditText) findViewById(R.id.et_msg_content);
        contentEdit.setText(getIntent().getStringExtra("sendContent"));
        TextView nextText = (TextView) findViewById(R.id.tv_next);
        nextText.setVisibility(View.VISIBLE);
        nextText.setText(skipType == 1 ? "确定" : "下一步");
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
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a text of only spaces counts as empty, and the trimmed form is what
                // gets passed on.
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastHelper.getInstance().showToast(ShortMessageEditActivity.this, "请输入通知内容");
                    return;
                }
                if (skipType == 1) {
                    setResult(RESULT_OK, new Intent().putExtra("sendContent", content));
                } else {
                    Intent intent = new Intent(ShortMessageEditActivity.this, ShortMessageSelectSendsListActivity.class);
                    intent.putExtra("sendContent", content);
                    // An empty list, so the recipient screen starts with nothing picked.
                    intent.putExtra("selectedList", new ArrayList<>());
                    startActivity(intent);
                }
                finish();
            }
        });
    }
}
