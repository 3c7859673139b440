// Stand-in for the on-device face detector (a device): it measures each frame's light intensity
// and finds no faces.
package com.valnorix.cplusschool.faceDetection.face;

import android.graphics.Rect;

public class DefaultFaceDetector<T> extends BaseFaceDetector<T> {
    private byte[] lastFrame;

    /**
     * Waits for a frame newer than the last one, then takes the mean of its luminance plane (the
     * first width x height bytes of an NV21 preview frame).
     */
    @Override
    protected void detect() {
        byte[] frame;
        synchronized (faceData) {
            try {
                while ((frame = faceData.getFaceData()) == lastFrame) {
                    faceData.wait();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        lastFrame = frame;
        if (frame == null) {
            return;
        }
        int count = previewWidth > 0 && previewHeight > 0
                ? Math.min(frame.length, previewWidth * previewHeight) : frame.length;
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += frame[i] & 0xff;
        }
        faceData.setLightIntensity(count == 0 ? 0 : (double) sum / count);
        faceData.setFaceRectList(new Rect[0]);
    }
}
