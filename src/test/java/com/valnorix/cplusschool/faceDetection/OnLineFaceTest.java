/*
 * Tests the online face check with a camera shadow whose takePicture answers only through the jpeg
 * callback, with a small JPEG, and never calls shutter or raw. checkAs signs in, opens the screen,
 * and advances the main looper half a second so the first picture is taken. For an approved user,
 * the check closes the screen once the server has received a non-empty image. For a rejected user,
 * the screen shows a retry prompt, and tapping it sends a new check request.
 */
package com.valnorix.cplusschool.faceDetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@Config(shadows = OnLineFaceTest.PhotoCamera.class)
public class OnLineFaceTest extends AppTestBase {

	/** The camera: each picture is a small JPEG. */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			// Calls back at once, on the caller's thread, with null in place of the camera.
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	private OnLineFaceActivity checkAs(String account, String password) {
		logInToHome(account, password);
		OnLineFaceActivity screen = Robolectric.buildActivity(OnLineFaceActivity.class).setup().get();
		// the first picture is taken on its own half a second after the screen opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return screen;
	}

	@Test
	public void approvedFaceClosesTheCheck() {
		OnLineFaceActivity screen = checkAs("T1003", "zls123456");
		waitUntil(screen::isFinishing);
		assertEquals("T1003", server.last("check").get("userid"));
		assertTrue(server.last("check").files.get("imagefile").length > 0);
	}

	@Test
	public void rejectedFaceWaitsForATapToRetry() {
		OnLineFaceActivity screen = checkAs("T1004", "qls123456");
		TextView status = screen.findViewById(R.id.tv_des);
		waitUntil(() -> "验证不通过,点击重试".equals(status.getText().toString()));
		schoolserver.Request first = server.last("check");
		status.performClick();
		// Advances the looper a little so work posted by the tap can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		// Compares by identity: only a later check request gives a different Request object.
		waitUntil(() -> server.last("check") != first);
		assertEquals("T1004", server.last("check").get("userid"));
	}
}
