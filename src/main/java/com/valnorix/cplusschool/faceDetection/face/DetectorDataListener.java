package com.valnorix.cplusschool.faceDetection.face;

/**
 * The detection callback under the name the detector screen uses (the same as FaceDataCallback).
 */
public interface DetectorDataListener<T> extends FaceDataCallback<T> {
    void onDetectorData(DetectorData<T> data);

    @Override
    default void onDetected(DetectorData<T> data) {
        onDetectorData(data);
    }
}
