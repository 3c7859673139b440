/*
 * Lets a new student replace their photo: pick one image, crop it, compress it, upload it to an
 * image service, then submit the returned URL. loadPhoto shows the current server photo and its
 * notice but keeps that URL in a local variable, so only a successful uploadPhoto in this session
 * sets the photoUrl field. The picker result starts cropPhoto under 0x325, and the crop result is
 * compressed and uploaded. The upload button submits photoUrl through submitPhoto, which closes
 * the screen on a JSON reply.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.ImageCaptureHelper;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewStudentPhotoCollectionActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private ImageView photoView;
    private TextView uploadButton;
    /**
     * Pairs the picker launch in setListener with its branch in onActivityResult; 0x325 plays the
     * same role for cropping.
     */
    private static int REQUEST_CODE_SELECT_PHOTO = 0x1101;
    private SharePreferenceUtils preferences;
    /**
     * URL of the newly uploaded image; it stays empty until uploadPhoto succeeds, and the upload
     * button checks it.
     */
    private String photoUrl;
    private TextView photoMsgText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_student_photo_collection);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        photoMsgText = (TextView) findViewById(R.id.tv_photo_msg);
        String functionName = getIntent().getStringExtra("functionName");
        // There is no fallback here, so a missing functionName extra leaves the title empty.
        titleText.setText(functionName);
        photoView = (ImageView) findViewById(R.id.iv_photo_collection);
        uploadButton = (TextView) findViewById(R.id.tv_upload_photo);
        loadPhoto();
    }

    private void loadPhoto() {
        CommonRequestParams requestParams = new CommonRequestParams("getNewStudentPhoto");
        e.a(this).a(AppConfig.cplusApiUrl, requestParams, new BaseResponseHandler(this, true, requestParams) {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This local variable shadows the field, so the photo already on the server is
                    // displayed but cannot be submitted without a new upload.
                    String photoUrl = Function.getInstance().getString(jsonObject, "data");
                    String msgStr = Function.getInstance().getString(jsonObject, "notice");
                    photoMsgText.setText(msgStr);
                    GlideImageLoader.getInstance().displayImageSkipCache(NewStudentPhotoCollectionActivity.this
                            , photoUrl, true, R.mipmap.face_collect_zheng, R.mipmap.face_collect_zheng, photoView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the file at path to upload_image.php under the personUrl preference, with the username
     * preference as filename and the schoolCode preference, and reads back the stored image URL.
     */
    private void uploadPhoto(final String path) {
        String photoUploadUrl = preferences.getString("personUrl","")+"upload_image.php";
        CommonRequestParams requestParams = new CommonRequestParams("");
        // Only builds whose releaseType string resource is "9" add the person parameter.
        if ("9".equals(getString(R.string.releaseType))) {
            requestParams.a("person", "newStudentPhotoCollection");
        }
        requestParams.a("image", new File(path));
        requestParams.a("filename", preferences.getString("username",""));
        requestParams.a("schoolCode", preferences.getString("schoolCode",""));
        e.a(this).a(photoUploadUrl, false, requestParams, new BaseResponseHandler(this, true, requestParams) {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONObject jsonObject1 = new JSONObject(data);
                    // data holds a nested JSON string; its IRIURL with every "/thumb" removed
                    // becomes photoUrl, so ".../thumb/a.jpg" becomes ".../a.jpg". A missing IRIURL
                    // throws and shows the failure toast.
                    photoUrl = jsonObject1.getString("IRIURL").replace("/thumb", "");
                    GlideImageLoader.getInstance().displayImageSkipCache(NewStudentPhotoCollectionActivity.this
                            , photoUrl, true, R.mipmap.face_collect_zheng, R.mipmap.face_collect_zheng, photoView);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(NewStudentPhotoCollectionActivity.this, path+"上传失败,请重试");
                }
            }

            // onError and the overridden a both show the same failure toast with the local path,
            // and photoUrl keeps its previous value.
            @Override
            public void onError(String error) {
                ToastHelper.getInstance().showToast(NewStudentPhotoCollectionActivity.this, path+"上传失败,请重试");
            }

            @Override
            public void a(int statusCode, String error, Throwable arg2) {
                ToastHelper.getInstance().showToast(NewStudentPhotoCollectionActivity.this, path+"上传失败,请重试");
            }

        });
    }

    /**
     * Sends photoUrl as photo_url under setNewStudentPhoto; the upload button calls it only when
     * photoUrl is non-empty.
     */
    private void submitPhoto() {
        CommonRequestParams requestParams = new CommonRequestParams("setNewStudentPhoto");
        requestParams.a("photo_url", photoUrl);
        e.a(this).a(AppConfig.cplusApiUrl, requestParams, new BaseResponseHandler(this, true, requestParams) {
            @Override
            public void onSuccess(String response) {
                try {
                    // The reply is parsed only to confirm it is JSON: success shows a toast and
                    // finishes, while a non-JSON reply is shown raw as a toast and the screen
                    // stays open.
                    JSONObject jsonObject = new JSONObject(response);
                    ToastHelper.getInstance().showToast("上传成功");
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(response);
                }
            }
        });
    }

    private void cropPhoto(String path, int requestCode) {
        File file = new File(path);
        Uri imageUri = null;
        // From Android N on, file URIs cannot be handed to another app, so a content URI comes
        // from FileProvider; the authority, package name plus ".FileProvider", must match the
        // provider declared for the app.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }

        if (imageUri != null && imageUri.getPath() != null) {

            // The crop intent is built with the fixed sizes 238 and 330, and its result returns
            // under the caller's requestCode.
            Intent intent = ImageCaptureHelper.buildCropIntent(imageUri, 238, 330);
            startActivityForResult(intent, requestCode);
        } else {
            ToastHelper.getInstance().showToast(this, "换张图片试试" + imageUri.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String path = null;
            if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
                // Uses the first entry of imgList and falls back to the imgPath extra when the
                // list is absent or empty.
                List<String> imgs = data.getStringArrayListExtra("imgList");
                String filePath = data.getStringExtra("imgPath");
                if (imgs != null && imgs.size() > 0) {
                    path = imgs.get(0);
                } else {
                    path = filePath;
                }
                cropPhoto(path, 0x325);
            } else if(requestCode == 0x325) {
                Uri uri = ImageCaptureHelper.getResultUri(requestCode, resultCode);
                if(uri!=null && uri.getPath() != null) {
                    // The cropped file is compressed by BitmapUtils with 800 before upload;
                    // nothing is uploaded when no usable URI comes back.
                    path = BitmapUtils.compressImageFileWithSize(uri.getPath(), 800);
                    uploadPhoto(path);
                }
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStudentPhotoCollectionActivity.this, SelectPhotoActivity.class);
                // Limits the picker to a single image and sets ISSHOWCARA.
                intent.putExtra("maxImgCount", 1);
                intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(photoUrl)) {
                    submitPhoto();
                } else {
                    ToastHelper.getInstance().showToast("请选择照片");
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
