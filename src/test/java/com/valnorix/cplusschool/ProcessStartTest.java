/*
 * Checks what the application sets up at process start: its instance, crash handler, cache
 * directories, database and platform type. It then checks that sending a screen to the background
 * and back posts a cheat event and a token-refresh event on the default EventBus.
 */
package com.valnorix.cplusschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.CrashHandler;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.RefreshTokenEventBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CheatEventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProcessStartTest extends AppTestBase {
	public static class Events {
		final List<Object> received = new ArrayList<>();

		@Subscribe
		public void on(CheatEventBean event) {
			received.add(event);
		}

		@Subscribe
		public void on(RefreshTokenEventBean event) {
			received.add(event);
		}
	}

	@Test
	public void startPreparesTheProcessAndWatchesTheForeground() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		assertEquals(app, BaseApplication.getInstance());
		assertTrue(crashHandlerAtStart instanceof CrashHandler);
		for (String dir : new String[]{AppConfig.imageCachePath, AppConfig.alarmAudioPath, AppConfig.alarmPhotoPath,
				app.getPaperPath(), app.getOnlineTestAudioPath()}) {
			assertTrue(dir, new File(dir).isDirectory());
		}
		assertTrue(LiteOrmManager.liteOrm != null);
		assertEquals(34202, AppConfig.platformType);

		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		// Two days in milliseconds: 2 × 86,400,000 = 172,800,000 before now, stored as the last
		// token refresh that the second event must report.
		long lastRefresh = System.currentTimeMillis() - 2 * 86400000L;
		new SharePreferenceUtils(app).put("refreshTokenTime", lastRefresh);
		Events events = new Events();
		// Unregistered in finally, so a failed assertion does not leave the subscriber on the
		// shared default bus.
		EventBus.getDefault().register(events);
		try {
			screen.pause().stop();
			assertTrue(events.received.isEmpty());
			screen.start();
			// Returning to the foreground yields exactly two events. The away-time event comes
			// first, with a count of 1 and a start no later than its end.
			assertEquals(2, events.received.size());
			CheatEventBean away = (CheatEventBean) events.received.get(0);
			assertEquals(1, away.getCheatConut());
			assertTrue(away.getStartTime() > 0 && away.getEndTime() >= away.getStartTime());
			assertEquals(lastRefresh, ((RefreshTokenEventBean) events.received.get(1)).getLastTokenTime());
		} finally {
			EventBus.getDefault().unregister(events);
		}
	}
}
