package com.valnorix.cplusschool.faceDetection.face;

/**
 * The camera check callback under the name the detector screen uses (the same as
 * FacePermissionCallback).
 */
public interface CameraCheckListener extends FacePermissionCallback {
}
