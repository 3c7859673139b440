/*
 * Lets a user submit two face photos, a selfie (direction 0) and a frontal photo (direction 1),
 * and shows each one's review state from the server. On start it asks the get_verify endpoint
 * about both directions and fills the matching image and status text. Tapping an image stores its
 * direction in a shared field, rechecks that direction's state and opens the photo picker unless
 * the photo is already approved. The picked image goes to a crop screen, is compressed and is
 * posted to the register endpoint under the same direction, after which that direction's state is
 * reloaded.
 */
package com.valnorix.cplusschool.faceDetection;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.d.e;
import com.ab.http.f;
import com.ab.http.g;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.ImageCaptureHelper;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceCollectionActivity extends ImmersiveBaseActivity {

    /**
     * Source of the ROLE_ID and schoolCode values sent as userid and schoolCode with every
     * request; a missing key is sent as an empty string.
     */
    private SharePreferenceUtils preferences;
    private ImageView selfPhotoView;
    private ImageView frontPhotoView;
    private TextView selfStateView;
    private TextView frontStateView;
    /**
     * Which photo the current pick-and-upload cycle is for: 0 for the selfie view, 1 for the
     * frontal view. The click listeners set it, and checkVerifyAndPick and uploadFaceImage read it
     * later. Tapping the other image before an upload is sent therefore changes the direction that
     * upload is registered under.
     */
    private int direction=0;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Request code 0x1101 (4353) for the picker screen. It must differ from 805, the crop request
     * code, because onActivityResult tells the two results apart only by this number.
     */
    private static int selectPhotoRequestCode = 0x1101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_collection);
        // init must run first, because setListener attaches listeners to the views that init looks
        // up, and those views are still null before it runs.
        init();
        setListener();
    }

    // 初始化控件
    @Override
    protected void init() {
        super.init();
        preferences=new SharePreferenceUtils(FaceCollectionActivity.this);

        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        frontPhotoView= (ImageView) findViewById(R.id.iv_face_collect_zheng);
        selfPhotoView= (ImageView) findViewById(R.id.iv_face_collect_zipai);
        selfStateView= (TextView) findViewById(R.id.tv_face_zp_state);
        frontStateView= (TextView) findViewById(R.id.tv_face_zheng_state);
        e.a(this, 0, getString(R.string.loading));
        // Both directions are queried so each image and label reflects its own stored record. The
        // two requests run independently, and each response updates only the view chosen by the
        // angle it reports.
        loadVerifyStatus(0);
        loadVerifyStatus(1);
    }

    /**
     * Fetches the review record for one direction and shows it. The response is read as code, data
     * and URI. Only a "success" code with a non-empty data array is used, and only its first
     * element. That element's ri_imagesangle, not the dirStatus that was requested, picks which
     * view is updated, so an angle other than 0 or 1 changes nothing. A parse error is printed and
     * leaves the views as they were.
     */
    private void loadVerifyStatus(int dirStatus) {
        String urlCMethod = "get_verify";
        String urlC = AppConfig.urlC + urlCMethod;
        f params = new f();
        params.a("direction", dirStatus);
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("schoolCode", preferences.getString("schoolCode", ""));

        com.ab.http.e.a(FaceCollectionActivity.this).a(urlC, false, params, new g() {

            @Override
            public void c() {
                e.a(FaceCollectionActivity.this);
            }

            @Override
            public void b() {

            }

            @Override
            public void a(int statusCode, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    String code = Function.getInstance().getString(json, "code");
                    if (TextUtils.equals("success", code)) {
                        String data = Function.getInstance().getString(json, "data");
                        String URI = Function.getInstance().getString(json, "URI");
                        if (!"[]".equals(data)) {
                            JSONArray jsonArray = new JSONArray(data);
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                int riState = Function.getInstance().getInteger(jsonObject, "ri_state");
                                int angle = Function.getInstance().getInteger(jsonObject, "ri_imagesangle");
                                String url = Function.getInstance().getString(jsonObject, "ri_imagesurl");

                                if (!URI.contains("https")) {
                                    URI = "http://" + URI;
                                }
                                String imageUrl = URI + "/" + url;
                                switch (angle) {
                                    case 0: {
                                        // ri_state 0 means under review and 1 means approved; any
                                        // other value is treated as rejected. Only the approved
                                        // state disables the view, so taps on an approved photo
                                        // are ignored while the other states stay tappable.
                                        if (riState == 0) {
                                            selfStateView.setText("审核中");
                                            selfPhotoView.setEnabled(true);

                                        } else if (riState == 1) {
                                            selfStateView.setText("审核通过");
                                            selfPhotoView.setEnabled(false);
                                        } else {
                                            selfStateView.setText("审核失败,请重新上传!");
                                            selfPhotoView.setEnabled(true);
                                        }
                                        GlideImageLoader.getInstance().displayImage(FaceCollectionActivity.this, imageUrl,
                                                R.mipmap.face_collect_zipaizhao, R.mipmap.face_collect_zipaizhao,
                                                selfPhotoView);
                                        break;
                                    }

                                    case 1: {
                                        if (riState == 0) {
                                            frontStateView.setText("审核中");
                                            frontPhotoView.setEnabled(true);

                                        } else if (riState == 1) {
                                            frontStateView.setText("审核通过");
                                            frontPhotoView.setEnabled(false);
                                        } else {
                                            frontStateView.setText("审核失败,请重新上传!");
                                            frontPhotoView.setEnabled(true);
                                        }
                                        GlideImageLoader.getInstance().displayImage(FaceCollectionActivity.this, imageUrl,
                                                R.mipmap.face_collect_zheng, R.mipmap.face_collect_zheng,
                                                frontPhotoView);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // A network failure shows the status code in front of a server-error message and
                // makes the same e.a call as the c override.
                ToastHelper.getInstance().show(FaceCollectionActivity.this, statusCode + "服务器异常,请稍后重试");
                e.a(FaceCollectionActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two-step result chain: the picker result starts the crop screen with request code 805,
        // and the crop result is compressed and uploaded. Any result other than RESULT_OK, such as
        // a cancelled picker or crop, ends the chain with nothing uploaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == selectPhotoRequestCode) {
                List<String> mSelectPath = data.getStringArrayListExtra("imgList");
                String cameraPath = data.getStringExtra("imgPath");
                String filePath = "";
                // A gallery selection in imgList wins. Only when that list is null or empty is the
                // camera path from imgPath used.
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    filePath = mSelectPath.get(0);
                } else {
                    filePath = cameraPath;
                }
                startCropActivity(filePath, 805);
            } else if (requestCode == 805) {
                Uri uri = ImageCaptureHelper.getResultUri(requestCode,
                        resultCode);
                if (uri != null) {
                    if (uri.getPath() != null) {
                        // The cropped file is passed through compressImageFileWithSize with 2000,
                        // and the path it returns is the file that gets uploaded.
                        String filePath = BitmapUtils.compressImageFileWithSize(uri.getPath(), 2000);
                        uploadFaceImage(filePath);
                    }
                }
            }
        }
    }

    /**
     * Posts the image file as imagefile, with the current direction, userid and schoolCode, to the
     * register endpoint. On a "success" code the state for that same direction is reloaded, so the
     * view shows the new review status; otherwise the server's content text appears as a toast.
     * The direction field is read once when the request is built and again when the response
     * arrives, so both readings assume it has not changed in between.
     */
    private void uploadFaceImage(String filePath) {
        String urlCMethod = "register";
        String urlC = AppConfig.urlC + urlCMethod;
        f params = new f();
        params.a("direction", direction);
        params.a("imagefile", new File(filePath));
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("schoolCode", preferences.getString("schoolCode", ""));
        com.ab.http.e.a(FaceCollectionActivity.this).a(urlC, params, new g() {

            @Override
            public void c() {
            }

            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    String code = Function.getInstance().getString(json, "code");
                    if (TextUtils.equals("success", code)) {
                        switch (direction) {
                            case 0: {
                                loadVerifyStatus(0);
                                break;
                            }

                            case 1: {
                                loadVerifyStatus(1);
                                break;
                            }
                        }
                    } else {
                        //failed
                        String failedReason = Function.getInstance().getString(json, "content");
                        ToastHelper.getInstance().show(FaceCollectionActivity.this, failedReason);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

                // An upload failure shows "statusCode:content" as the toast text, and no reload
                // follows.
                ToastHelper.getInstance().show(FaceCollectionActivity.this, statusCode + ":" + content);
            }


        });
    }

    //启动裁剪界面
    private void startCropActivity(String filePath, int requestCode) {
        Uri uri = null;
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//大于7.0使用此方法
            uri = FileProvider.getUriForFile(FaceCollectionActivity.this, getPackageName() + ".FileProvider", file);
        } else {//小于7.0就简单了
            uri = Uri.fromFile(file);
        }
        if (uri != null && uri.getPath() != null) {
            //图片路径不为空跳转到裁剪界面
            startActivityForResult(ImageCaptureHelper.buildCropIntent(uri, 238,
                    330), requestCode);
        } else {
            ToastHelper.getInstance().show(this, "换张图片试试" + uri.getPath());
        }
    }

    /**
     * Re-reads the review record for the tapped direction just before letting the user choose a
     * new photo, so the decision uses the server's current state rather than the one on screen. An
     * approved record only refreshes the view and shows a toast saying the photo can no longer be
     * changed. An under-review or rejected record, an exact "[]" data string, and a non-success
     * code all open the picker, limited to one image and with ISSHOWCARA set. As in
     * loadVerifyStatus, the branch is chosen by the returned ri_imagesangle.
     */
    private void checkVerifyAndPick() {
        String urlCMethod = "get_verify";
        String urlC = AppConfig.urlC + urlCMethod;
        f params = new f();
        params.a("direction", direction);
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("schoolCode", preferences.getString("schoolCode", ""));

        com.ab.http.e.a(FaceCollectionActivity.this).a(urlC, false, params, new g() {

            @Override
            public void c() {
            }

            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    String code = Function.getInstance().getString(json, "code");
                    if (TextUtils.equals("success", code)) {
                        String data = Function.getInstance().getString(json, "data");
                        String URI = Function.getInstance().getString(json, "URI");
                        if (!"[]".equals(data)) {
                            JSONArray jsonArray = new JSONArray(data);
                            // A data string that parses to an empty array but is not exactly "[]",
                            // for example with spaces inside, opens no picker and changes nothing.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                int riState = Function.getInstance().getInteger(jsonObject, "ri_state");
                                int angle = Function.getInstance().getInteger(jsonObject, "ri_imagesangle");
                                String url = Function.getInstance().getString(jsonObject, "ri_imagesurl");
                                if (!URI.contains("https")) {
                                    URI = "http://" + URI;
                                }
                                String imageUrl = URI + "/" + url;
                                switch (angle) {
                                    case 0: {
                                        if (riState == 0) {
                                            selfStateView.setText("审核中");
                                            selfPhotoView.setEnabled(true);
                                            Intent intent = new Intent(FaceCollectionActivity.this, SelectPhotoActivity.class);
                                            intent.putExtra("maxImgCount", 1);
                                            intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                                            startActivityForResult(intent, selectPhotoRequestCode);
                                        } else if (riState == 1) {
                                            selfStateView.setText("审核通过");
                                            selfPhotoView.setEnabled(false);
                                            ToastHelper.getInstance().show(FaceCollectionActivity.this, "审核已通过,无法修改照片");
                                        } else {
                                            selfStateView.setText("审核失败,请重新上传!");
                                            selfPhotoView.setEnabled(true);
                                            //是 启动相册
                                            Intent intent = new Intent(FaceCollectionActivity.this, SelectPhotoActivity.class);
                                            intent.putExtra("maxImgCount", 1);
                                            intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                                            startActivityForResult(intent, selectPhotoRequestCode);
                                        }
                                        GlideImageLoader.getInstance().displayImage(FaceCollectionActivity.this, imageUrl,
                                                R.mipmap.face_collect_zipaizhao, R.mipmap.face_collect_zipaizhao,
                                                selfPhotoView);
                                        break;
                                    }

                                    case 1: {
                                        if (riState == 0) {
                                            frontStateView.setText("审核中");
                                            frontPhotoView.setEnabled(true);
                                            Intent intent = new Intent(FaceCollectionActivity.this, SelectPhotoActivity.class);
                                            intent.putExtra("maxImgCount", 1);
                                            intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                                            startActivityForResult(intent, selectPhotoRequestCode);
                                        } else if (riState == 1) {
                                            frontStateView.setText("审核通过");
                                            frontPhotoView.setEnabled(false);
                                            ToastHelper.getInstance().show(FaceCollectionActivity.this, "审核已通过,无法修改照片");
                                        } else {
                                            frontStateView.setText("审核失败,请重新上传!");
                                            frontPhotoView.setEnabled(true);
                                            //是 启动相册
                                            Intent intent = new Intent(FaceCollectionActivity.this, SelectPhotoActivity.class);
                                            intent.putExtra("maxImgCount", 1);
                                            intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                                            startActivityForResult(intent, selectPhotoRequestCode);
                                        }
                                        GlideImageLoader.getInstance().displayImage(FaceCollectionActivity.this, imageUrl,
                                                R.mipmap.face_collect_zheng, R.mipmap.face_collect_zheng,
                                                frontPhotoView);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // No stored record means nothing has been uploaded yet for this
                            // direction, so the picker opens directly.
                            Intent intent = new Intent(FaceCollectionActivity.this, SelectPhotoActivity.class);
                            intent.putExtra("maxImgCount", 1);
                            intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                            startActivityForResult(intent, selectPhotoRequestCode);
                        }
                    } else {
                        // A code other than "success" opens the picker as well.
                        Intent intent = new Intent(FaceCollectionActivity.this, SelectPhotoActivity.class);
                        intent.putExtra("maxImgCount", 1);
                        intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                        startActivityForResult(intent, selectPhotoRequestCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

                // A network failure opens no picker; only the status code and content are shown.
                ToastHelper.getInstance().show(FaceCollectionActivity.this, statusCode + ":" + content);
            }


        });
    }

    // 设置控件监听
    @Override
    protected void setListener() {
        super.setListener();

        selfPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each image records its direction before the check, since checkVerifyAndPick and
                // any upload that follows both read this field.
                direction=0;
                checkVerifyAndPick();
            }
        });

        frontPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                direction=1;
                checkVerifyAndPick();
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
