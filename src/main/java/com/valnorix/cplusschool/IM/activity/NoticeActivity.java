/*
 * Shows a notice passed in by the caller and closes when the return button is tapped. getData puts
 * the text from the "noticeContent" extra of the starting intent into the content view.
 */
package com.valnorix.cplusschool.IM.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdutcmCSchool.R;

public class NoticeActivity extends BaseActivity {
	private ImageView returnButton;
	private TextView contentText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_notice);

		// init finds both views before setListener runs, so the return button exists when its
		// listener is attached.
		init();
		setListener();
	}

	protected void init() {
		super.init();
		returnButton = (ImageView) findViewById(R.id.tv_im_notice_return);
		contentText = (TextView) findViewById(R.id.tv_im_notice_text);
		getData();
	}

	protected void getData() {
		super.getData();
		String content = getIntent().getStringExtra("noticeContent");
		contentText.setText(content);
	}

	protected void setListener() {
		super.setListener();
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeActivity.this.finish();
			}
		});
	}

}
