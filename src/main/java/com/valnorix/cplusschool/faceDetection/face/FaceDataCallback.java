package com.valnorix.cplusschool.faceDetection.face;

/**
 * Receives each detection result, on the detector's worker thread.
 */
public interface FaceDataCallback<T> {
    void onDetected(DetectorData<T> data);
}
