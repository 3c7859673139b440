package com.valnorix.cplusschool.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Tests that go through the start path's screens: each screen they open ends with the test. */
abstract class ScreensTestBase extends AppTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	/** The screens end with the test, as when the user leaves the app (nothing of them reaches a later test). */
	@After
	public void closeScreens() {
		for (ActivityController<? extends Activity> screen : screens) {
			screen.pause().stop().destroy();
		}
	}

	/** The update dialog (its title names the new version) shown on the screen, or null. */
	protected static android.app.Dialog updateDialogOf(Activity screen) {
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			Context context = dialog.getContext();
			while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
				context = ((android.content.ContextWrapper) context).getBaseContext();
			}
			TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
			if (context == screen && title != null && title.getText().toString().startsWith("发现新版本")) {
				return dialog;
			}
		}
		return null;
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		screens.add(screen);
		return screen.get();
	}
}
