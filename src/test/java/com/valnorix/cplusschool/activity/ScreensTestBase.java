package com.valnorix.cplusschool.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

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

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		screens.add(screen);
		return screen.get();
	}
}
