package com.valnorix.cplusschool.faceDetection.face;

import android.hardware.Camera;

/**
 * A face detector fed with camera frames: started and stopped by its controller, told the frame
 * geometry by the preview, and reporting each result to its listener.
 */
public interface FaceDetector<T> {
    void start();

    void stop();

    void setListener(FaceDataCallback<T> listener);

    void setFrameData(byte[] data, Camera camera);

    void setMaxFace(int maxFace);

    void setPreviewHeight(int previewHeight);

    void setPreviewWidth(int previewWidth);

    void setMinFace(int minFace);

    void setScale(float scale);

    void setRunning(boolean running);

    void setOrientation(int orientation);

    void setImageHeight(int imageHeight);

    void setImageWidth(int imageWidth);
}
