package com.valnorix.cplusschool.faceDetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.faceDetection.face.CameraPreview;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class FaceDetectorTest extends AppTestBase {

	@Test
	public void frontCameraFramesShowTheLightLevel() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, front);
		ActivityController<FaceDetectorActivity> controller = Robolectric.buildActivity(FaceDetectorActivity.class).setup();
		FaceDetectorActivity screen = controller.get();
		CameraPreview preview = screen.findViewById(R.id.face_detector_preview);
		surfaceCreated(preview);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		// a frame of even brightness 120 reaches the detector, whose reading is shown
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 120);
		shadowOf(preview.getCamera()).invokePreviewCallback(frame);
		TextView light = screen.findViewById(R.id.face_detector_distance);
		waitUntil(() -> "120".equals(light.getText().toString()));
		Camera camera = preview.getCamera();
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void deniedCameraClosesTheScreen() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		FaceDetectorActivity screen = Robolectric.buildActivity(FaceDetectorActivity.class).setup().get();
		surfaceCreated(screen.findViewById(R.id.face_detector_preview));
		assertEquals("权限申请被拒绝，请进入设置打开权限再试！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	/** The display surface appears, as the window shows the preview. */
	private static void surfaceCreated(CameraPreview preview) {
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}
}
