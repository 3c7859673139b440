/*
 * Shows the photo whose path arrives in the "imgUri" intent extra and, on confirm, chains two
 * requests: the file goes to "upload_image.php" under the stored "uploadUrl" preference, and the
 * "IRIURL" in that reply's "data" object is sent with the stored "ROLE_ID" as an
 * "addPhotowallRelease" call. The server's "msg" then appears in a dialog whose confirm opens
 * MyHomeActivity and closes this screen. Reselect hands RESULT_OK back to the caller, while the
 * return icon closes without setting a result. init looks views up, so it must run after
 * setContentView.
 */
package com.valnorix.cplusschool.PhotoWall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoReleaseActivity extends BaseActivity {

    private e httpClient;
    private ImageView returnView;
    private ImageView photoView;
    private Button confirmButton;
    private Button reselectButton;
    private String imageUri = "";
    private SharePreferenceUtils preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_release);

        init();
    }

    @Override
    protected void init() {
        super.init();

        httpClient = e.a(this);
        preferences = new SharePreferenceUtils(this);

        returnView = (ImageView) findViewById(R.id.iv_phone_release_return);
        photoView = (ImageView) findViewById(R.id.iv_photo_release_show);
        confirmButton = (Button) findViewById(R.id.bt_photo_release_confirm);
        reselectButton = (Button) findViewById(R.id.bt_photo_release_reselect);

        // The guard below only skips the preview when the extra is absent or empty.
        imageUri = getIntent().getStringExtra("imgUri");

        if (!TextUtils.isEmpty(imageUri)) {
            GlideImageLoader.getInstance().displayImageDefault(this, imageUri, photoView);
        }

        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePhoto();
            }
        });

        reselectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets RESULT_OK here, whereas the return icon leaves the activity's
                // default result, RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });

        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    // The picked photo is a file on the phone: it is uploaded first, and its address on the
    // server is what the wall gets.
    private void releasePhoto() {
        CommonRequestParams upload = new CommonRequestParams("upload_image.php");
        upload.a("image", new File(imageUri));
        // The address is the stored base with the file name appended, so the preference must end
        // with its own separator; when it is unset, only the bare file name is used.
        httpClient.a(preferences.getString("uploadUrl", "") + "upload_image.php", upload, new BaseResponseHandler(this, true, upload) {
            @Override
            public void onDataReceived(String content) {
                try {
                    // If "data" or "IRIURL" is missing, getJSONObject or getString throws, the
                    // catch just logs it, no release request follows and the user sees no message.
                    releasePhoto(new JSONObject(content).getJSONObject("data").getString("IRIURL"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void releasePhoto(String photoUrl) {
        // The release call goes to the fixed API address from AppConfig, not to the upload base
        // taken from preferences.
        String urls = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("addPhotowallRelease");
        // An empty string is sent when no ROLE_ID is stored.
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("photourl", photoUrl);

        httpClient.a(urls, params, new BaseResponseHandler(this,true,params) {
            @Override
            public void onDataReceived(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String msg = jsonObject.getString("msg");

                    final CommDialog dialog = new CommDialog(PhotoReleaseActivity.this);

                    dialog.showDialog("","", msg, new CommDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean confirmtype) {
                            // Finishing after starting MyHomeActivity keeps Back from returning to
                            // this screen.
                            Intent intent = new Intent(PhotoReleaseActivity.this,MyHomeActivity.class);
                            startActivity(intent);
                            finish();
                            dialog.closeDialog();
                        }
                    });
                } catch (JSONException e) {
                    // A reply without "msg" ends here, so no dialog is shown.
                    e.printStackTrace();
                }
            }
        });
    }
}
