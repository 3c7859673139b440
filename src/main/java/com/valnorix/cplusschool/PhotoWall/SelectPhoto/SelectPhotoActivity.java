/*
 * Starts the system gallery picker once and turns its answer into file paths, then finishes with
 * them. Multiple picking is requested only when maxImgCount is above one, and picks past the limit
 * are skipped.
 */
package com.valnorix.cplusschool.PhotoWall.SelectPhoto;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.valnorix.cplusschool.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Picks pictures from the phone's gallery (at most maxImgCount) and returns their paths as
 * "imgList" (and the first as "imgPath"). ISSHOWCARA names the extra that would offer the camera
 * too; the gallery offers the pictures only.
 */
public class SelectPhotoActivity extends BaseActivity {
	public static final String ISSHOWCARA = "isShowCamera";
	private static final int PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a re-creation the picker is already open and its result still arrives here, so
		// starting it again would open a second one.
		if (savedInstanceState != null) {
			return;
		}
		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("maxImgCount", 1) > 1);
		startActivityForResult(pick, PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishing without setResult reports RESULT_CANCELED to the caller.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		int max = getIntent().getIntExtra("maxImgCount", 1);
		ArrayList<String> paths = new ArrayList<String>();
		// Several picks come as clip data, a single pick as the data URI.
		if (data.getClipData() != null) {
			for (int i = 0; i < data.getClipData().getItemCount() && paths.size() < max; i++) {
				addPath(paths, data.getClipData().getItemAt(i).getUri());
			}
		} else {
			addPath(paths, data.getData());
		}
		Intent result = new Intent();
		result.putStringArrayListExtra("imgList", paths);
		result.putExtra("imgPath", paths.isEmpty() ? "" : paths.get(0));
		setResult(RESULT_OK, result);
		finish();
	}

	private void addPath(ArrayList<String> paths, Uri uri) {
		if (uri == null) {
			return;
		}
		// A file URI already holds the path. Other URIs are looked up in the media store's DATA
		// column, and one with no row adds nothing.
		if ("file".equals(uri.getScheme())) {
			paths.add(uri.getPath());
			return;
		}
		try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				paths.add(cursor.getString(0));
			}
		}
	}
}
