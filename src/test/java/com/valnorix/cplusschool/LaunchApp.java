/*
 * Drives the app under Robolectric from its launcher entry to the login screen, then renders that
 * screen to a PNG and prints the texts it shows. launch() resolves the MAIN/LAUNCHER activity and
 * then loops. Each round builds the activity of the last started intent, idles the main looper,
 * and takes the next started intent. The loop ends once a LoginActivity is current and a
 * getAppUpdateInfo request has been recorded. After further idling, the window's root view is
 * drawn into a bitmap and walked by dumpTexts.
 */
package com.valnorix.cplusschool;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Not a test: starts the app the way the home-screen launcher would (the manifest's MAIN/LAUNCHER
 * activity) against the server stand-in, follows the screens it opens until the login screen waits
 * for the user, saves a PNG of that screen and prints the texts on it.
 *
 * <p>Run: {@code mvn -q test -Plaunch}; options -Dlaunch.out=target/launch/screen.png
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp extends AppTestBase {

	@Test
	public void launch() throws Exception {
		// The grant comes before any activity is built, so permission checks made while the first
		// screens start already see these permissions as granted.
		Application app = RuntimeEnvironment.getApplication();
		// as on a phone where the user allowed what the app asks at its start
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		PackageManager pm = app.getPackageManager();
		Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// setPackage limits the query to this app's own manifest. If several launcher entries
		// match, only the first result is used.
		List<ResolveInfo> found = pm.queryIntentActivities(query, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
		}
		ComponentName component = new ComponentName(app.getPackageName(), found.get(0).activityInfo.name);
		System.out.println("[launch] launcher activity " + component.getClassName());
		// Copying the query keeps the MAIN action and LAUNCHER category, so the first screen gets
		// the same kind of intent a launcher sends.
		Intent intent = new Intent(query).setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Activity activity = null;
		// The deadline is in wall-clock time because idleFor advances only the looper's clock, not
		// the real one.
		long end = System.currentTimeMillis() + 60000;
		// Both conditions must hold at once. A LoginActivity whose update check has not yet
		// reached the server keeps the loop running.
		while (!(activity instanceof LoginActivity && server.last("getAppUpdateInfo") != null)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the login screen did not come; last screen " + activity);
			}
			// An intent with no explicit component cannot be mapped to a class, so it is only
			// logged, and activity keeps the previous screen.
			if (intent != null && intent.getComponent() == null) {
				System.out.println("[launch] not followed: " + intent);
			} else if (intent != null) {
				System.out.println("[launch] screen " + intent.getComponent().getClassName());
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				// visible() attaches the window, so its decor view gets a real size for the bitmap
				// drawn later.
				activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
			}
			// Each round moves the looper 100 ms and sleeps 20 ms of real time, so work on other
			// threads can post its results back.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			// This returns null when nothing new started this round, and the next round then only
			// idles.
			intent = shadowOf(app).getNextStartedActivity();
		}
		// the answers of the login screen's requests arrive
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}

		View root = activity.getWindow().getDecorView().getRootView();
		// Under the xhdpi qualifier (scale 2), 360dp by 640dp gives a 720 by 1280 pixel bitmap,
		// minus any system decor.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File(System.getProperty("launch.out", "target/launch/screen.png")).getAbsoluteFile();
		// Creates target/launch if it is missing. The boolean result is ignored because an
		// existing directory also returns false.
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("[launch] " + activity.getClass().getName() + ", window " + root.getWidth() + "x"
				+ root.getHeight() + " saved to " + out);
		dumpTexts(root);
	}

	/**
	 * Walks depth-first in child order. Button is a TextView subclass, so button labels are
	 * printed too, and isShown also skips texts whose ancestors are hidden.
	 */
	private static void dumpTexts(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("[launch] text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dumpTexts(g.getChildAt(i));
			}
		}
	}
}
