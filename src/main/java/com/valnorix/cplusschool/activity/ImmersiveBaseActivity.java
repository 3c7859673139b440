package com.valnorix.cplusschool.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import edu.cn.sdutcmCSchool.R;

/**
 * Base of the app's screens: the status bar in the app's colour, the screen itself as {@code activity},
 * and the "no data" view (id rl_nodata) of the layout shown or hidden.
 */
public abstract class ImmersiveBaseActivity extends BaseActivity {
	protected Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
		}
	}

	protected void showNoData() {
		setNoDataVisibility(View.VISIBLE);
	}

	protected void hideNoData() {
		setNoDataVisibility(View.GONE);
	}

	/** Hides the soft keyboard of the focused view. */
	protected void hideKeyboard2() {
		View focused = getCurrentFocus();
		if (focused != null) {
			((android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	private void setNoDataVisibility(int visibility) {
		View noData = findViewById(R.id.rl_nodata);
		if (noData != null) {
			noData.setVisibility(visibility);
		}
	}
}
