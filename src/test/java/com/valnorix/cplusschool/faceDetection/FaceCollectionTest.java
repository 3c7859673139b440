/*
 * Drives the face-photo enrolment screen as a signed-in user. For a self photo, the flow goes
 * through the gallery screen and then the system crop action. The photo is then uploaded, and the
 * state label shows the pending review. The test feeds results back by hand with receiveResult, in
 * the order the screen starts them. A second case checks that tapping an approved photo only shows
 * a toast and starts nothing. jpeg and writeJpeg make small real JPEG files that the screen can
 * decode.
 */
package com.valnorix.cplusschool.faceDetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import schoolserver.Request;

public class FaceCollectionTest extends AppTestBase {

	private FaceCollectionActivity open(String account, String password) {
		// Storage is marked as mounted before the screen is created, so the screen sees it mounted
		// from the start.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		return openFromMenu(logInToHome(account, password), "人脸识别录入", FaceCollectionActivity.class);
	}

	@Test
	public void selfPhotoIsPickedCroppedAndUploadedForReview() throws Exception {
		FaceCollectionActivity screen = open("T1001", "ls123456");
		screen.findViewById(R.id.iv_face_collect_zipai).performClick();
		// no photo yet: the gallery opens, then the crop screen, which writes its output
		waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
		File photo = jpeg("me.jpg");
		ArrayList<String> picked = new ArrayList<>();
		picked.add(photo.getPath());
		// The gallery answers with the chosen file paths, passed in the imgList extra.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imgList", picked));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent names its output file. Robolectric runs no other app, so the test writes
		// a JPEG there itself before reporting success.
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(new File(cropped.getPath()));
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());

		waitUntil(() -> "审核中".equals(((TextView) screen.findViewById(R.id.tv_face_zp_state)).getText().toString()));
		Request upload = server.last("register");
		// The upload must carry direction 0 and the user id. The stored row's ri_state 0 goes with
		// the pending label checked above.
		assertEquals("0", upload.get("direction"));
		assertEquals("T1001", upload.get("userid"));
		assertEquals(0, server.store.first("photo_faces", "userid", "T1001").getInt("ri_state"));
	}

	@Test
	public void approvedPhotoCannotBeReplaced() {
		FaceCollectionActivity screen = open("T1003", "zls123456");
		waitUntil(() -> "审核通过".equals(((TextView) screen.findViewById(R.id.tv_face_zheng_state)).getText().toString()));
		screen.findViewById(R.id.iv_face_collect_zheng).performClick();
		// Waits for the toast first. After it, no activity may have been started for a result, so
		// the picker was never opened.
		waitUntil(() -> "审核已通过,无法修改照片".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
	}

	static File jpeg(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		writeJpeg(file);
		return file;
	}

	static void writeJpeg(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 40 by 40 bitmap compressed at quality 90 gives a small but valid JPEG.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
