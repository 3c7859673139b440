/*
 * Calls the shared helpers directly from a bare Activity. It covers the photo pick and crop round
 * trip, image downloads that send the login cookie, and a form post and a file upload against the
 * test server. It also covers the prize dialog and the crash handler, whose process exit is caught
 * by a temporary security manager.
 */
package com.valnorix.cplusschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Utils.EncodeUtils;
import com.valnorix.cplusschool.appwidget.service.AudioService;
import com.valnorix.cplusschool.appwidget.service.GaoDeDingWeiService;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.HttpUtils;
import com.valnorix.cplusschool.Utils.ImageBgLoader;
import com.valnorix.cplusschool.Utils.ImageCaptureHelper;
import com.valnorix.cplusschool.Utils.LotteryEndDialog;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import schoolserver.Request;

/** The helpers the screens share, each as a screen uses it. */
public class CommonHelpersTest extends AppTestBase {
	/**
	 * JUnit creates a new instance for each test, so every test gets its own freshly set-up bare
	 * Activity.
	 */
	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Swaps index.php in the API address for files/ plus the name, so an address ending in
	 * index.php ends in files/advert.png instead, which the test server serves.
	 */
	private String file(String name) {
		return AppConfig.cplusApiUrl.replace("index.php", "files/" + name);
	}

	@Test
	public void pickedPhotoGoesToTheCropScreenAndComesBack() {
		// External storage is marked mounted before the pick, so it reports as mounted while the
		// helper runs.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ImageCaptureHelper.pickImage(screen);
		assertEquals(801, shadowOf(screen).getNextStartedActivityForResult().requestCode);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The pick result, request code 801, yields no image yet and starts the crop activity on
		// the picked content URI instead. Only the crop's result, 804, returns an image, so the
		// two calls must come in this order.
		assertNull(ImageCaptureHelper.handleActivityResult(screen, 801, Activity.RESULT_OK, new Intent().setData(picked), 0, 0, 0, 0));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		assertNotNull(ImageCaptureHelper.handleActivityResult(screen, 804, Activity.RESULT_OK, null, 0, 0, 0, 0));
	}

	@Test
	public void imagesCarryTheLoginCookie() {
		// a new process: the loader reads the preferences of this one
		org.robolectric.util.ReflectionHelpers.setStaticField(GlideImageLoader.class, "glideManager", null);
		new SharePreferenceUtils(screen).put("web_token", "W1");
		new SharePreferenceUtils(screen).put("token", "A1");
		final File[] got = new File[1];
		// The nanoTime query makes each download URL unique, so no cached copy can answer it and
		// the server sees a request whose cookie can be checked.
		GlideImageLoader.getInstance().downloadImage(screen, file("advert.png") + "?t=" + System.nanoTime(), new SimpleTarget<File>() {
			@Override
			public void onResourceReady(File resource, Transition<? super File> transition) {
				got[0] = resource;
			}
		});
		waitUntil(() -> got[0] != null);
		// The cookie joins the two stored values, web_token as CTTICKET and token as APPCTTICKET,
		// separated by a semicolon.
		assertEquals("CTTICKET=W1;APPCTTICKET=A1", server.last("advert.png").cookie);

		e.a(screen).a("Cookie", "CTTICKET=W2");
		View view = new View(screen);
		ImageBgLoader.getInstance(screen).loadBackground(view, file("logo.png"));
		waitUntil(() -> view.getBackground() != null);
		assertEquals("CTTICKET=W2", server.last("logo.png").cookie);
	}

	@Test
	public void formPostAndImageUpload() throws Exception {
		Map<String, String> form = new HashMap<>();
		form.put("rid", EncodeUtils.encode("getSchoolInfo"));
		form.put("schVerNum", "0");
		// The rid field carries the encoded method name, and the server log lists the request
		// under the plain name getSchoolInfo.
		HttpUtils.postParams(AppConfig.cplusApiUrl, form);
		assertEquals("0", server.last("getSchoolInfo").get("schVerNum"));

		File photo = new File(screen.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[]{1, 2, 3, 4});
		}
		String reply = HttpUtils.uploadFile(AppConfig.cplusApiUrl.replace("index.php", "upload_image.php"), photo);
		// The reply's data.IRIURL points at a thumbnail; dropping /thumb and taking the last path
		// segment gives the name under which the server stored the four uploaded bytes.
		String url = new JSONObject(reply).getJSONObject("data").getString("IRIURL").replace("/thumb", "");
		Request upload = server.last("upload_image.php");
		assertEquals(4, upload.files.get("image").length);
		assertTrue(server.store.uploads.containsKey(url.substring(url.lastIndexOf('/') + 1)));
	}

	@Test
	public void lotteryDialogShowsThePrize() {
		RelativeLayout host = new RelativeLayout(screen);
		Dialog dialog = LotteryEndDialog.getInstance().showLotteryEndDialog(screen, host, file("advert.png"), "保温杯", "CDK-1", "三等奖");
		assertTrue(dialog.isShowing());
		assertEquals("奖品兑换码：CDK-1", ((TextView) dialog.findViewById(R.id.dialog_lottery_record_awardcdk)).getText().toString());
		// The close image dismisses the dialog, checked on the next line.
		dialog.findViewById(R.id.dialog_lottery_end_close_image).performClick();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void crashShowsToastStopsTheAlarmServicesAndEndsTheProcess() {
		Activity open = Robolectric.buildActivity(com.ab.activity.AbActivity.class).setup().get();
		int[] exit = {-1};
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so the test can still put the old manager back.
		// checkExit records the status and throws, so System.exit returns to the test as a
		// SecurityException instead of stopping the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("the test keeps its JVM");
			}
		});
		try {
			crashHandlerAtStart.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (SecurityException kept) {
			// System.exit was called
		} finally {
			// Restored in finally, so later tests run with the previous manager even if the
			// handler throws something else.
			System.setSecurityManager(before);
		}
		assertEquals(0, exit[0]);
		// The handler finishes the activity opened first, shows a toast ending with the exception
		// message, and stops two services, which are checked in the order they were stopped.
		assertTrue(open.isFinishing());
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().endsWith("--程序出现异常:[boom]"));
		assertEquals(AudioService.class.getName(), shadowOf(screen.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(GaoDeDingWeiService.class.getName(), shadowOf(screen.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
