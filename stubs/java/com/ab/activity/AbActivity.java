// Stand-in for the AndBase base activity: an AppCompatActivity kept on the activity stack while it lives.
package com.ab.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ab.global.a;

public class AbActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a.a().a(this);
	}

	@Override
	protected void onDestroy() {
		a.a().c(this);
		super.onDestroy();
	}
}
