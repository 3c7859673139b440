package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.View.X5Webview.X5WebView;

import edu.cn.sdutcmCSchool.R;

/**
 * Base of the plainest screens: the title bar with the title they are given (extra functionName,
 * else title) and back, and the page of the url extra, if any.
 */
public abstract class PlainScreenActivity extends ImmersiveBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview);
		String title = getIntent().getStringExtra("functionName");
		((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? getIntent().getStringExtra("title") : title);
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.pb_webview).setVisibility(View.GONE);
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			((X5WebView) findViewById(R.id.about_webview)).loadUrl(url);
		}
	}
}
