/*
 * Drives the mobile OA attachment screens through Robolectric against the test server from
 * OaTestBase. One test starts the preview screen with two uploaded files, removes the first with
 * its 删除 control, and reads the list the screen returns on back press. The other test follows an
 * approval from end to end. It goes from the detail screen to the edit screen and fills the one
 * editable field. Then it picks and uploads a temporary PDF, approves on the agree screen, checks
 * the server store, and downloads the attachment again from the files list. Robolectric does not
 * start the next screen on its own, so each started intent is captured from the shadow and used to
 * build the next activity, and results are handed back with receiveResult.
 */
package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import edu.cn.sdutcmCSchool.R;

/**
 * Uses server, waitUntil, clickText, leaveForm and form from OaTestBase.
 */
public class AttachmentsTest extends OaTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void previewRemovesASwipedAttachment() {
		// The order matters: the test deletes row 0 and then expects only "b.pdf" to be left.
		ArrayList<UploadFileBean> files = new ArrayList<>();
		for (String name : new String[]{"a.pdf", "b.pdf"}) {
			UploadFileBean file = new UploadFileBean();
			file.setFileName(name);
			file.setUrl("http://127.0.0.1/files/" + name);
			files.add(file);
		}
		MobileOfficeUploadFilePreviewActivity preview = Robolectric.buildActivity(MobileOfficeUploadFilePreviewActivity.class,
				new Intent().putExtra("uploadFileList", files)).setup().get();
		ListView list = preview.findViewById(R.id.lv_preview_list);
		// The ListView fills its rows after setup, so the test waits for both row views before it
		// reads getChildAt(0).
		waitUntil(() -> list.getChildCount() == 2);
		// clickText reports whether it found and clicked the 删除 text inside the first row, and a
		// false result fails the test.
		assertTrue(clickText(list.getChildAt(0), "删除"));
		// Back press is what sets the result intent; the remaining files come back under
		// "previewFileList", not under the "uploadFileList" key used to pass them in.
		preview.onBackPressed();
		List<UploadFileBean> kept = (List<UploadFileBean>) shadowOf(preview).getResultIntent().getSerializableExtra("previewFileList");
		assertEquals(1, kept.size());
		assertEquals("b.pdf", kept.get(0).getFileName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void editableFieldsAndAnUploadedAttachmentOfTheApprovalReachTheFormAndDownload() throws Exception {
		// The 782 given here matches the ni_id extra passed to the detail screen below.
		String oiId = leaveForm("T1002", 782, "T1001");
		// A single field with sfkj and sfbj set to 1 and an empty o_value makes one editable row,
		// which is why the edit list later waits for exactly one child.
		form(oiId).put("fields", new JSONArray().put(new JSONObject().put("colume_description", "销假说明")
				.put("colume_name", "xjsm").put("colume_type", "text").put("o_value", "").put("sfkj", 1).put("sfbj", 1)));
		MobileOfficeDetailActivity detail = Robolectric.buildActivity(MobileOfficeDetailActivity.class,
				new Intent().putExtra("type", 2).putExtra("fi_id", "5").putExtra("oi_id", oiId).putExtra("ni_id", "782")
						.putExtra("fi_name", "请假申请").putExtra("sp_state", 1)).setup().get();
		// The adapter being set shows that the detail has loaded, so tv_approve acts on a loaded
		// form.
		waitUntil(() -> ((ListView) detail.findViewById(R.id.lv_list)).getAdapter() != null);
		detail.findViewById(R.id.tv_approve).performClick();
		// The detail starts the edit screen for a result, so its intent is taken from the shadow
		// and checked to point at MobileOfficeDetailEditActivity.
		Intent toEdit = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MobileOfficeDetailEditActivity.class.getName(), toEdit.getComponent().getClassName());

		MobileOfficeDetailEditActivity edit = Robolectric.buildActivity(MobileOfficeDetailEditActivity.class, toEdit).setup().get();
		RecyclerView fields = edit.findViewById(R.id.lv_release_list);
		waitUntil(() -> fields.getChildCount() == 1);
		// Tapping the field row starts a text-entry activity for a result. Its reply with
		// "content" = "已返校" is the value later expected in oi_strs and in the stored field.
		fields.getChildAt(0).performClick();
		ShadowActivity.IntentForResult text = shadowOf(edit).getNextStartedActivityForResult();
		shadowOf(edit).receiveResult(text.intent, Activity.RESULT_OK, new Intent().putExtra("content", "已返校"));
		// a document picked and uploaded
		File doc = File.createTempFile("proof", ".pdf");
		// The known bytes let the downloaded copy be compared by length and content at the end.
		try (FileOutputStream out = new FileOutputStream(doc)) {
			out.write("%PDF-1.4 proof".getBytes());
		}
		assertEquals("点击上传附件", ((android.widget.TextView) edit.findViewById(R.id.tv_upload_file)).getText().toString());
		edit.findViewById(R.id.tv_upload_file).performClick();
		ShadowActivity.IntentForResult toUpload = shadowOf(edit).getNextStartedActivityForResult();
		MobileOfficeUploadFilesActivity upload = Robolectric.buildActivity(MobileOfficeUploadFilesActivity.class, toUpload.intent).setup().get();
		assertTrue(((android.widget.ImageView) upload.findViewById(R.id.iv_files_selector)).getDrawable() != null);
		upload.findViewById(R.id.iv_files_selector).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
		// The picker must be started under request code 234, and receiveResult sends the reply
		// back under that same request.
		assertEquals(234, picker.requestCode);
		// The upload screen reads the picked paths as a string list under "SELECTED_DOCS".
		shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Arrays.asList(doc.getPath()))));
		upload.findViewById(R.id.tv_file_upload_submit).performClick();
		// The upload activity finishes once the submit completes, so only then are the recorded
		// fileUpload request and the result intent checked.
		waitUntil(upload::isFinishing);
		assertEquals("T1001", server.last("fileUpload").get("in_zgh"));
		List<UploadFileBean> uploaded = (List<UploadFileBean>) shadowOf(upload).getResultIntent().getSerializableExtra("uploadFileList");
		assertEquals(doc.getName(), uploaded.get(0).getFileName());
		// Hands the upload screen's own result intent to the edit screen as the answer to its
		// upload request.
		shadowOf(edit).receiveResult(toUpload.intent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
		edit.findViewById(R.id.tv_release_next).performClick();
		Intent toAgree = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The value entered through the text screen must reach the agree screen inside the
		// "oi_strs" extra.
		assertTrue(toAgree.getStringExtra("oi_strs").contains("已返校"));

		MobileOfficeAgreedActivity agree = Robolectric.buildActivity(MobileOfficeAgreedActivity.class, toAgree).setup().get();
		// The agree button appears only after the agree screen has loaded, so clicking earlier
		// would act on an unready screen.
		waitUntil(() -> agree.findViewById(R.id.btn_agree).isShown());
		((android.widget.EditText) agree.findViewById(R.id.et_agreed_content)).setText("同意");
		agree.findViewById(R.id.btn_agree).performClick();
		waitUntil(agree::isFinishing);
		// Approval writes the edited field back into the stored form and records the uploaded file
		// in oa_files under the same oi_id.
		assertEquals("已返校", form(oiId).getJSONArray("fields").getJSONObject(0).getString("o_value"));
		assertEquals(doc.getName(), server.store.where("oa_files", "oi_id", oiId).get(0).getString("na_name"));

		// the flow's attachment downloads as the file that was uploaded
		MobileOfficeFilesListActivity files = Robolectric.buildActivity(MobileOfficeFilesListActivity.class,
				new Intent().putExtra("flag", 1).putExtra("oi_id", oiId)).setup().get();
		ListView list = files.findViewById(R.id.lv_files_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// A fresh row view for position 0 is created and passed to performItemClick, which starts
		// the download.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The download is expected under the upload's file name in the root of external storage.
		File saved = new File(android.os.Environment.getExternalStorageDirectory(), doc.getName());
		// The test waits for the full length and for the latest dialog to close, so the file is
		// read only after writing ends.
		waitUntil(() -> saved.length() == doc.length() && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals("%PDF-1.4 proof", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
	}
}
