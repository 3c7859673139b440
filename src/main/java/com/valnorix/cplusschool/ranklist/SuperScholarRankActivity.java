package com.valnorix.cplusschool.ranklist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 学霸排行榜: the first commit holds nothing of this screen but its name and its caller's extra,
 * so it is the plainest screen: the title bar with the title it is given, and back.
 */
public class SuperScholarRankActivity extends ImmersiveBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_plain);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
