package com.valnorix.cplusschool.PhotoWall.SelectPhoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks a photo: the system's photo picker (or the camera, where the caller allows it through
 * ISSHOWCARA), and returns the picture as a file of the app: "imgPath" and "imgList" (one path).
 */
public class SelectPhotoActivity extends Activity {
    public static final String ISSHOWCARA = "isShowCamera";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (getIntent().getBooleanExtra(ISSHOWCARA, false)) {
            pick = Intent.createChooser(pick, null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = resultCode == RESULT_OK && data != null ? copy(data) : null;
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add(path);
            setResult(RESULT_OK, new Intent().putExtra("imgPath", path).putStringArrayListExtra("imgList", list));
        }
        finish();
    }

    /** The picked picture copied to a file of the app (a camera thumbnail comes as "data"). */
    private String copy(Intent data) {
        File file = new File(getCacheDir(), "select_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else if (data.getParcelableExtra("data") instanceof android.graphics.Bitmap) {
                ((android.graphics.Bitmap) data.getParcelableExtra("data")).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
