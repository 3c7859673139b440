/*
 * Base class for frame-based face detectors. Setters store the latest preview frame and the camera
 * geometry, and a worker thread repeatedly calls the subclass's detect() while running is true.
 * After each pass the worker hands the shared faceData object to the listener. start() creates a
 * fresh worker. stop() clears the frame, sets the stop flag, and interrupts and drops the worker.
 * Frames come in through setFrameData from the camera side while the worker reads them, which is
 * why the shared flags are volatile.
 */
package com.valnorix.cplusschool.faceDetection.face;

import android.hardware.Camera;

public abstract class BaseFaceDetector<T> implements FaceDetector<T>, Runnable {

    /**
     * Pauses detection without ending the loop. While it is false, the worker keeps spinning
     * through the loop without sleeping.
     */
    protected volatile boolean running = false;
    protected Camera camera;
    protected DetectorData<T> faceData = new DetectorData<>();
    protected int previewHeight;
    protected int previewWidth;
    protected float scale;
    protected int minFace;
    protected int maxFace;
    protected int orientation;
    protected int imageHeight;
    protected int imageWidth;

    private volatile boolean stopped;
    /**
     * Volatile so the worker sees at once when start() replaces it or stop() clears it.
     */
    private volatile Thread worker;
    private FaceDataCallback<T> listener;

    @Override
    public void run() {
        // 循环检测，直到 stop() 被调用
        while (!stopped && worker == Thread.currentThread()) {
            if (!running) {
                continue;
            }
            detect();
            if (listener != null) {
                // The same faceData instance goes to the listener after every pass, so the
                // listener reads whatever detect() last wrote into it.
                listener.onDetected(faceData);
            }
        }
    }

    protected abstract void detect();

    @Override
    public void start() {
        worker = new Thread(this);
        // Reset before the thread starts so that a start() after stop() loops again.
        stopped = false;
        worker.start();
    }

    @Override
    public void stop() {
        if (faceData != null) {
            // Dropping the frame data means a detect() already in progress in a subclass may see
            // null.
            faceData.setFaceData(null);
        }
        stopped = true;
        if (worker != null) {
            // The loop does not check the interrupt flag itself. It ends through stopped and
            // through the worker no longer matching the current thread.
            worker.interrupt();
            worker = null;
        }
    }


    @Override
    public void setListener(FaceDataCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    public void setFrameData(byte[] data, Camera camera) {
        if (faceData != null) {
            faceData.setFaceData(data);
        }
        this.camera = camera;
    }

    @Override
    public void setMaxFace(int maxFace) {
        this.maxFace = maxFace;
    }

    @Override
    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    @Override
    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    @Override
    public void setMinFace(int minFace) {
        this.minFace = minFace;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    @Override
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

}
