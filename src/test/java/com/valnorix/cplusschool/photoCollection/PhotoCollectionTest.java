/*
 * Checks that the ID photo screen picks exactly one photo through SelectPhotoActivity. It then
 * checks that the screen sends that photo to the system crop action with a fixed output size in
 * pixels.
 */
package com.valnorix.cplusschool.photoCollection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.DensityUtils;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoCollectionTest extends AppTestBase {

	@Test
	public void pickedPhotoIsCroppedToTheIdPhotoSize() throws Exception {
		// External storage is reported as mounted before the screen starts.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCollectionActivity.class).putExtra("title", "证件照采集");
		PhotoCollectionActivity screen = Robolectric.buildActivity(PhotoCollectionActivity.class, intent).setup().get();
		assertEquals("证件照采集", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

		screen.findViewById(R.id.bt_release_reselect).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(1, pick.getIntExtra("maxImgCount", 0));
		// An empty file is enough, since only its path travels back in the imgPath extra.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.jpg");
		new FileOutputStream(photo).close();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgPath", photo.getPath()));

		// the crop screen is asked for 295 x 412 dp, in pixels once
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The expected sizes come from DensityUtils.dp2px on 295 and 412 dp, and the crop data
		// must name the picked file.
		assertEquals(DensityUtils.dp2px(screen, 295), crop.getIntExtra("outputX", 0));
		assertEquals(DensityUtils.dp2px(screen, 412), crop.getIntExtra("outputY", 0));
		assertEquals("id.jpg", crop.getData().getLastPathSegment());
	}
}
