package com.valnorix.cplusschool.SelfStudyRoom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * 自习运动: the entry of the study rooms. It shows the title it is given and back, and opens the
 * occupancy history (StudyHistoryListActivity).
 */
public class StudyMainActivity extends ImmersiveBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_main);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_study_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StudyMainActivity.this, StudyHistoryListActivity.class));
			}
		});
	}
}
