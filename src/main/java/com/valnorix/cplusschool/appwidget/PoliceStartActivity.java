/*
 * onCreate marks the alarm in WidgetState, registers policeBeen under key 0 of
 * WidgetState.policeRecords, and starts the sound and place services before checking the three
 * permissions. The rest runs as a chain of Uploaded callbacks: the front photo and its upload, the
 * back photo and its upload, the call for help, the recording, and then, after RECORD_MS, the
 * audio upload and sendRecords. policeBeen is filled step by step, so a step that fails leaves its
 * flag false and its url "".
 */
package com.valnorix.cplusschool.appwidget;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.appwidget.bean.PoliceBeen;
import com.valnorix.cplusschool.appwidget.camera.CameraSurfaceView;
import com.valnorix.cplusschool.appwidget.common.WidgetState;
import com.valnorix.cplusschool.appwidget.service.AudioService;
import com.valnorix.cplusschool.appwidget.service.GaoDeDingWeiService;
import com.valnorix.cplusschool.appwidget.service.ObaUploadSoundAndImage;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The one-key alarm, opened by the widget's alarm button: sounds the alarm, keeps the phone's place
 * uploaded (GaoDeDingWeiService), takes a front and a back photo, calls for help with them, then
 * records RECORD_MS of sound and uploads it. The cancel button (or the widget's button) closes the
 * alarm.
 */
public class PoliceStartActivity extends BaseActivity {
    /**
     * 15 × 1000 gives 15000 ms of sound before finishRecording runs.
     */
    static final long RECORD_MS = 15 * 1000;
    /**
     * All three are asked for together, so one missing grant sends the whole array to the system
     * dialog.
     */
    private static final String[] DEVICES = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * This record is shared through WidgetState.policeRecords and changed in place, so anything
     * that reads it sees each step as it lands.
     */
    private final PoliceBeen policeBeen = new PoliceBeen();
    private final Handler handler = new Handler();
    private CameraSurfaceView cameraView;
    private TextView stateView;
    private MediaRecorder recorder;
    private File audioFile;
    /**
     * A single instance is kept so that onDestroy can remove exactly this pending callback.
     */
    private final Runnable stopRecording = new Runnable() {
        @Override
        public void run() {
            finishRecording();
        }
    };

    /**
     * Passed down the chain; a failure calls done with "", so the chain still moves on to the next
     * step.
     */
    private interface Uploaded {
        /** The uploaded file's address, "" when it could not be uploaded. */
        void done(String url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.police_start_activity);
        cameraView = (CameraSurfaceView) findViewById(R.id.sv_police_camera);
        stateView = (TextView) findViewById(R.id.tv_police_state);
        findViewById(R.id.btn_police_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAlarm();
            }
        });
        WidgetState.alarmRunning = true;
        // Cleared for this alarm; sendRecords and cancelAlarm only reach the server once it holds
        // a value again.
        WidgetState.sessionId = null;
        WidgetState.policeRecords.put(0, policeBeen);
        startService(new Intent(this, AudioService.class));
        // the place is uploaded every five minutes while the alarm runs
        WidgetState.uploading = true;
        startService(new Intent(this, GaoDeDingWeiService.class));
        // Stops at the first missing grant and waits for onRequestPermissionsResult, which starts
        // the photos whatever the user answers.
        for (String device : DEVICES) {
            if (ContextCompat.checkSelfPermission(this, device) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, DEVICES, 1);
                return;
            }
        }
        takePhotos();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // without a device its part is left out: the call for help goes out anyway
        takePhotos();
    }

    private void takePhotos() {
        // The back photo is taken only in the front photo's callback, because both use the one
        // cameraView and can't run at the same time.
        stateView.setText(R.string.police_state_photo);
        policeBeen.setIs_font_camaca(true);
        takePhoto(false, "police_front.jpg", new Uploaded() {
            @Override
            public void done(String url) {
                // An empty url, from a failed shot, write or upload, counts as no photo.
                policeBeen.setFontPhoto(!TextUtils.isEmpty(url));
                policeBeen.setFont_photo_url(url);
                policeBeen.setIs_back_camaca(true);
                takePhoto(true, "police_back.jpg", new Uploaded() {
                    @Override
                    public void done(String url) {
                        policeBeen.setBackPhoto(!TextUtils.isEmpty(url));
                        policeBeen.setBack_photo_url(url);
                        stateView.setText(R.string.police_state_call);
                        // The call for help goes out after both photo steps, whether or not the
                        // photos were taken.
                        new ObaUploadSoundAndImage(PoliceStartActivity.this).sendCallForHelp();
                        startRecording();
                    }
                });
            }
        });
    }

    private void takePhoto(boolean back, final String name, final Uploaded next) {
        // Closes the open camera and opens the one asked for; if opening fails, takePicture
        // returns false.
        cameraView.switchCamera(back);
        boolean taking = cameraView.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File photo = new File(getCacheDir(), name);
                // The JPEG bytes go into the cache directory under a fixed name, so each alarm
                // overwrites the last file.
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    out.write(data);
                    upload(photo, next);
                } catch (Exception e) {
                    next.done("");
                }
            }
        });
        // No camera is open, so the step is skipped at once with an empty url and no callback
        // comes later.
        if (!taking) {
            next.done("");
        }
    }

    private void upload(File file, final Uploaded next) {
        SharePreferenceUtils prefs = new SharePreferenceUtils(this);
        // The fields are the file, its name and the saved school code, and the address is the
        // saved uploadUrl followed by upload_image.php.
        CommonRequestParams params = new CommonRequestParams("");
        params.a("image", file);
        params.a("filename", file.getName());
        params.a("schoolCode", prefs.getString("schoolCode", ""));
        e.a(this).a(prefs.getString("uploadUrl", "") + "upload_image.php", false, params, new BaseResponseHandler(this, false, params) {
            // Stays "" unless onSuccess finds IRIURL inside data; a bad answer is only logged.
            private String url = "";

            @Override
            public void onSuccess(String response) {
                try {
                    url = new JSONObject(Function.getInstance().getString(new JSONObject(response), "data")).getString("IRIURL");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showMessage(String message) {
            }

            @Override
            public void dismissProgress() {
                // next.done gets url as it stands when dismissProgress runs, and once the activity
                // is finishing the chain stops here.
                if (!isFinishing()) {
                    next.done(url);
                }
            }
        });
    }

    private void startRecording() {
        audioFile = new File(getCacheDir(), "police_audio.amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
        }
        // This is posted even when recording failed, so the records are still sent after
        // RECORD_MS.
        handler.postDelayed(stopRecording, RECORD_MS);
    }

    private void finishRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException nothingRecorded) {
                audioFile.delete();
            }
            recorder.release();
            recorder = null;
        }
        // A missing file has length 0, so a deleted or never-written file goes straight to
        // sendRecords.
        if (audioFile.length() > 0) {
            upload(audioFile, new Uploaded() {
                @Override
                public void done(String url) {
                    policeBeen.setUpAudio(!TextUtils.isEmpty(url));
                    policeBeen.setAudio_url(url);
                    sendRecords();
                }
            });
        } else {
            sendRecords();
        }
    }

    /** Photos, sound and place of the running alarm. */
    private void sendRecords() {
        // Without a session id, nothing is sent.
        if (!TextUtils.isEmpty(WidgetState.sessionId)) {
            new ObaUploadSoundAndImage(this).uploadSoundAndImage(policeBeen, false);
            stateView.setText(R.string.police_state_sent);
        }
    }

    private void cancelAlarm() {
        // With a session, updateAlarmStatus gets the session id as a number and status 1, and the
        // screen stays open on this branch. Without a session, the tone stops and the screen
        // closes.
        if (!TextUtils.isEmpty(WidgetState.sessionId)) {
            new ObaUploadSoundAndImage(this).updateAlarmStatus(Integer.parseInt(WidgetState.sessionId), 1, false);
        } else {
            stopService(new Intent(this, AudioService.class));
            finish();
        }
    }

    /** Back leaves the alarm running (the cancel button or the widget's button ends it). */
    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so onDestroy and its
        // cleanup don't run.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending stop so that finishRecording can't run on a destroyed activity.
        handler.removeCallbacks(stopRecording);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        cameraView.close();
        // These flags are reset on every way the screen can be destroyed, including by the system.
        WidgetState.alarmRunning = false;
        WidgetState.uploading = false;
        super.onDestroy();
    }
}
