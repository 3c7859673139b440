package com.valnorix.cplusschool;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.CrashHandler;
import com.valnorix.cplusschool.activity.LoginActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import edu.cn.sdutcmCSchool.R;
import schoolserver.SchoolServer;

/**
 * Starts the school servers' stand-in once and applies stubs/settings.properties to AppConfig, as a
 * phone's network routes the app to its servers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static SchoolServer server;
	private static Properties settings;
	/** The handler of uncaught exceptions that the app's start installed. */
	protected static Thread.UncaughtExceptionHandler crashHandlerAtStart;

	@Before
	public void startServerAndApplySettings() throws Exception {
		if (server == null) {
			settings = SchoolServer.settings();
			int port = Integer.parseInt(settings.getProperty("server.port"));
			try {
				server = new SchoolServer(port, SchoolServer.dataDir());
			} catch (BindException inUse) {
				// another sandbox of this JVM holds the port: this one gets its own
				server = new SchoolServer(0, SchoolServer.dataDir());
			}
			server.start();
		}
		applySettings(settings, server.port());
		// what the server received is this test's: a request of an earlier test is not taken for one of this
		server.forgetReceived();
		// each test is a new process: FileProvider must not keep the folders of an earlier one
		((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
				android.support.v4.content.FileProvider.class, "sCache")).clear();
		// the app's start runs in the background and ends by installing its crash handler, which
		// would end this JVM on a stray exception of a worker thread: the tests keep it aside
		waitUntil(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler
				&& new File(BaseApplication.getInstance().getOnlineTestAudioPath()).isDirectory());
		crashHandlerAtStart = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
	}

	/** Assigns each setting that names a static String field of AppConfig; stubs.* become system properties. */
	public static void applySettings(Properties settings, int port) throws IllegalAccessException {
		String configured = "127.0.0.1:" + settings.getProperty("server.port");
		for (String key : settings.stringPropertyNames()) {
			String value = settings.getProperty(key).replace(configured, "127.0.0.1:" + port);
			if (key.startsWith("stubs.")) {
				System.setProperty(key, value);
				continue;
			}
			try {
				Field field = AppConfig.class.getField(key);
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
					field.set(null, value);
				}
			} catch (NoSuchFieldException notAField) {
				// a setting of the stand-ins themselves
			}
		}
	}

	/** The screens that logInToHome opened; they end with the test. */
	protected static final java.util.List<org.robolectric.android.controller.ActivityController<?>> loginScreens = new java.util.ArrayList<>();

	/**
	 * The user signs in on the login screen and reaches the main screen, whose profile request stores
	 * what a login gives (role, department, upload addresses, chat); the intents of the screens it
	 * started are cleared, those of the services it started are kept.
	 */
	protected static NewMainActivity logInToHome(String account, String password) {
		Application app = RuntimeEnvironment.getApplication();
		// an earlier sign-in's screens end, as when the user signs out: their home tab asks for nothing more
		endLoginScreens();
		// what an earlier screen started is not the login's
		shadowOf(app).clearNextStartedActivities();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
		useBitmapLauncherIcon();
		org.robolectric.android.controller.ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		loginScreens.add(login);
		waitUntil(() -> "示范大学".equals(((TextView) login.get().findViewById(R.id.tv_school_name)).getText().toString()));
		((EditText) login.get().findViewById(R.id.et_account)).setText(account);
		((EditText) login.get().findViewById(R.id.et_password)).setText(password);
		login.get().findViewById(R.id.tv_login).performClick();
		android.content.Intent[] home = new android.content.Intent[1];
		// the home screen that the login starts; a screen that another one started is passed over
		waitUntil(() -> (home[0] = shadowOf(login.get()).getNextStartedActivity()) != null
				&& new android.content.ComponentName(app, NewMainActivity.class).equals(home[0].getComponent()));
		schoolserver.Request alerts = server.last("showDynamicAlerts");
		org.robolectric.android.controller.ActivityController<NewMainActivity> main = Robolectric.buildActivity(
				NewMainActivity.class, home[0]).setup();
		loginScreens.add(main);
		// the home tab asks for the reminders once the profile is stored
		waitUntil(() -> server.last("showDynamicAlerts") != alerts);
		shadowOf(app).clearNextStartedActivities();
		return main.get();
	}

	/** The user taps the function's row in the menu of the main screen's 应用 tab; the screen it opens, set up. */
	protected static <T extends android.app.Activity> T openFromMenu(NewMainActivity main, String function, Class<T> screen) {
		return Robolectric.buildActivity(screen, fromMenu(main, function, screen)).setup().get();
	}

	/** The menu of the main screen's 应用 tab (a row a function, under its group's title), loaded. */
	protected static android.widget.ListView menu(NewMainActivity main) {
		((android.support.design.widget.TabLayout) main.findViewById(R.id.tablayout_menu)).getTabAt(2).select();
		android.widget.ListView[] rows = new android.widget.ListView[1];
		waitUntil(() -> main.getFragmentManager().findFragmentByTag("PlayGroudFunctionEditFragment") != null
				&& (rows[0] = (android.widget.ListView) ((android.view.ViewGroup) main.getFragmentManager()
				.findFragmentByTag("PlayGroudFunctionEditFragment").getView()).getChildAt(1)).getCount() > 0);
		return rows[0];
	}

	/** As openFromMenu: the intent of the screen that the function's row opens. */
	protected static android.content.Intent fromMenu(NewMainActivity main, String function, Class<?> screen) {
		android.widget.ListView rows = menu(main);
		int row = 0;
		while (!function.equals(rows.getItemAtPosition(row))) {
			row++;
		}
		rows.performItemClick(null, row, row);
		android.content.Intent[] opened = new android.content.Intent[1];
		// a screen that the main screen's own checks opened is passed over
		waitUntil(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null
				&& screen.getName().equals(opened[0].getComponent().getClassName()));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return opened[0];
	}

	/** The launcher icon as the phone draws it (Robolectric's default is an adaptive icon). */
	protected static void useBitmapLauncherIcon() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new android.graphics.drawable.BitmapDrawable(
				app.getResources(), android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888)));
	}

	/** The app's requests end within the test that sent them (their answers must not reach a later one). */
	@org.junit.After
	public void letRequestsEnd() {
		endLoginScreens();
	}

	/** The screens of the last sign-in end, and their requests with them. */
	private static void endLoginScreens() {
		for (org.robolectric.android.controller.ActivityController<?> screen : loginScreens) {
			screen.pause().stop().destroy();
		}
		loginScreens.clear();
		waitForAnswers();
	}

	/** Until every request sent has been answered and its answer handled. */
	protected static void waitForAnswers() {
		java.util.concurrent.ThreadPoolExecutor client = org.robolectric.util.ReflectionHelpers.getField(
				com.ab.http.e.a(BaseApplication.getInstance()), "executor");
		waitUntil(() -> client.getActiveCount() == 0 && client.getQueue().isEmpty());
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
