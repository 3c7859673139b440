/*
 * Drives the app from its launcher intent through the main screen to the login screen, logs in
 * against the test server, and checks what follows: the forced update dialog, the student's tabs
 * and chat service, a rejected password, and a home function's screen. nextScreen runs the main
 * looper until the app queues an explicit screen, and start turns that intent into a live screen
 * through ScreensTestBase.open, so every screen opened here is closed when the test ends.
 * reachLogin and logIn chain these steps in the app's own order: launcher, main screen, login,
 * main screen again. Server requests are read through server.last and compared by identity to tell
 * a new request from an earlier one.
 */
package com.valnorix.cplusschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.convenientrepair.ConvenientRepairListActivity;
import com.valnorix.cplusschool.fragment.NewPlayGroundToActivityUtil;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import edu.cn.sdutcmCSchool.R;

/** The app's start: splash, login with account and password, the main screen and its functions. */
public class StartAndLoginTest extends ScreensTestBase {

	/** Runs the main looper (its clock too) until the app starts the next screen, and returns it. */
	private Intent nextScreen() {
		// The 30-second wall-clock limit bounds the wait: if the app never starts a screen, the
		// assertion fails instead of looping forever.
		long end = System.currentTimeMillis() + 30000;
		Intent next;
		// Each call takes the next started intent off the queue, so an intent with no component is
		// dropped and only an explicit screen ends the loop.
		while ((next = shadowOf(app).getNextStartedActivity()) == null || next.getComponent() == null) {
			assertTrue("no next screen", System.currentTimeMillis() < end);
			// Moving the looper's clock 100 ms at a time lets delayed messages, such as a splash
			// delay, run without real waiting; the short sleep gives background threads time to
			// post their answers.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed and leaving the loop
				// running.
				throw new AssertionError(e);
			}
		}
		return next;
	}

	/**
	 * The screen class is loaded by the name in the intent's component, so whichever explicit
	 * screen the app starts can be opened with its own intent and extras.
	 */
	private Activity start(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return open(cls, intent);
	}

	private LoginActivity reachLogin() throws Exception {
		// The permissions the start path uses are granted beforehand, so the screens find them
		// already held.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		useBitmapLauncherIcon();
		// The package's launch intent opens the launcher screen, the first step of the start path.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(launch);
		Intent main = nextScreen();
		// On a fresh install the launcher screen goes on to the main screen, which in turn starts
		// the login screen.
		assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
		start(main);
		Intent login = nextScreen();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity activity = (LoginActivity) start(login);
		// The login screen is ready once the school name from the server's answer is shown; typing
		// before that could race its setup.
		waitUntil(() -> "示范大学".equals(((TextView) activity.findViewById(R.id.tv_school_name)).getText().toString()));
		return activity;
	}

	private NewMainActivity logIn(String account, String password) throws Exception {
		LoginActivity login = reachLogin();
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
		Intent main = nextScreen();
		// The main screen started after a login carries isLogin true; the launcher's start of it
		// does not need to.
		assertTrue(main.getBooleanExtra("isLogin", false));
		// The earlier request, null on the first run, is kept so the wait below sees the home
		// tab's own new request.
		schoolserver.Request earlier = server.last("showDynamicAlerts");
		NewMainActivity activity = (NewMainActivity) start(main);
		// the home tab's requests end within this test (their answers must not reach a later one)
		waitUntil(() -> server.last("showDynamicAlerts") != earlier);
		// Two seconds of looper time let the home tab's other delayed answers arrive while this
		// test still runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil(() -> true);
		return activity;
	}

	@Test
	public void theLauncherShowsTheLoginScreenOnAFreshInstall() throws Exception {
		reachLogin();
		// the login screen asks for the update info on its own, after the school list's answer
		waitUntil(() -> server.last("getEncryptWhiteList") != null && server.last("getAppUpdateInfo") != null);
	}

	@Test
	public void aForcedUpdateStaysOnScreenWhenItsDownloadOpens() throws Exception {
		// The server's update record is changed to a newer, binding version; the finally block
		// puts back 1.0 and unbound so later tests see the plain record even if the dialog never
		// shows.
		JSONObject update = server.store.record("appUpdate");
		update.put("versionNum", "2.0").put("isBind", true);
		LoginActivity login;
		try {
			login = reachLogin();
			waitUntil(() -> updateDialogOf(login) != null);
		} finally {
			update.put("versionNum", "1.0").put("isBind", false);
		}
		AlertDialog dialog = (AlertDialog) updateDialogOf(login);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // a dialog's button listener runs as a message
		// The positive button opens the download as an ACTION_VIEW intent, yet a forced update
		// keeps its dialog up so the app cannot be used past it.
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void passwordLoginOpensTheMainScreenWithTheStudentsTabs() throws Exception {
		NewMainActivity main = logIn("20230001", "zs123456");
		// The request carries the typed account as its userid.
		assertEquals("20230001", server.last("verifyAPPUserWithUUID").get("userid"));
		TabLayout tabs = main.findViewById(R.id.tablayout_menu);
		// the tabs follow the role, which the profile's answer brings
		waitUntil(() -> tabs.getTabCount() > 0);
		// A student's role gives five tabs; tab 1's custom view holds the campus tab's name.
		assertEquals(5, tabs.getTabCount());
		assertEquals("校内", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_fun_name)).getText().toString());
		// the student has a chat account: the home screen starts the chat service
		java.util.List<String> services = new java.util.ArrayList<>();
		// Each call takes one started service off the queue, so the loop collects all of them
		// until null.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			services.add(started.getComponent().getClassName());
		}
		assertTrue(services.toString(), services.contains(com.valnorix.cplusschool.IM.service.MsfService.class.getName()));
	}

	@Test
	public void aWrongPasswordStaysOnTheLoginScreen() throws Exception {
		LoginActivity login = reachLogin();
		((EditText) login.findViewById(R.id.et_account)).setText("20230001");
		((EditText) login.findViewById(R.id.et_password)).setText("wrong");
		login.findViewById(R.id.tv_login).performClick();
		// The wrong password's answer is awaited first, then a second of looper time for any
		// screen it might start.
		waitUntil(() -> server.last("verifyAPPUserWithUUID") != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aHomeFunctionOpensItsScreenByItsId() throws Exception {
		NewMainActivity main = logIn("20230001", "zs123456");
		// Only the function id and name are set: the id chooses the screen, and the name is passed
		// on as its functionName extra.
		FunctionBean repair = new FunctionBean();
		repair.setAi_id(56);
		repair.setAi_name("便捷报修");
		new NewPlayGroundToActivityUtil(main).openFunction(true, repair);
		Intent opened = nextScreen();
		assertEquals(ConvenientRepairListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("便捷报修", opened.getStringExtra("functionName"));
	}
}
