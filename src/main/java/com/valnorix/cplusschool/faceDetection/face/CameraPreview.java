/*
 * Opens the camera when its surface appears, shows the preview on that surface and passes preview
 * frames to the FaceDetector. A frame is skipped when it arrives sooner than the detect interval
 * after the last frame passed on. Opening first reports the camera permission to the callback,
 * then the largest picture resolution. If permission is denied nothing opens, and if the
 * resolution is below the minimum the camera is released again. stop releases the camera and halts
 * the detector; it runs when the surface is destroyed, and when the facing changes before the
 * camera reopens.
 */
package com.valnorix.cplusschool.faceDetection.face;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Shows the camera's preview and hands its frames to the detector, at most one per detect
 * interval (nanoseconds). The camera opens when the surface is created and is released by stop()
 * or when the surface goes; the permission and resolution checks are reported to the callback.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /** The least picture resolution detection works with (VGA). */
    private static final long MIN_PIXELS = 640 * 480;
    private Camera camera;
    private FaceDetector detector;
    private FacePermissionCallback callback;
    /**
     * Back camera by default; this value is compared with CameraInfo.facing when opening.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * 0 by default, which lets every frame through.
     */
    private long detectInterval;
    private long lastFrameTime;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public Camera getCamera() {
        return camera;
    }

    public void setDetector(FaceDetector detector) {
        this.detector = detector;
    }

    public void setCallback(FacePermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * If a camera is already open, the change takes effect at once by closing and reopening it;
     * otherwise it applies at the next open.
     */
    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
        if (camera != null) {
            stop();
            open();
        }
    }

    public void setDetectInterval(long detectInterval) {
        this.detectInterval = detectInterval;
    }

    private void open() {
        boolean granted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        // The permission result is reported before the early return, so the callback hears a
        // denial even though no camera opens; a later surfaceCreated tries again.
        if (callback != null) {
            callback.onPermissionChecked(granted);
        }
        if (!granted) {
            return;
        }
        // Picks the last camera whose facing matches; when none matches, id stays 0, the first
        // camera.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                id = i;
            }
        }
        camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        long pixels = 0;
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // The largest supported picture size decides, multiplied as a long. For example,
                // 1280x720 gives 921600, which passes against 307200, while 320x240 gives 76800
                // and fails.
                pixels = Math.max(pixels, (long) size.width * size.height);
            }
        }
        if (callback != null) {
            callback.onPixelsChecked(pixels, pixels >= MIN_PIXELS);
        }
        // A camera below VGA pictures is released at once, so getCamera returns null afterwards.
        if (pixels < MIN_PIXELS) {
            stop();
            return;
        }
        Camera.Size previewSize = parameters.getPreviewSize();
        // The detector gets the preview size, not the picture size, because the frames it receives
        // come from the preview.
        if (detector != null && previewSize != null) {
            detector.setPreviewWidth(previewSize.width);
            detector.setPreviewHeight(previewSize.height);
        }
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            // A failed display binding is only logged; the preview callback and preview still
            // start.
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        if (detector != null) {
            detector.setRunning(true);
        }
    }

    /**
     * Releases the camera and stops the detector's worker.
     */
    public void stop() {
        if (camera != null) {
            // Clearing the frame callback before stopping and releasing keeps onPreviewFrame from
            // being called for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // The detector is halted even when no camera was open.
        if (detector != null) {
            detector.setRunning(false);
            detector.stop();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        long now = System.nanoTime();
        // A frame passes only when at least detectInterval nanoseconds have gone by since the last
        // one passed. For example, with 500,000,000 ns at 30 frames a second, about every
        // fifteenth frame reaches the detector.
        if (detector != null && now - lastFrameTime >= detectInterval) {
            lastFrameTime = now;
            detector.setFrameData(data, camera);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The null check keeps a surface recreated while a camera is still open from opening a
        // second one.
        if (camera == null) {
            open();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }
}
