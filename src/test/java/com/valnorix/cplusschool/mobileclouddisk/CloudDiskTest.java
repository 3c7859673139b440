package com.valnorix.cplusschool.mobileclouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileclouddisk.common.FileConstants;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Jobs 1–7 of the cloud disk: browse, search, new folder, delete, rename, move and copy, open online. */
public class CloudDiskTest extends CloudDiskTestBase {

	@Test
	public void browsingOpensAFolderAndGoesBack() {
		WebDavMainActivity disk = openDisk();
		assertEquals(Arrays.asList("docs", "readme.txt", "report.pdf"), names(disk));
		tapItem(disk, "docs");
		waitUntil(() -> names(disk).equals(Arrays.asList("notes.txt")));
		assertEquals("docs", ((TextView) disk.findViewById(R.id.tv_webdav_title)).getText().toString());
		disk.findViewById(R.id.iv_webdav_back).performClick();
		waitUntil(() -> names(disk).size() == 3);
		assertEquals("我的云盘", ((TextView) disk.findViewById(R.id.tv_webdav_title)).getText().toString());
	}

	@Test
	public void searchFindsTheFoldersWhoseNameHoldsTheKeyword() {
		WebDavMainActivity disk = openDisk();
		((android.widget.EditText) disk.findViewById(R.id.et_search)).setText(" doc ");
		disk.findViewById(R.id.iv_webdav_directory_sort).performClick();
		waitUntil(() -> names(disk).equals(Arrays.asList("docs")));
	}

	@Test
	public void newFolderIsMadeOnTheServer() {
		WebDavMainActivity disk = openDisk();
		disk.findViewById(R.id.iv_webdav_new_directory).performClick();
		enterName("plans");
		waitUntil(() -> names(disk).contains("plans"));
		assertEquals("新建文件夹成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(WebDavServer.DATA, "plans").isDirectory());
	}

	@Test
	public void deletingARowRemovesTheFile() {
		WebDavMainActivity disk = openDisk();
		row(disk, "readme.txt").findViewById(R.id.tv_webdav_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		waitUntil(() -> !names(disk).contains("readme.txt"));
		assertEquals("文件删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(WebDavServer.DATA, "readme.txt").exists());
	}

	@Test
	public void renamingAFileMovesItOnTheServer() throws Exception {
		WebDavMainActivity disk = openDisk();
		row(disk, "readme.txt").findViewById(R.id.tv_webdav_more_menu).performClick();
		moreMenu(R.id.tv_more_rename);
		enterName("hello.txt");
		waitUntil(() -> names(disk).contains("hello.txt"));
		assertEquals("hello cloud", WebDavServer.read("hello.txt"));
		assertFalse(names(disk).contains("readme.txt"));
	}

	/** The row menu's 复制 copies (the picker's flag 2) and 移动 moves (flag 1), as the main screen's do. */
	@Test
	public void rowMenuCopiesAndMovesIntoAChosenFolder() throws Exception {
		WebDavMainActivity disk = openDisk();
		row(disk, "readme.txt").findViewById(R.id.tv_webdav_more_menu).performClick();
		moreMenu(R.id.tv_more_copy);
		chooseFolder(disk, "docs");
		waitUntil(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("hello cloud", WebDavServer.read("docs/readme.txt"));
		assertTrue(new File(WebDavServer.DATA, "readme.txt").exists());

		row(disk, "report.pdf").findViewById(R.id.tv_webdav_more_menu).performClick();
		moreMenu(R.id.tv_more_move);
		chooseFolder(disk, "docs");
		waitUntil(() -> "移动成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(WebDavServer.DATA, "docs/report.pdf").exists());
		assertFalse(new File(WebDavServer.DATA, "report.pdf").exists());
	}

	/** Files chosen in the screen's selection mode are what its 更多 › 移动 moves. */
	@Test
	public void selectedFilesAreMovedTogether() throws Exception {
		WebDavMainActivity disk = openDisk();
		disk.findViewById(R.id.iv_webdav_all_choose).performClick();
		tapItem(disk, "readme.txt");
		tapItem(disk, "report.pdf");
		disk.findViewById(R.id.tv_webdav_more_menu).performClick();
		moreMenu(R.id.tv_more_move);
		chooseFolder(disk, "docs");
		waitUntil(() -> names(disk).equals(Arrays.asList("docs")));
		assertEquals("hello cloud", WebDavServer.read("docs/readme.txt"));
		assertTrue(new File(WebDavServer.DATA, "docs/report.pdf").exists());
	}

	@Test
	public void aPdfOpensInTheOnlineViewer() {
		WebDavMainActivity disk = openDisk();
		tapItem(disk, "report.pdf");
		Intent toViewer = shadowOf(disk).getNextStartedActivity();
		assertEquals(WebViewOnlineActivity.class.getName(), toViewer.getComponent().getClassName());
		Activity viewer = Robolectric.buildActivity(WebViewOnlineActivity.class, toViewer).setup().get();
		assertEquals(FileConstants.ROOT_PATH + "report.pdf", shadowOf((android.webkit.WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
