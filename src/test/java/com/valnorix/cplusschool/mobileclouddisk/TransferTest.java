/*
 * Drives the cloud disk's upload and download flows end to end under Robolectric, against the
 * WebDAV server that the base class fills before each test. Each test taps through the disk
 * screen, the upload-kind dialog and the file choosers. It builds the transfer-list activity from
 * the intent the last screen started, then starts the transfer service by hand through
 * serviceStarts, because Robolectric only records a started service and never creates it. Results
 * are read from the finished counter of the uploads or downloads tab, and from the bytes in the
 * server's data folder or the device's download folder.
 */
package com.valnorix.cplusschool.mobileclouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.mobileclouddisk.common.FileConstants;
import com.valnorix.cplusschool.mobileclouddisk.download.DownLoadService;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.DbUserSession;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.DownDataKeeper;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.info.DownloadInfo;
import com.valnorix.cplusschool.mobileclouddisk.fragment.FileListDownLoadFragment;
import com.valnorix.cplusschool.mobileclouddisk.fragment.FileListUploadFragment;
import com.valnorix.cplusschool.mobileclouddisk.upload.UploadService;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudSelectImageFloderActivity;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudUploadAllFilesActivity;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudUploadDocumentActivity;
import com.valnorix.cplusschool.mobileclouddisk.upload.selector.CloudUploadImageActivtiy;

import edu.cn.sdutcmCSchool.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Jobs 8–10 of the cloud disk: upload, download, the transfer lists (resume, open a finished file). */
public class TransferTest extends CloudDiskTestBase {

	/** No transfer service runs yet (each keeps its manager in a static field). */
	@Before
	public void noServiceRuns() throws Exception {
		// Every static field of both service classes is set back to null, so a manager kept by a
		// previous test cannot serve this one; setAccessible lets the loop reach private fields.
		for (Class<?> service : new Class<?>[]{DownLoadService.class, UploadService.class}) {
			for (Field field : service.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** The transfer service that the list asked for, as Android starts it (a fresh one). */
	private static void serviceStarts(Class<? extends Service> service) throws Exception {
		// the list asks again every 50 ms until the service is there
		waitUntil(() -> {
			// Each poll advances the main looper by 60 ms, which is longer than the list's 50 ms
			// retry, so at least one new request runs before the recorded started services are
			// searched for this class name.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
			return shadowOf(BaseApplication.getInstance()).getAllStartedServices().stream()
					.anyMatch(started -> started.getComponent().getClassName().equals(service.getName()));
		});
		// Once the start is recorded, the service is created by hand, which runs only onCreate.
		// The extra 60 ms idle lets one more of the list's 50 ms requests run against the created
		// service.
		Robolectric.buildService(service).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
	}

	/** The tab's finished count and list. */
	private static Fragment tab(Activity transfer, Class<? extends Fragment> type) {
		// Returns the first fragment of the given type held by the activity's android.app fragment
		// manager; if none matches, the test fails with an AssertionError naming the class.
		for (Fragment fragment : transfer.getFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * The label's text includes its parentheses, so callers compare it with strings such as "(1)".
	 */
	private static String finishedCount(Fragment tab) {
		return ((TextView) tab.getView().findViewById(R.id.tv_load_finish_number)).getText().toString();
	}

	/** The device's document lesson.txt, chosen through 上传 for the folder the disk has open: the transfer list's uploads tab. */
	private Fragment uploadLesson(WebDavMainActivity disk, String folder) throws Exception {
		// The shadow external storage gets a Documents folder that holds this one file, which lets
		// the chooser below be awaited at a count of exactly 1.
		File lesson = new File(Environment.getExternalStorageDirectory(), "Documents/lesson.txt");
		lesson.getParentFile().mkdirs();
		Files.write(lesson.toPath(), "chapter one".getBytes(StandardCharsets.UTF_8));
		disk.findViewById(R.id.iv_webdav_upload).performClick();
		GridView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.gv_upload_types);
		// Position 1 of the upload-kind grid is the documents kind; the picture test uses 0 and
		// the all-files test uses 4.
		kinds.performItemClick(null, 1, 1);
		Intent toDocuments = shadowOf(disk).getNextStartedActivity();
		// The chooser is started with the disk's open folder as "uploadUrl": the root here, or
		// root plus "docs/" once that folder is entered.
		assertEquals(folder, toDocuments.getStringExtra("uploadUrl"));
		Activity documents = Robolectric.buildActivity(CloudUploadDocumentActivity.class, toDocuments).setup().get();
		ListView files = documents.findViewById(R.id.listview_cloud_upload_document);
		waitUntil(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
		files.performItemClick(null, 0, 0);
		documents.findViewById(R.id.cloud_upload_file_text_commit).performClick();
		// The commit starts the transfer list. Its activity is built from that intent, then the
		// upload service is started, and the uploads tab is handed back to the caller.
		Activity transfer = Robolectric.buildActivity(FileListTransferActivity.class, shadowOf(documents).getNextStartedActivity()).setup().get();
		serviceStarts(UploadService.class);
		return tab(transfer, FileListUploadFragment.class);
	}

	@Test
	public void aChosenDocumentIsUploadedToTheOpenFolder() throws Exception {
		Fragment uploads = uploadLesson(openDisk(), FileConstants.ROOT_PATH);
		// The finished count reaching "(1)" is the sign of completion; the file is then read from
		// the server's root folder.
		waitUntil(() -> "(1)".equals(finishedCount(uploads)));
		assertEquals("chapter one", WebDavServer.read("lesson.txt"));
	}

	/** The open folder was deleted meanwhile: the server refuses the file (409), and the upload stays unfinished. */
	@Test
	public void anUploadTheServerRefusesIsNotFinished() throws Exception {
		WebDavMainActivity disk = openDisk();
		// The test enters docs and waits until its listing is only notes.txt. It then empties the
		// server, so the folder the disk shows no longer exists when the upload targets it.
		tapItem(disk, "docs");
		waitUntil(() -> names(disk).equals(java.util.Arrays.asList("notes.txt")));
		WebDavServer.clear();
		Fragment uploads = uploadLesson(disk, FileConstants.ROOT_PATH + "docs/");
		// The wait below accepts either an empty running list or a first row labelled 已暂停, so it
		// ends whichever outcome comes. The asserts after it then require the upload to be still
		// listed as running and never counted as finished.
		ListView running = uploads.getView().findViewById(R.id.lv_now_download);
		// the upload ends: it is either finished or stopped in the running list
		waitUntil(() -> running.getAdapter() != null && (running.getAdapter().getCount() == 0
				|| "已暂停".equals(((TextView) running.getAdapter().getView(0, null, running).findViewById(R.id.tv_transfer_state)).getText().toString())));
		assertEquals("(0)", finishedCount(uploads));
		assertEquals(1, running.getAdapter().getCount());
	}

	/** 全部文件: any file of the device, handed on to the transfer list for the open folder. */
	@Test
	public void anyFileIsOfferedAndHandedOnForUpload() throws Exception {
		// A two-byte file is the only entry the all-files chooser is expected to list, which the
		// count of 1 below relies on.
		File sheet = new File(Environment.getExternalStorageDirectory(), "Download/grades.xlsx");
		sheet.getParentFile().mkdirs();
		Files.write(sheet.toPath(), new byte[]{5, 6});
		WebDavMainActivity disk = openDisk();
		disk.findViewById(R.id.iv_webdav_upload).performClick();
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_upload_types)).performItemClick(null, 4, 4);
		Intent toFiles = shadowOf(disk).getNextStartedActivity();
		// Grid position 4 must start the all-files chooser.
		assertEquals(CloudUploadAllFilesActivity.class.getName(), toFiles.getComponent().getClassName());
		Activity files = Robolectric.buildActivity(CloudUploadAllFilesActivity.class, toFiles).setup().get();
		ListView list = files.findViewById(R.id.listview_cloud_upload_document);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		files.findViewById(R.id.cloud_upload_file_text_commit).performClick();
		// This test stops at the hand-off. The transfer intent must carry the root as "uploadUrl"
		// and a selectedList whose first bean points at the sheet's path; no service is started.
		Intent transfer = shadowOf(files).getNextStartedActivity();
		assertEquals(FileListTransferActivity.class.getName(), transfer.getComponent().getClassName());
		assertEquals(FileConstants.ROOT_PATH, transfer.getStringExtra("uploadUrl"));
		assertEquals(sheet.getAbsolutePath(), ((java.util.List<FileInfoBean>) transfer.getSerializableExtra("selectedList")).get(0).getFilePath());
	}

	/** The pictures of a folder go to the cloud folder chosen with 上传到我的文件夹 (the picker's flag 3). */
	@Test
	public void aPictureIsUploadedIntoAChosenFolder() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/class.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
		WebDavMainActivity disk = openDisk();
		disk.findViewById(R.id.iv_webdav_upload).performClick();
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_upload_types)).performItemClick(null, 0, 0);
		Activity folders = Robolectric.buildActivity(CloudSelectImageFloderActivity.class, shadowOf(disk).getNextStartedActivity()).setup().get();
		ListView folderList = folders.findViewById(R.id.lv_list);
		waitUntil(() -> folderList.getAdapter() != null);
		// The folder list's adapter holds folder paths as strings. getPosition looks up the camera
		// folder's absolute path and gives -1 if it is missing.
		@SuppressWarnings("unchecked") int camera = ((android.widget.ArrayAdapter<String>) folderList.getAdapter()).getPosition(photo.getParent());
		folderList.performItemClick(null, camera, camera);
		Activity pictures = Robolectric.buildActivity(CloudUploadImageActivtiy.class, shadowOf(folders).getNextStartedActivity()).setup().get();
		GridView grid = pictures.findViewById(R.id.cloud_upload_video_gridview);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		// This button starts the folder picker for result; chooseFolder enters docs there and
		// feeds the picker's answer back to the pictures screen.
		pictures.findViewById(R.id.cloud_upload_mine_package_file).performClick();
		chooseFolder(pictures, "docs");
		Activity transfer = Robolectric.buildActivity(FileListTransferActivity.class, shadowOf(pictures).getNextStartedActivity()).setup().get();
		serviceStarts(UploadService.class);
		waitUntil(() -> "(1)".equals(finishedCount(tab(transfer, FileListUploadFragment.class))));
		// The upload is checked byte for byte in the server's data folder, under docs/class.jpg.
		assertTrue(java.util.Arrays.equals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(WebDavServer.DATA, "docs/class.jpg").toPath())));
	}

	@Test
	public void aRowsDownloadSavesTheFileOnTheDevice() throws Exception {
		WebDavMainActivity disk = openDisk();
		row(disk, "readme.txt").findViewById(R.id.tv_webdav_download).performClick();
		Intent toTransfer = shadowOf(disk).getNextStartedActivity();
		// A row's own download button opens the transfer list with selectedTag 0, and the test
		// then reads the downloads tab.
		assertEquals(0, toTransfer.getIntExtra("selectedTag", -1));
		Activity transfer = Robolectric.buildActivity(FileListTransferActivity.class, toTransfer).setup().get();
		serviceStarts(DownLoadService.class);
		Fragment downloads = tab(transfer, FileListDownLoadFragment.class);
		waitUntil(() -> "(1)".equals(finishedCount(downloads)));
		// The saved file keeps the remote name inside DbUserSession's download directory.
		File saved = new File(DbUserSession.getDownloadDir(), "readme.txt");
		assertEquals("hello cloud", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	/** An interrupted download goes on from the bytes it had (Range), and the finished file opens. */
	@Test
	public void anInterruptedDownloadResumesAndTheFinishedFileOpens() throws Exception {
		// The user id is set before getDownloadDir is read. The record saved below says 5 bytes
		// are done, and the partial file holds exactly "HELLO" (5 bytes).
		DbUserSession.setUserId("20230001");
		File partial = new File(DbUserSession.getDownloadDir(), "readme.txt");
		Files.write(partial.toPath(), "HELLO".getBytes(StandardCharsets.UTF_8));
		DownloadInfo info = new DownloadInfo();
		info.setUserId("20230001");
		info.setTaskId("earlier");
		info.setFileName("readme.txt");
		info.setFilePath(partial.getAbsolutePath());
		info.setUrl(FileConstants.ROOT_PATH + "readme.txt");
		// With 5 bytes already counted, a Range resume fetches "hello cloud" from offset 5, which
		// is " cloud". The result "HELLO cloud" shows that the first five bytes were kept and not
		// fetched again.
		info.setDownLoadSize(5);
		new DownDataKeeper(BaseApplication.getInstance()).saveDownloadInfo(info);

		WebDavMainActivity disk = openDisk();
		// The screen's download entry opens the transfer list; the stored record is expected to
		// resume once the service runs.
		disk.findViewById(R.id.tv_webdav_main_download).performClick();
		Activity transfer = Robolectric.buildActivity(FileListTransferActivity.class, shadowOf(disk).getNextStartedActivity()).setup().get();
		serviceStarts(DownLoadService.class);
		Fragment downloads = tab(transfer, FileListDownLoadFragment.class);
		waitUntil(() -> "(1)".equals(finishedCount(downloads)));
		assertEquals("HELLO cloud", new String(Files.readAllBytes(partial.toPath()), StandardCharsets.UTF_8));

		ListView finished = downloads.getView().findViewById(R.id.lv_finish_download);
		// Tapping the first finished row must start an ACTION_VIEW intent typed text/plain for the
		// .txt file.
		finished.performItemClick(null, 0, 0);
		Intent open = shadowOf(transfer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/plain", open.getType());
	}

	@Test
	public void aPausedDownloadStopsAndGoesOnWhenResumed() throws Exception {
		// 48 << 20 is 48 MiB of seeded random bytes, large enough to still be downloading when it
		// is paused. put creates the file with "" so that its folders are made writable, and the
		// real bytes are then written over it.
		byte[] lecture = new byte[48 << 20];
		new java.util.Random(7).nextBytes(lecture);
		Files.write(WebDavServer.put("lecture.mp4", "").toPath(), lecture);
		WebDavMainActivity disk = openDisk();
		row(disk, "lecture.mp4").findViewById(R.id.tv_webdav_download).performClick();
		Activity transfer = Robolectric.buildActivity(FileListTransferActivity.class, shadowOf(disk).getNextStartedActivity()).setup().get();
		serviceStarts(DownLoadService.class);
		Fragment downloads = tab(transfer, FileListDownLoadFragment.class);
		ListView running = downloads.getView().findViewById(R.id.lv_now_download);
		// The first tap on the running row pauses it, and the row's state label must then read
		// 已暂停.
		running.performItemClick(null, 0, 0);
		assertEquals("已暂停", ((TextView) running.getAdapter().getView(0, null, running).findViewById(R.id.tv_transfer_state)).getText().toString());
		File saved = new File(DbUserSession.getDownloadDir(), "lecture.mp4");
		// The 300 ms of real time gives any in-flight transfer a chance to run on. Afterwards the
		// count must still be "(0)" and the saved file shorter than the full 48 MiB.
		Thread.sleep(300);
		waitUntil(() -> true);
		assertEquals("(0)", finishedCount(downloads));
		assertTrue(saved.length() < lecture.length);

		// A second tap on the same row resumes the download, which must end with every byte
		// matching the source.
		running.performItemClick(null, 0, 0);
		waitUntil(() -> "(1)".equals(finishedCount(downloads)));
		assertTrue(java.util.Arrays.equals(lecture, Files.readAllBytes(saved.toPath())));
	}
}
