/*
 * Starts the gallery picker, the camera and the system crop activity through
 * startActivityForResult and turns their results into image URIs. Request code 801 marks a gallery
 * pick, 802 a photo that should then be cropped, 803 a photo used uncropped, and 804 a finished
 * crop; handleActivityResult chains 801 and 802 into a crop and returns the crop URI on 804, while
 * getResultUri answers 803 and any other code. Two static fields carry state from a launch to its
 * result: imageFileName names the captured photo and is also stored in the ImageCaptureHelper
 * preferences, and cropOutputUri is set each time a crop intent is built. A crop intent therefore
 * has to be built before its 804 result is read.
 */
package com.valnorix.cplusschool.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.valnorix.cplusschool.appwidget.PermissionRationale;
import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.b_2;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 打开系统相机，拍照，裁剪
 */
public class ImageCaptureHelper {

    /**
     * Set only by the two crop intent builders and handed back when a crop result is read, so it
     * describes the most recently built crop intent.
     */
    private static Uri cropOutputUri;
    /**
     * Starts with a slash so it can be appended straight to the external storage directory path by
     * string concatenation.
     */
    private static String imageFileName;
    //选择图片
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // The picked image's URI comes back under request code 801, which handleActivityResult
        // turns into a crop.
        activity.startActivityForResult(intent, 801);
    }

    /**
     * @param aspectX 方格的数目，如2
     * @param aspectY 方格的数目，如1
     */
    public static Intent buildCropIntentWithOutputSize(Uri uri, int outputX, int outputY, int aspectX, int aspectY) {
        return createCropIntentWithSize(uri, outputX, outputY, aspectX, aspectY);
    }

    /**
     * @param uri     图片地址
     * @param aspectX 方格的数目，如2
     * @param aspectY 方格的数目，如1
     */
    public static Intent buildCropIntent(Uri uri, int aspectX, int aspectY) {
        // Unlike buildCropIntentWithOutputSize, sets no output size and applies the aspect ratio
        // by the different rule in createCropIntent.
        return createCropIntent(uri, aspectX, aspectY);
    }

    public static void takePhoto(final Activity activity, final boolean needCrop) {
        // The name is a slash, a 14-digit yyyyMMddHHmmss timestamp and .jpg, so two calls within
        // the same second produce the same file name.
        imageFileName = "/" + createTimestampFileName() + ".jpg";
        // commit writes synchronously, so the stored name is in place before the camera starts;
        // both result handlers read it back when the static field is null.
        activity.getSharedPreferences("ImageCaptureHelper", Activity.MODE_PRIVATE).edit()
                .putString("imageFileName", imageFileName).commit();
        // Without mounted external storage the method only logs, so no activity starts and the
        // caller receives no result.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //判断是否有权限
            if (b_2.a(activity, Manifest.permission.CAMERA)) {
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        activity,
                        activity.getPackageName()+".FileProvider",
                        new File(
                            Environment.getExternalStorageDirectory(), imageFileName)));
                } else {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                            new File(
                                Environment.getExternalStorageDirectory(), imageFileName)));
                }
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                // 802 sends the photo through handleActivityResult into a crop; 803 makes it
                // available uncropped through getResultUri.
                activity.startActivityForResult(cameraIntent, needCrop ? 802 : 803);
            } else {
                // When the b_2.a check fails, a request chain is built instead: the callback given
                // to a(...) launches the same capture intent, the one given to b(...) shows a
                // dialog, and the chain is closed with i_().
                b_2.a(activity).a()
                        .a(com.yanzhenjie.permission.d.a.b)
                        .a(new PermissionRationale())
                        .a(new a_2<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                openCamera(data);
                            }

                            public void openCamera(List<String> perms) {
                                // Duplicates the capture intent built above, including the
                                // request-code choice; both copies must be changed together.
                                Intent cameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                                            activity,
                                            activity.getPackageName()+".FileProvider",
                                            new File(
                                                    Environment.getExternalStorageDirectory(), imageFileName)));
                                } else {
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                                            new File(
                                                    Environment.getExternalStorageDirectory(), imageFileName)));
                                }
                                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                                activity.startActivityForResult(cameraIntent, needCrop ? 802 : 803);
                            }
                        })
                        .b(new a_2<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                showPermissionDialog(data);
                            }

                            public void showPermissionDialog(final List<String> perms) {
                                // Back press and outside touches cannot dismiss the dialog; only
                                // its two buttons close it, and the cancel button does nothing
                                // further.
                                new AlertDialog.Builder(activity)
                                        .setCancelable(false)
                                        .setTitle(activity.getString(R.string.trip))
                                        .setMessage("请授权相机权限")
                                        .setPositiveButton(activity.getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                b_2.a(activity).a().a().a(new com.yanzhenjie.permission.h.a() {
                                                    @Override
                                                    public void a() {
                                                    }
                                                }).a();
                                            }
                                        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .show();
                            }
                        })
                        .i_();
            }
        } else {
            LogUtils.logError("error", "请确认已经插入SD卡");
        }
    }

    private static String createTimestampFileName() {
        // A new SimpleDateFormat is created per call, so no formatter instance is shared between
        // threads.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return df.format(calendar.getTime());
    }


    /**
     * 在{@link Activity#onActivityResult(int, int, Intent)}中处理，未完成裁剪之前返回null，
     * 裁剪完成后返回裁剪图片的Uri
     */
    public static Uri handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                           int outputX, int outputY, int aspectX, int aspectY) {
        // Any non-OK result, and any request code other than 801, 802 and 804 (including 803),
        // yields null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 801:
                    // Crops the picked image's URI at the requested size and returns null for now;
                    // the finished crop arrives later as 804.
                    activity.startActivityForResult(createCropIntentWithSize(data.getData(), outputX, outputY, aspectX, aspectY), 804);
                    break;
                case 802:
                    // The static name is gone if the process was recreated while the camera ran,
                    // so it is restored from the preference written by takePhoto.
                    if (imageFileName == null) {
                        imageFileName = activity.getSharedPreferences("ImageCaptureHelper", Activity.MODE_PRIVATE)
                                .getString("imageFileName", null);
                    }
                    File imgFile = new File(Environment.getExternalStorageDirectory()
                            + imageFileName);
                    Uri uri;
                    // Rebuilds the photo's URI the same way takePhoto did, as a FileProvider URI
                    // from N on, so the crop activity can open it.
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N)
                        uri = FileProvider.getUriForFile(activity, activity.getPackageName()+ ".FileProvider", imgFile);
                    else
                        uri = Uri.fromFile(imgFile);
                    activity.startActivityForResult(createCropIntentWithSize(uri, outputX, outputY, aspectX, aspectY), 804);
                    break;
                case 804:
                    // Returns the URI that the most recently built crop intent asked the crop
                    // activity to write to.
                    return cropOutputUri;
            }
        }
        return null;
    }


    public static Uri getResultUri(int requestCode, int resultCode) {
        Uri resultUri = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 803:
                    if (imageFileName == null) {
                        // Restores the name as handleActivityResult does, but through the
                        // application instance because no activity is passed in.
                        imageFileName = BaseApplication.getInstance().getSharedPreferences("ImageCaptureHelper", Activity.MODE_PRIVATE)
                                .getString("imageFileName", null);
                    }
                    resultUri = Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory() + imageFileName));
                    break;
                default:
                    // Every other OK request code, including 801, 802 and 804, yields
                    // cropOutputUri, which is null until a crop intent has been built.
                    resultUri = cropOutputUri;
                    break;
            }
        }
        return resultUri;
    }

    public static Intent createCropIntentWithSize(Uri uri, int outputX, int
            outputY, int aspectX, int aspectY) {
        // Defaults apply only when both values are zero: 0 and 0 become 480 by 480, but 0 and 300
        // are passed on unchanged; the aspect ratio follows the same rule.
        if (outputX == 0 && outputY == 0) {
            outputX = 480;
            outputY = 480;
        }
        if (aspectX == 0 && aspectY == 0) {
            aspectX = 1;
            aspectY = 1;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // On devices whose manufacturer or model string matches this name, the fixed aspect extras
        // replace the caller's ratio.
        if ("HUAWEI".equals(Build.MANUFACTURER) || Build.MODEL.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        //裁剪的图片以文件的形式保存
        if (new File(uri.getPath()).getName().endsWith(".JPG")
                || new File(uri.getPath()).getName().endsWith(".JPEG")
                || new File(uri.getPath()).getName().endsWith(".jpg")
                || new File(uri.getPath()).getName().endsWith(".jpeg")) {
            cropOutputUri = DeviceUtils.createPicFileUri(new File(uri.getPath()).getName());
        } else {
            cropOutputUri = DeviceUtils.createPicFileUri(new File(uri.getPath()).getName()+".jpeg");
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Lets the crop activity read a content URI of the source image on N and above.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With return-data false the cropped image is not carried in the result Intent; the result
        // handlers return cropOutputUri instead.
        intent.putExtra("return-data", false);
        intent.putExtra("circleCrop", false);
        return intent;
    }

    public static Intent createCropIntent(Uri uri, int aspectX, int aspectY) {
        if (aspectX == 0 && aspectY == 0) {
            aspectX = 1;
            aspectY = 1;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Unlike createCropIntentWithSize, read and write grants are added on every Android
        // version and no outputX or outputY extras are set.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The caller's ratio is used directly only when neither side is 1; a ratio such as 2:1, or
        // the 1:1 default, falls into the branch below, where the manufacturer check can replace
        // it.
        if (aspectX != 1 && aspectY != 1) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        } else {
            if ("HUAWEI".equals(Build.MANUFACTURER) || Build.MODEL.contains("HUAWEI")) {
                intent.putExtra("aspectX", 9998);
                intent.putExtra("aspectY", 9999);
            } else {
                intent.putExtra("aspectX", aspectX);
                intent.putExtra("aspectY", aspectY);
            }
        }
        //裁剪的图片以文件的形式保存
        if (new File(uri.getPath()).getName().endsWith(".JPG")
                || new File(uri.getPath()).getName().endsWith(".JPEG")
                || new File(uri.getPath()).getName().endsWith(".jpg")
                || new File(uri.getPath()).getName().endsWith(".jpeg")) {
            cropOutputUri = DeviceUtils.createPicFileUri(new File(uri.getPath()).getName());
        } else {
            cropOutputUri = DeviceUtils.createPicFileUri(new File(uri.getPath()).getName()+".jpeg");
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("circleCrop", false);
        return intent;
    }
}
