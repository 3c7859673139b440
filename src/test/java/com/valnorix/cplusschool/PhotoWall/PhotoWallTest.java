/*
 * Covers the photo wall in three tests. A photo picked through the wall screen is handed to the
 * release screen, uploaded and published, and the success dialog then sends the user home. The
 * photo picker keeps at most the requested number of gallery choices. The image pager shows a
 * 1-based position over the image count. Each screen is built from the intent the previous one
 * started, and results are delivered by hand through the shadow's receiveResult.
 */
package com.valnorix.cplusschool.PhotoWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoWallTest extends AppTestBase {

	@Test
	public void pickedPhotoIsUploadedAndPublishedToTheWall() throws Exception {
		// Signs in first; the home screen itself is not used, and the wall screen is built
		// directly afterwards.
		logInToHome("20230001", "zs123456");
		// home function 34
		PhotoMainActivity wall = Robolectric.buildActivity(PhotoMainActivity.class).setup().get();
		wall.findViewById(R.id.tv_next).performClick();
		Intent pick = shadowOf(wall).getNextStartedActivityForResult().intent;
		assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wall.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Three arbitrary bytes are enough, since only the upload and the stored row are
			// checked, not the image.
			out.write(new byte[]{1, 2, 3});
		}
		shadowOf(wall).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgPath", photo.getPath()));

		// The wall passes the picked path unchanged as imgUri to the release screen, which it
		// starts for a result.
		Intent toRelease = shadowOf(wall).getNextStartedActivityForResult().intent;
		assertEquals(photo.getPath(), toRelease.getStringExtra("imgUri"));
		PhotoReleaseActivity release = Robolectric.buildActivity(PhotoReleaseActivity.class, toRelease).setup().get();
		release.findViewById(R.id.bt_photo_release_confirm).performClick();
		// the release's answer, not the progress dialog shown while the photo uploads
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "发布成功".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		String url = server.last("addPhotowallRelease").get("photourl");
		assertTrue(url, url.startsWith("http://") && server.store.uploads.containsKey(url.substring(url.lastIndexOf('/') + 1)));
		assertEquals("20230001", server.store.first("photo_wall", "photourl", url).getString("userid"));
		assertEquals("发布成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Drains every started intent still queued, so the check after the button sees only the
		// screen the dialog starts.
		while (shadowOf(release).getNextStartedActivity() != null) {
			// the screens started before
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the button posted to the main looper before the next started screen is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(MyHomeActivity.class.getName(), shadowOf(release).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void galleryPickIsCappedAtMaxImgCount() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class).putExtra("maxImgCount", 2);
		SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
		// The picker starts the gallery by itself as it is created, asking for multiple selection.
		Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertTrue(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

		ClipData three = ClipData.newRawUri("", Uri.parse("file:///sdcard/a.jpg"));
		three.addItem(new ClipData.Item(Uri.parse("file:///sdcard/b.jpg")));
		three.addItem(new ClipData.Item(Uri.parse("file:///sdcard/c.jpg")));
		Intent chosen = new Intent();
		chosen.setClipData(three);
		shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, chosen);
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), result.getStringArrayListExtra("imgList"));
		assertEquals("/sdcard/a.jpg", result.getStringExtra("imgPath"));
	}

	@Test
	public void imagePagerShowsThePositionOfTheShownImage() {
		ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1/files/a.jpg", "http://127.0.0.1/files/b.jpg"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
				.putExtra("image_urls", urls).putExtra("image_index", 1);
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		TextView indicator = pager.findViewById(R.id.indicator);
		assertEquals("2/2", indicator.getText().toString());
		((android.support.v4.view.ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
		assertEquals("1/2", indicator.getText().toString());
	}
}
