/*
 * Lets the user set a remark name for the contact whose JID arrives in the "jid" extra. If the
 * trimmed input is empty, saving only shows a toast. Otherwise the name is stored through
 * ContactManager, and a local broadcast on "com.android.im.updatefriend" carries it to listeners.
 * The caller then receives RESULT_OK with the name under "nickname" before the screen closes. The
 * return button closes without setting a result.
 */
package com.valnorix.cplusschool.IM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.IM.manager.ContactManager;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdutcmCSchool.R;

public class SetFriendRemarkActivity extends BaseActivity {
	private ImageView returnButton;
	private TextView saveButton;
	private EditText remarkInput;

	private String jid = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_set_friend_remark);

		init();
		setListener();
	}

	@Override
	protected void init() {
		super.init();
		jid = getIntent().getStringExtra("jid");

		returnButton = (ImageView) findViewById(R.id.iv_set_remakr_return);
		saveButton = (TextView) findViewById(R.id.tv_set_friend_save);
		remarkInput = (EditText) findViewById(R.id.et_set_remark_name);
	}

	protected void setListener() {
		super.setListener();
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means that input made only of spaces counts as empty.
				String remarkName = remarkInput.getText().toString().trim();
				// 判断是否输入了备注
				if (TextUtils.isEmpty(remarkName)) {
					ToastHelper.getInstance()
							.showToast(SetFriendRemarkActivity.this, "请输入备注");
					return;
				}
				// 保存备注，并发送广播更新
				ContactManager.getInstance(SetFriendRemarkActivity.this)
						.setContactName(jid, remarkName);
				Intent i = new Intent("com.android.im.updatefriend");
				i.putExtra("updateFriendList", true);
				i.putExtra("user_remark", remarkName);
				// The broadcast goes through LocalBroadcastManager, so only receivers registered
				// inside this app get it.
				LocalBroadcastManager.getInstance(context).sendBroadcast(i);

				Intent intent = new Intent();
				intent.putExtra("nickname", remarkName);
				setResult(RESULT_OK, intent);
				DeviceUtils.hideKeyboardForView(remarkInput);
				SetFriendRemarkActivity.this.finish();
			}
		});

		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is set here, so the caller gets the default cancelled result.
				SetFriendRemarkActivity.this.finish();
			}
		});
	}
}
