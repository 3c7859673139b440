/*
 * Connects a camera preview, a face detector and an optional rectangle overlay. The Builder
 * gathers settings with defaults: the default detector, five faces, the back camera, the default
 * interval, a yellow outline and drawing off. build() then applies them in a fixed order. The
 * detector must be set first, because the listener and max-face setters do nothing without one.
 * start() starts only the detector; stop() goes through the preview.
 */
package com.valnorix.cplusschool.faceDetection.face;

import android.graphics.Color;
import android.hardware.Camera;

public class FaceDetectController<T> {
    private CameraPreview preview;
    private FaceRectView rectView;
    private boolean drawEnabled;
    private FaceDetector<T> detector;

    /**
     * Private, so controllers are created only through Builder.build().
     */
    private FaceDetectController(CameraPreview preview) {
        this.preview = preview;
    }

    public void setRectView(FaceRectView rectView) {
        this.rectView = rectView;
    }

    public void setDetector(FaceDetector<T> detector) {
        // A null argument keeps the current detector, but the preview is still given whatever
        // detector is current.
        if (detector != null) {
            this.detector = detector;
        }
        if (preview != null) {
            preview.setDetector(this.detector);
        }
    }

    public void setPreviewCallback(FacePermissionCallback callback) {
        if (preview != null) {
            preview.setCallback(callback);
        }
    }

    public void setListener(FaceDataCallback<T> listener) {
        if (detector != null) {
            // The caller's listener is wrapped even when it is null, so boxes can still be drawn
            // without one. drawEnabled and rectView are read on every callback, so later changes
            // to them take effect.
            detector.setListener(new FaceDataCallback<T>() {
                @Override
                public void onDetected(DetectorData<T> data) {
                    if (drawEnabled && rectView != null && data != null && data.getFaceRectList() != null) {
                        rectView.drawFaces(data);
                    }
                    if (listener != null) {
                        listener.onDetected(data);
                    }
                }
            });
        }
    }

    /**
     * 相机facing
     */
    public void setCameraFacing(int cameraFacing) {
        // Any value other than back or front is ignored, and the preview keeps its current facing.
        if (cameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK
                && cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }
        if (this.preview != null) {
            this.preview.setCameraFacing(cameraFacing);
        }
    }

    /**
     * 帧时长
     */
    public void setDetectInterval(long detectInterval) {
        if (preview != null) {
            preview.setDetectInterval(detectInterval);
        }
    }

    /**
     * 设置最大检测人脸
     */
    public void setMaxFaces(int maxFaces) {
        if (detector != null) {
            detector.setMaxFace(maxFaces);
        }
    }

    public void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    public void setMirror(boolean mirror) {
        if (rectView != null) {
            rectView.setMirrored(mirror);
        }
    }

    public void setRectColor(int rectColor) {
        if (rectView != null) {
            rectView.setRectColor(rectColor);
        }
    }

    public void start() {
        if (detector != null) {
            detector.start();
        }
    }

    /**
     * The preview's stop releases the camera and also stops the detector's worker thread.
     */
    public void stop() {
        if (preview != null) {
            preview.stop();
        }
    }


    public static class Builder<T> {
        private CameraPreview preview;
        private FaceRectView rectView;
        private FaceDetector<T> detector = new DefaultFaceDetector<>();
        private int maxFaces = 5;
        private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        private long detectInterval = 5000000L;
        private int rectColor = Color.rgb(255, 203, 15);
        private boolean drawEnabled = false;
        private boolean mirror = false;
        private FacePermissionCallback callback;
        private FaceDataCallback<T> listener;

        public Builder(CameraPreview preview) {
            this.preview = preview;
        }

        public Builder setRectView(FaceRectView rectView) {
            this.rectView = rectView;
            return this;
        }


        public Builder setCameraFacing(int cameraFacing) {
            this.cameraFacing = cameraFacing;
            return this;
        }

        public Builder setCallback(FacePermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setListener(FaceDataCallback<T> listener) {
            this.listener = listener;
            return this;
        }


        public Builder setMaxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        public Builder setDrawEnabled(boolean drawEnabled) {
            this.drawEnabled = drawEnabled;
            return this;
        }

        public Builder setMirror(boolean mirror) {
            this.mirror = mirror;
            return this;
        }

        public Builder setRectColor(int rectColor) {
            this.rectColor = rectColor;
            return this;
        }

        /*
         * The forms the detector screen calls, each the setter above under another name.
         * setCameraId takes a camera facing (0 back, 1 front); the outline is always a rectangle.
         */
        public Builder setCheckListener(CameraCheckListener listener) { return setCallback(listener); }

        public Builder setDataListener(DetectorDataListener<T> listener) { return setListener(listener); }

        public Builder setFaceRectView(FaceRectView rectView) { return setRectView(rectView); }

        public Builder setDrawFaceRect(boolean drawEnabled) { return setDrawEnabled(drawEnabled); }

        public Builder setCameraId(int cameraFacing) { return setCameraFacing(cameraFacing); }

        public Builder setMaxFacesCount(int maxFaces) { return setMaxFaces(maxFaces); }

        public Builder setFaceIsRect(boolean isRect) { return this; }

        public Builder setFaceRectColor(int rectColor) { return setRectColor(rectColor); }

        public FaceDetectController<T> build() {
            FaceDetectController controller = new FaceDetectController<T>(preview);
            // The detector is installed first; setListener and setMaxFaces below would do nothing
            // if it were still null.
            controller.setDetector(detector);
            controller.setPreviewCallback(callback);
            controller.setListener(listener);
            controller.setMaxFaces(maxFaces);
            controller.setDetectInterval(detectInterval);
            // The overlay is attached only when a view is given and drawing is enabled. Otherwise
            // rectView stays null, so the wrapped listener never draws and the mirror and color
            // setters do nothing.
            if (rectView != null && drawEnabled) {
                controller.setRectView(rectView);
                controller.setDrawEnabled(drawEnabled);
                controller.setRectColor(rectColor);
                controller.setMirror(mirror);
            }
            // Facing is applied last. An invalid value is dropped by setCameraFacing, so the
            // preview keeps its own default.
            controller.setCameraFacing(cameraFacing);
            return controller;
        }
    }
}
