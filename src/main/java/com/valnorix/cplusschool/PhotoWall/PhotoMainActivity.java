/*
 * Chains two result requests. PICK opens the picker, and its answer starts PhotoReleaseActivity
 * under RELEASE with the picked path as imgUri. A RELEASE answer of RESULT_OK loops back to the
 * picker, and any other answer ends the chain.
 */
package com.valnorix.cplusschool.PhotoWall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.activity.PlainScreenActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * The photo wall (home function 34): the title bar with back (via PlainScreenActivity), with its
 * way to publishing: "发布" picks a photo and opens PhotoReleaseActivity with it; that screen's
 * reselect answers RESULT_OK and the picker opens again.
 */
public class PhotoMainActivity extends PlainScreenActivity {
    private static final int PICK = 1;
    private static final int RELEASE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.photo_wall_title);
        TextView publish = (TextView) findViewById(R.id.tv_next);
        publish.setText(R.string.photo_wall_publish);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        });
    }

    private void pickPhoto() {
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        // The picker is limited to one photo, so imgPath, the first path, is the only one read
        // back.
        intent.putExtra("maxImgCount", 1);
        intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
        startActivityForResult(intent, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK answer to either request stops here, so backing out of the picker or the
        // release screen returns to the wall.
        if (resultCode != RESULT_OK) {
            return;
        }
        // An OK answer without data is dropped. A path the picker could not resolve arrives as an
        // empty string and is still forwarded.
        if (requestCode == PICK && data != null) {
            Intent release = new Intent(this, PhotoReleaseActivity.class);
            release.putExtra("imgUri", data.getStringExtra("imgPath"));
            startActivityForResult(release, RELEASE);
        } else if (requestCode == RELEASE) {
            pickPhoto();
        }
    }
}
