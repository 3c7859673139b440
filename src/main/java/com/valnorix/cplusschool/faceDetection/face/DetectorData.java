package com.valnorix.cplusschool.faceDetection.face;

import android.graphics.Rect;

/**
 * The latest camera frame and what was found in it: the faces' rectangles (in preview
 * coordinates) and the light intensity, the frame's mean brightness from 0 to 255.
 */
public class DetectorData<T> {
    private byte[] faceData;
    private Rect[] faceRectList;
    private double lightIntensity;

    public synchronized void setFaceData(byte[] faceData) {
        this.faceData = faceData;
        notifyAll();
    }

    public synchronized byte[] getFaceData() {
        return faceData;
    }

    public Rect[] getFaceRectList() {
        return faceRectList;
    }

    public void setFaceRectList(Rect[] faceRectList) {
        this.faceRectList = faceRectList;
    }

    public double getLightIntensity() {
        return lightIntensity;
    }

    public void setLightIntensity(double lightIntensity) {
        this.lightIntensity = lightIntensity;
    }

    @Override
    public String toString() {
        return "faces=" + (faceRectList == null ? 0 : faceRectList.length) + " light=" + lightIntensity;
    }
}
