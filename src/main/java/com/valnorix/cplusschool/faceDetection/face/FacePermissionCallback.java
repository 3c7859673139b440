package com.valnorix.cplusschool.faceDetection.face;

/**
 * Told by the preview whether the camera may be used and whether its resolution is enough.
 */
public interface FacePermissionCallback {
    void onPermissionChecked(boolean isSystemPermissionGranted);

    void onPixelsChecked(long pixels, boolean isSizeGranted);
}
