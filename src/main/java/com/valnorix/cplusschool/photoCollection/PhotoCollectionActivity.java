/*
 * Lets the user pick one photo, crop it to a fixed portrait size and preview the result. The
 * reselect button opens SelectPhotoActivity for a single image, with the camera offered. Its
 * "imgPath" result goes to cropPhoto, which wraps the file in a Uri and starts a crop under
 * request code 805. The crop output is then read through ImageCaptureHelper.getResultUri and
 * loaded into showView with Glide, and the title comes from the launching intent's "title" extra.
 */
package com.valnorix.cplusschool.photoCollection;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.ImageCaptureHelper;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

import java.io.File;

public class PhotoCollectionActivity extends ImmersiveBaseActivity {
    // UI
    private ImageView backView;
    private TextView titleView;
    private ImageView showView;
    private Button reselectButton;
    private Button confirmButton;
    /**
     * Target crop width and height, held in dp until init converts them in place to pixels; a
     * second init call would scale the already-converted values again.
     */
    private int imageWidth = 295;
    private int imageHeight = 412;
    /**
     * Request code for the photo picker; the crop step uses the literal 805, so onActivityResult
     * can tell the two results apart.
     */
    private static int selectRequestCode = 500;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_collection);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backView = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("title"));
        showView = (ImageView) findViewById(R.id.iv_release_show);
        reselectButton = (Button) findViewById(R.id.bt_release_reselect);
        confirmButton = (Button) findViewById(R.id.bt_release_confirm);
        imageWidth  = DensityUtils.dp2px(this, imageWidth);
        imageHeight = DensityUtils.dp2px(this, imageHeight);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or crop leaves the current preview
        // unchanged.
        if(resultCode == RESULT_OK){
            if(requestCode == selectRequestCode){
                cropPhoto(data.getStringExtra("imgPath"));
            }else if(requestCode == 805){
                // 裁剪结果
                Uri uri = ImageCaptureHelper.getResultUri(requestCode, resultCode);
                // The crop output is looked up by the helper from the request and result codes,
                // not from the returned intent, and its file path is what Glide loads; zhanwei
                // shows while loading and on failure.
                if (uri != null && uri.getPath() != null) {
                    String picPath = uri.getPath();
                    Glide.with(this).load(picPath).apply(new RequestOptions().placeholder(R.mipmap.zhanwei).error(R.mipmap.zhanwei)).into(showView);
                }
            }
        }
    }

    /**将图片裁剪成指定的尺寸
     * @param   path    图片的存储路径
     * */
    private void cropPhoto(String path){
        File file = new File(path);
        Uri uri;
        // From Android 7.0 on, a file Uri handed to another app is refused, so a content Uri from
        // the FileProvider registered as package name plus ".FileProvider" is used; older versions
        // take the plain file Uri.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Android 7.0需要通过FileProvider封装过的路径
            uri = FileProvider.getUriForFile(PhotoCollectionActivity.this, getPackageName()+".FileProvider", file);
        }else{
            // 获取文件Uri
            uri = Uri.fromFile(file);
        }
        if (uri != null && uri.getPath() != null) {
            // The pixel sizes computed in init are passed here, so the crop is requested at the
            // density-scaled 295 by 412 dp; the result comes back to onActivityResult under 805.
            Intent intent = ImageCaptureHelper.buildCropIntentWithOutputSize(uri, imageWidth, imageHeight, 1,1);
            startActivityForResult(intent, 805);
        } else {
            ToastHelper.getInstance().showToast(PhotoCollectionActivity.this, "换张图片试试" + uri.getPath());
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        reselectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoCollectionActivity.this, SelectPhotoActivity.class);
                intent.putExtra("maxImgCount", 1);
                intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                startActivityForResult(intent, selectRequestCode);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
