package com.valnorix.cplusschool.mobileclouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileclouddisk.common.FileConstants;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Jobs 1–7 of the cloud disk: browse, search, new folder, delete, rename, move and copy, open online; new names in Chinese and with spaces. */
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
		TextView title = disk.findViewById(R.id.tv_webdav_title);
		assertEquals("我的云盘", title.getText().toString());
		// the title's box holds its four full-width characters (an em each) and ends before 下载
		int[] titleAt = new int[2];
		int[] downloadAt = new int[2];
		title.getLocationOnScreen(titleAt);
		disk.findViewById(R.id.tv_webdav_main_download).getLocationOnScreen(downloadAt);
		assertTrue(title.getWidth() >= 4 * title.getTextSize());
		assertTrue(titleAt[0] + title.getWidth() <= downloadAt[0]);
	}

	/** Search lists the folders and files anywhere on the disk whose name holds the keyword. */
	@Test
	public void searchFindsTheFilesAndFoldersWhoseNameHoldsTheKeyword() throws Exception {
		WebDavServer.put("lab 2027/plan.txt", "plan");
		WebDavServer.put("lab notes.txt", "notes");
		WebDavServer.put("vD课件/lab1-排序.pdf", "%PDF-1.4");
		WebDavServer.put("vD课件/期末草稿 v2.docx", "draft");
		WebDavMainActivity disk = openDisk();
		((android.widget.EditText) disk.findViewById(R.id.et_search)).setText(" lab ");
		disk.findViewById(R.id.iv_webdav_directory_sort).performClick();
		waitUntil(() -> names(disk).equals(Arrays.asList("lab 2027", "lab notes.txt", "lab1-排序.pdf")));
		((android.widget.EditText) disk.findViewById(R.id.et_search)).setText("草稿");
		disk.findViewById(R.id.iv_webdav_directory_sort).performClick();
		waitUntil(() -> names(disk).equals(Arrays.asList("期末草稿 v2.docx")));
	}

	@Test
	public void newFolderIsMadeOnTheServer() {
		WebDavMainActivity disk = openDisk();
		disk.findViewById(R.id.iv_webdav_new_directory).performClick();
		enterName("期末复习 Spring 2027");
		waitUntil(() -> names(disk).contains("期末复习 Spring 2027"));
		assertEquals("新建文件夹成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(WebDavServer.DATA, "期末复习 Spring 2027").isDirectory());
	}

	/** The folder picker's 新建 makes a folder where it stands, and the row's 移动 moves the file into it. */
	@Test
	public void aFolderMadeInThePickerTakesTheMovedFile() throws Exception {
		WebDavMainActivity disk = openDisk();
		row(disk, "readme.txt").findViewById(R.id.tv_webdav_more_menu).performClick();
		moreMenu(R.id.tv_more_move);
		chooseFolder(disk, "实验 报告", true);
		waitUntil(() -> "移动成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("hello cloud", WebDavServer.read("实验 报告/readme.txt"));
		assertFalse(new File(WebDavServer.DATA, "readme.txt").exists());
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

	/** The row's 重命名 renames a file inside a folder with a Chinese name, and that folder itself. */
	@Test
	public void renamingMovesTheFileOrFolderOnTheServer() throws Exception {
		WebDavServer.put("vD课件/lab notes.txt", "notes");
		WebDavMainActivity disk = openDisk();
		tapItem(disk, "vD课件");
		waitUntil(() -> names(disk).equals(Arrays.asList("lab notes.txt")));
		row(disk, "lab notes.txt").findViewById(R.id.tv_webdav_more_menu).performClick();
		moreMenu(R.id.tv_more_rename);
		enterName("实验 笔记.txt");
		waitUntil(() -> names(disk).equals(Arrays.asList("实验 笔记.txt")));
		assertEquals("notes", WebDavServer.read("vD课件/实验 笔记.txt"));

		disk.findViewById(R.id.iv_webdav_back).performClick();
		waitUntil(() -> names(disk).contains("vD课件"));
		row(disk, "vD课件").findViewById(R.id.tv_webdav_more_menu).performClick();
		moreMenu(R.id.tv_more_rename);
		enterName("课件 2027");
		waitUntil(() -> names(disk).contains("课件 2027"));
		assertEquals("notes", WebDavServer.read("课件 2027/实验 笔记.txt"));
		assertFalse(new File(WebDavServer.DATA, "vD课件").exists());
	}

	/** In the screen's selection mode, 更多 › 重命名 renames the chosen file. */
	@Test
	public void selectionModeRenamesTheChosenFile() throws Exception {
		WebDavMainActivity disk = openDisk();
		disk.findViewById(R.id.iv_webdav_all_choose).performClick();
		tapItem(disk, "readme.txt");
		// the bottom bar's 更多 (each row's menu holds one of that id too)
		disk.findViewById(R.id.ll_webdav_choose_bottom).findViewById(R.id.tv_webdav_more_menu).performClick();
		moreMenu(R.id.tv_more_rename);
		enterName("说明 v2.txt");
		waitUntil(() -> names(disk).contains("说明 v2.txt"));
		assertEquals("hello cloud", WebDavServer.read("说明 v2.txt"));
		assertFalse(new File(WebDavServer.DATA, "readme.txt").exists());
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
		disk.findViewById(R.id.ll_webdav_choose_bottom).findViewById(R.id.tv_webdav_more_menu).performClick();
		moreMenu(R.id.tv_more_move);
		chooseFolder(disk, "docs");
		waitUntil(() -> names(disk).equals(Arrays.asList("docs")));
		assertEquals("hello cloud", WebDavServer.read("docs/readme.txt"));
		assertTrue(new File(WebDavServer.DATA, "docs/report.pdf").exists());
	}

	/** A document opens in the viewer at its address, which the viewer's plain read (no sign-in) fetches. */
	@Test
	public void aDocumentOpensInTheOnlineViewer() throws Exception {
		WebDavServer.put("实验 报告.docx", "PK report");
		WebDavMainActivity disk = openDisk();
		tapItem(disk, "实验 报告.docx");
		Intent toViewer = shadowOf(disk).getNextStartedActivity();
		assertEquals(WebViewOnlineActivity.class.getName(), toViewer.getComponent().getClassName());
		Activity viewer = Robolectric.buildActivity(WebViewOnlineActivity.class, toViewer).setup().get();
		String loaded = shadowOf((android.webkit.WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(FileConstants.ROOT_PATH + "实验 报告.docx", Uri.decode(loaded));
		HttpURLConnection read = (HttpURLConnection) new URL(loaded).openConnection();
		assertEquals(200, read.getResponseCode());
		assertEquals("PK report", new String(read.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
