/*
 * Runs a live front-camera preview with face detection and lets the user take one still photo.
 * FaceDetectController is built over the CameraPreview and the FaceRectView overlay, started in
 * onResume and stopped in onPause. It reports the camera permission and pixel checks, and failing
 * either one closes the screen. Each detection callback keeps the latest DetectorData and posts to
 * a main-thread handler that shows its light intensity. A captured JPEG is rotated by -90 degrees,
 * mirrored and shown in an ImageView.
 */
package com.valnorix.cplusschool.faceDetection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnorix.cplusschool.Utils.ConvertUtils;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.faceDetection.face.CameraCheckListener;
import com.valnorix.cplusschool.faceDetection.face.CameraPreview;
import com.valnorix.cplusschool.faceDetection.face.DetectorData;
import com.valnorix.cplusschool.faceDetection.face.DetectorDataListener;
import com.valnorix.cplusschool.faceDetection.face.FaceDetectController;
import com.valnorix.cplusschool.faceDetection.face.FaceRectView;

import edu.cn.sdutcmCSchool.R;

public class FaceDetectorActivity extends Activity {

    private FaceDetectController faceDetector;
    private CameraPreview cameraPreview;
    private FaceRectView faceRectView;
    private DetectorData detectorData;
    private TextView distanceText;
    private Button takePhotoButton;
    private Context context;

    private ImageView bitmapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detector);
        context = this;
            initViews();
    }

    /**
     * 初始化控件、拍照监听和人脸检测
     */
    protected void initViews() {
        cameraPreview = (CameraPreview) findViewById(R.id.face_detector_preview);
        faceRectView = (FaceRectView) findViewById(R.id.face_detector_face);
        // The overlay surface is placed above the preview surface and given a transparent format,
        // so only the drawn face rectangles cover the camera image.
        faceRectView.setZOrderOnTop(true);
        faceRectView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        takePhotoButton = (Button) findViewById(R.id.face_detector_take_photo);
        distanceText = (TextView) findViewById(R.id.face_detector_distance);
        bitmapView = (ImageView) findViewById(R.id.iv_bitmip);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until onResume, so a second tap cannot call
                // takePicture while the preview is stopped after the first shot.
                takePhotoButton.setEnabled(false);
                cameraPreview.getCamera().takePicture(new Camera.ShutterCallback() {
                                                          @Override
                                                          public void onShutter() {

                                                          }
                                                      }, null,
                        new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] data, Camera camera) {
                                // The preview stays stopped after the shot, keeping the last
                                // frame; nothing in this callback restarts it.
                                cameraPreview.getCamera().stopPreview();
                                Bitmap bitmap = BitmapUtils.bytesToBitmap(data);
                                // The image is rotated first, and the flip that follows then swaps
                                // left and right of the already rotated image.
                                bitmap = BitmapUtils.rotateBitmap(bitmap, -90);
                                Bitmap flipBitmap=getFlipBitmap(bitmap);
                                bitmapView.setImageBitmap(flipBitmap);
                            }
                        });
            }
        });
        // The two listeners are fields set at declaration, so they already exist when the builder
        // receives them here.
        faceDetector = new FaceDetectController.Builder<>(cameraPreview)
                .setCheckListener(permissionCallback)
                .setDataListener(detectorCallback)
                .setFaceRectView(faceRectView)
                .setDrawFaceRect(true)
                .setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setMaxFacesCount(10)
                .setFaceIsRect(false)
                .setFaceRectColor(Color.rgb(255, 203, 15))
                .build();
    }

    /**
     * 镜像反转图片
     */
    public static Bitmap getFlipBitmap(Bitmap bitmap) {
        // setScale(-1, 1) mirrors x around 0, and postTranslate moves it back by the width, so x
        // maps to width - x. For a 100-pixel-wide bitmap, x = 10 lands at 90.
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        matrix.postTranslate(bitmap.getWidth(), 0);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
    }


    /**
     * Bound to the main looper so the TextView update runs on the UI thread, whichever thread
     * delivers detector data. It reads the detectorData field when the message is handled, so
     * several quick callbacks may show only the newest value.
     */
    private Handler lightHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (detectorData != null) {
                distanceText.setText(ConvertUtils.toText(detectorData.getLightIntensity()));
            }
        }
    };

    private CameraCheckListener permissionCallback = new CameraCheckListener() {
        @Override
        public void onPermissionChecked(boolean isSystemPermissionGranted) {
            if (!isSystemPermissionGranted) {
                Toast.makeText(context, "权限申请被拒绝，请进入设置打开权限再试！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onPixelsChecked(long pixels, boolean isSizeGranted) {
            if (!isSizeGranted) {
                Toast.makeText(context, "手机相机像素达不到要求！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    private DetectorDataListener detectorCallback = new DetectorDataListener() {
        @Override
        public void onDetectorData(DetectorData dData) {
            // The data is stored before the message is sent, so the handler finds it non-null.
            detectorData = dData;
            LogUtils.log("识别数据:", dData.toString());
            lightHandler.sendEmptyMessage(0x00);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The screen is kept on while the activity is visible; onStop clears the flag again.
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    protected void onResume() {
        super.onResume();
        takePhotoButton.setEnabled(true);
        if (faceDetector != null) {
            faceDetector.start();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (faceDetector != null) {
            faceDetector.stop();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only asks for a collection, and the runtime may ignore it.
        System.gc();
    }

}
