package com.valnorix.cplusschool.mobileclouddisk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.mobileclouddisk.common.FileConstants;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoStore;

import edu.cn.sdutcmCSchool.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The cloud disk of the student 张三 on the real WebDAV server: docs/notes.txt, readme.txt, report.pdf. */
abstract class CloudDiskTestBase extends AppTestBase {

	@Before
	public void freshDisk() throws Exception {
		WebDavServer.ensureRunning();
		WebDavServer.clear();
		WebDavServer.put("docs/notes.txt", "notes");
		WebDavServer.put("readme.txt", "hello cloud");
		WebDavServer.put("report.pdf", "%PDF-1.4");
		logInToHome("20230001", "zs123456");
		WebDavMainActivity.NOWPATH = FileConstants.ROOT_PATH;
		// the folder picker, too, opens at the top (it keeps its folder in a static field)
		ReflectionHelpers.setStaticField(SelectDirectoryActivity.class, "currentPath", FileConstants.ROOT_PATH);
		FileInfoStore.selectedFiles.clear();
		FileInfoStore.downloadQueue.clear();
	}

	/** The disk's main screen (declared; nothing in the app opens it), once its folder is listed. */
	static WebDavMainActivity openDisk() {
		WebDavMainActivity disk = Robolectric.buildActivity(WebDavMainActivity.class).setup().get();
		ListView list = disk.findViewById(R.id.lv_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return disk;
	}

	/** The names the list shows. */
	static List<String> names(Activity screen) {
		ListView list = screen.findViewById(R.id.lv_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.tv_filename)).getText().toString());
		}
		return names;
	}

	/** The row of the named file, as the list shows it. */
	static View row(Activity screen, String name) {
		ListView list = screen.findViewById(R.id.lv_list);
		return list.getAdapter().getView(names(screen).indexOf(name), null, list);
	}

	static void tapItem(Activity screen, String name) {
		ListView list = screen.findViewById(R.id.lv_list);
		int position = names(screen).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Clicks an entry of the "more" menu that the row's or the screen's 更多 opened. */
	static void moreMenu(int entry) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** Types into the name dialog on screen and confirms. */
	static void enterName(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_dialog_input)).setText(name);
		dialog.findViewById(R.id.tv_dialog_confirm).performClick();
	}

	static void chooseFolder(Activity disk, String folder) {
		chooseFolder(disk, folder, false);
	}

	/**
	 * Opens the folder picker that the screen started, makes the folder there with its 新建 (if
	 * newFolder), enters the folder (unless it is open already), confirms and hands the answer back.
	 */
	static void chooseFolder(Activity disk, String folder, boolean newFolder) {
		Intent toPicker = shadowOf(disk).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(SelectDirectoryActivity.class, toPicker).setup().get();
		ListView folders = picker.findViewById(R.id.lv_list);
		waitUntil(() -> folders.getAdapter() != null);
		if (newFolder) {
			picker.findViewById(R.id.tv_create_directory).performClick();
			enterName(folder);
			waitUntil(() -> names(picker).contains(folder));
		}
		// the picker opens where it was left last time
		if (names(picker).contains(folder)) {
			tapItem(picker, folder);
			waitUntil(() -> !names(picker).contains(folder));
		}
		picker.findViewById(R.id.tv_selected).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(disk).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}
}
