package com.valnorix.cplusschool.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.appwidget.common.WidgetState;
import com.valnorix.cplusschool.appwidget.service.AudioService;
import com.valnorix.cplusschool.appwidget.service.GaoDeDingWeiService;

import edu.cn.sdutcmCSchool.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import schoolserver.Request;

/** The one-key alarm as the widget's alarm button opens it: raise, upload, locate, cancel. */
public class OneKeyAlarmTest extends AppTestBase {
	private Application app;
	private GaoDeDingWeiService location;

	@Before
	public void signedInStudent() {
		app = RuntimeEnvironment.getApplication();
		// a new process: the alarm's process-wide state starts as the class sets it
		WidgetState.sessionId = null;
		WidgetState.retryCount = 0;
		WidgetState.recording = false;
		WidgetState.uploading = false;
		WidgetState.locationEnabled = false;
		WidgetState.alarmStatusSent = false;
		WidgetState.alarmRunning = false;
		WidgetState.policeRecords.clear();
		WidgetState.sharedCache.clear();
		// the student signed in earlier and left the app; the alarm is raised from the phone's home screen
		logInToHome("20230001", "zs123456");
		letRequestsEnd();
		shadowOf(app).clearStartedServices();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.ACCESS_FINE_LOCATION);
		WidgetState.sessionId = null;
		WidgetState.alarmStatusSent = false;
		WidgetState.sharedCache.clear();
	}

	/** Opens the alarm as the widget does; Android starts the location service the screen asks for. */
	private PoliceStartActivity raiseAlarm() {
		ActivityController<PoliceStartActivity> alarm = Robolectric.buildActivity(PoliceStartActivity.class,
				new Intent(app, PoliceStartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).create();
		assertEquals(GaoDeDingWeiService.class.getName(), nextStartedService(AudioService.class));
		location = Robolectric.buildService(GaoDeDingWeiService.class).create().get();
		return alarm.start().resume().visible().get();
	}

	private String nextStartedService(Class<?> skip) {
		Intent started = shadowOf(app).getNextStartedService();
		if (started.getComponent().getClassName().equals(skip.getName())) {
			started = shadowOf(app).getNextStartedService();
		}
		return started.getComponent().getClassName();
	}

	@Test
	public void raiseUploadAndCancel() throws Exception {
		PoliceStartActivity alarm = raiseAlarm();
		waitUntil(() -> WidgetState.sessionId != null);
		Request call = server.last("obaCallForHelp");
		assertEquals("20230001", call.get("userid"));
		assertTrue(call.get("urlQ").contains("/uploads/") && call.get("urlH").contains("/uploads/"));
		assertEquals("117.02,36.66", call.get("adrCoordinate"));

		// the microphone: what it recorded is in the file when the recording ends
		Request before = server.last("obaUploadSoundAndImage");
		try (FileOutputStream out = new FileOutputStream(new File(alarm.getCacheDir(), "police_audio.amr"))) {
			out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PoliceStartActivity.RECORD_MS));
		waitUntil(() -> server.last("obaUploadSoundAndImage") != before);
		Request upload = server.last("obaUploadSoundAndImage");
		assertEquals(WidgetState.sessionId, upload.get("alarmID"));
		assertTrue(upload.get("adrAddress").contains("/uploads/"));
		assertEquals(call.get("urlQ"), upload.get("adrQImage"));
		assertEquals(app.getString(R.string.police_state_sent), ((android.widget.TextView) alarm.findViewById(R.id.tv_police_state)).getText().toString());

		alarm.findViewById(R.id.btn_police_cancel).performClick();
		waitUntil(alarm::isFinishing);
		assertEquals("1", server.store.first("widget_alarms", "ari_id", WidgetState.sessionId).getString("ari_status"));
		assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void placePostedEveryFiveMinutesUntilTheAlarmIsClosed() throws Exception {
		PoliceStartActivity alarm = raiseAlarm();
		waitUntil(() -> WidgetState.sessionId != null);
		String id = WidgetState.sessionId;
		int records = server.store.where("widget_alarm_records", "ari_id", id).size();
		Request before = server.last("obaUploadSoundAndImage");

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// the store changes before the server records the request: both are waited for
		waitUntil(() -> server.last("obaUploadSoundAndImage") != before
				&& server.store.where("widget_alarm_records", "ari_id", id).size() > records);
		// the next post is set when the app has the answer: its requests end
		letRequestsEnd();
		Request posted = server.last("obaUploadSoundAndImage");
		assertEquals(id, posted.get("alarmID"));
		assertEquals("117.02,36.66", posted.get("adrCoordinate"));
		assertEquals("", posted.get("adrAddress"));

		alarm.findViewById(R.id.btn_police_cancel).performClick();
		waitUntil(alarm::isFinishing);
		// the next post learns that the alarm was closed: the posts end
		Request last = server.last("obaUploadSoundAndImage");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		waitUntil(() -> server.last("obaUploadSoundAndImage") != last);
		Request closed = server.last("obaUploadSoundAndImage");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		Thread.sleep(300);
		assertSame(closed, server.last("obaUploadSoundAndImage"));
	}

	@Test
	public void cancelBeforeTheCallForHelpIsAnsweredClosesTheScreen() {
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		PoliceStartActivity alarm = raiseAlarm();
		// the camera is not allowed yet: nothing has been sent, there is no alarm id
		alarm.findViewById(R.id.btn_police_cancel).performClick();
		assertTrue(alarm.isFinishing());
		assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
