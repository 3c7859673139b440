/*
 * Captures a front-camera photo on a timer, shrinks it, rotates and mirrors it, re-encodes it as
 * JPEG, and posts it with the stored user id and school code to the server's check endpoint. A
 * reply whose code is "success" finishes the activity. Any other reply, or one that fails to
 * parse, cancels pending captures and shows a tap-to-retry message. Network failures reschedule
 * the same main-thread runnable until five failures in a row. Tapping the retry message resets
 * that count. onDestroy cancels the handler and closes the camera.
 */
package com.valnorix.cplusschool.faceDetection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.global.ActivityStack;
import com.ab.http.HttpClient2;
import com.ab.http.HttpResponseListener;
import com.ab.http.RequestParams;
import com.bumptech.glide.Glide;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.appwidget.camera.CameraSurfaceView;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficePassageListActivity;

import edu.cn.sdutcmCSchool.R;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class OnLineFaceActivity extends ImmersiveBaseActivity {
    private Button captureButton;
    private TextView statusText;
    private CameraSurfaceView cameraView;
    private byte[] photoBytes;
    private final String TAG = OnLineFaceActivity.class.getSimpleName();
    private ImageView faceImage;
    private Bitmap bitmap = null;
    private SharePreferenceUtils preferences;
    private Runnable retryRunnable;
    /**
     * Delay in milliseconds for the first automatic capture and for each capture rescheduled after
     * a network failure.
     */
    private int retryDelay = 500;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts upload failures since the screen opened or since the last tap on the retry message;
     * only that tap resets it.
     */
    private int failCount = 0;
    /**
     * Set in onDestroy so a network failure that arrives after teardown does not schedule a new
     * capture.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_online_detector);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        captureButton = findViewById(R.id.tv_takepicture);
        cameraView = findViewById(R.id.face_detector_preview);
        cameraView.switchCamera(false);
        statusText = findViewById(R.id.tv_des);
        faceImage = findViewById(R.id.iv_face_check);
        Glide.with(this).asGif().load(Integer.valueOf(R.mipmap.online_face_check3)).into(faceImage);
        // One shared runnable does both the first capture and the retries, so a single
        // removeCallbacks cancels whichever capture is pending.
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                takePicture();
            }
        };
        handler.postDelayed(retryRunnable, retryDelay);
    }

    private void processPhoto(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode allocates no pixels and returns null; it only
        // fills outWidth and outHeight for the sample-size calculation.
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // 按长边不超过约1024像素缩小采样
        options.inSampleSize = Math.max(1, (int) Math.ceil(Math.max((double) options.outWidth / 1024f, (double) options.outHeight / 1024f)));
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // When the bytes can't be decoded, only a toast is shown; nothing here schedules another
        // capture, and the status text keeps its last value.
        if (bitmap == null) {
            ToastHelper.getInstance().showToast(OnLineFaceActivity.this, "图片信息无法正常获取!");
            return;
        }
        // 旋转并镜像前置摄像头拍摄的照片
        Matrix matrix = new Matrix();
        matrix.setRotate(-90);
        matrix.postScale(-1, 1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        photoBytes = outputStream.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(photoBytes, 0,
                photoBytes.length);
        uploadPhoto();
    }

    private void uploadPhoto() {
        RequestParams params = new RequestParams();
        // userid is taken from the stored ROLE_ID value, with an empty string when it is missing;
        // schoolCode is read the same way.
        params.put("userid", preferences.getString("ROLE_ID", ""));
        params.put("schoolCode", preferences.getString("schoolCode", ""));
        params.put("imagefile", FileUtils.createFileName() + ".jpeg",
                photoBytes);
        String url = AppConfig.urlC + "check";
        HttpClient2.getInstance(this).post(url, false, params, new HttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int arg0, String content) {
                LogUtils.logError(TAG, content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Only the exact string "success" counts as a pass. Every other code removes
                    // any pending capture, so the next attempt needs a tap on the status text.
                    if ("success".equals(Function.getInstance().getString(jsonObject, "code"))) {
                        finish();
                    } else {
                        statusText.setText("验证不通过,点击重试");
                        handler.removeCallbacks(retryRunnable);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusText.setText("点击重试");
                    handler.removeCallbacks(retryRunnable);
                }
            }

            @Override
            public void onFailure(int arg0, String content, Throwable e) {
                if (destroyed) return;
                failCount++;
                LogUtils.logError(TAG, arg0 + content);
                // Failures 1 to 4 reschedule a capture after retryDelay. The fifth stops, so one
                // screen visit makes at most five automatic attempts.
                if (failCount < 5) {
                    statusText.setText("请正面对准摄像头");
                    handler.postDelayed(retryRunnable, retryDelay);
                } else {
                    statusText.setText("点击重试");
                    handler.removeCallbacks(retryRunnable);
                }
            }

            @Override
            public void onFinish() {
            }

        });
    }

    private void takePicture() {
        statusText.setText("正在验证身份....");
        try {
            // A capture error is logged and the status switches to the tap-to-retry state.
            cameraView.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The Camera API stops the preview once a picture is taken, so the preview is
                    // restarted before the photo is processed.
                    cameraView.resumePreview();
                    if (data != null)
                        processPhoto(data);
                }

            });
        } catch (RuntimeException e) {
            e.printStackTrace();
            statusText.setText("点击重试");
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only acts when the text contains the retry marker, which the failure
                // paths set. It resets the failure count and schedules a capture almost
                // immediately.
                if (statusText.getText().toString().contains("点击重试")) {
                    failCount = 0;
                    handler.postDelayed(retryRunnable, 1);
                }
            }
        });
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual capture neither resets failCount nor cancels an automatic capture that
                // is already scheduled.
                takePicture();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Going back also finishes the passage list screen on the activity stack, so the user
        // leaves that screen as well as this one.
        ActivityStack.getInstance().finishActivity(MobileOfficePassageListActivity.class);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The flag and the handler queue are cleared before the camera is closed, so no queued
        // capture runs against a closed camera.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (this.cameraView != null)
            this.cameraView.close();
    }
}
