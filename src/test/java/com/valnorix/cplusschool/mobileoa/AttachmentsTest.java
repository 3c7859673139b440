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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import edu.cn.sdutcmCSchool.R;

public class AttachmentsTest extends OaTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void aPickedDocumentIsUploadedAndHandedBack() throws Exception {
		File doc = File.createTempFile("plan", ".pdf");
		try (FileOutputStream out = new FileOutputStream(doc)) {
			out.write("%PDF-1.4 plan".getBytes());
		}
		MobileOfficeUploadFilesActivity upload = Robolectric.buildActivity(MobileOfficeUploadFilesActivity.class).setup().get();
		upload.findViewById(R.id.iv_files_selector).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(234, picker.requestCode);
		shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Arrays.asList(doc.getPath()))));
		upload.findViewById(R.id.tv_file_upload_submit).performClick();
		waitUntil(upload::isFinishing);
		List<UploadFileBean> files = (List<UploadFileBean>) shadowOf(upload).getResultIntent().getSerializableExtra("uploadFileList");
		assertEquals(1, files.size());
		assertEquals("T1001", server.last("fileUpload").get("in_zgh"));
		assertEquals(doc.length(), server.last("fileUpload").files.get("file").length);
		assertTrue(files.get(0).getUrl().contains("/files/oa/upload/"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void previewRemovesASwipedAttachment() {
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
		waitUntil(() -> list.getChildCount() == 2);
		assertTrue(clickText(list.getChildAt(0), "删除"));
		preview.onBackPressed();
		List<UploadFileBean> kept = (List<UploadFileBean>) shadowOf(preview).getResultIntent().getSerializableExtra("previewFileList");
		assertEquals(1, kept.size());
		assertEquals("b.pdf", kept.get(0).getFileName());
	}

	@Test
	public void editableFieldsAndAttachmentsOfTheApprovalReachTheSubmission() throws Exception {
		String oiId = leaveForm("T1002", 782, "T1001");
		form(oiId).put("fields", new JSONArray().put(new JSONObject().put("colume_description", "销假说明")
				.put("colume_name", "xjsm").put("colume_type", "text").put("o_value", "").put("sfkj", 1).put("sfbj", 1)));
		MobileOfficeDetailActivity detail = Robolectric.buildActivity(MobileOfficeDetailActivity.class,
				new Intent().putExtra("type", 2).putExtra("fi_id", "5").putExtra("oi_id", oiId).putExtra("ni_id", "782")
						.putExtra("fi_name", "请假申请").putExtra("sp_state", 1)).setup().get();
		waitUntil(() -> ((ListView) detail.findViewById(R.id.lv_list)).getAdapter() != null);
		detail.findViewById(R.id.tv_approve).performClick();
		Intent toEdit = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MobileOfficeDetailEditActivity.class.getName(), toEdit.getComponent().getClassName());

		MobileOfficeDetailEditActivity edit = Robolectric.buildActivity(MobileOfficeDetailEditActivity.class, toEdit).setup().get();
		RecyclerView fields = edit.findViewById(R.id.lv_release_list);
		waitUntil(() -> fields.getChildCount() == 1);
		fields.getChildAt(0).performClick();
		ShadowActivity.IntentForResult text = shadowOf(edit).getNextStartedActivityForResult();
		shadowOf(edit).receiveResult(text.intent, Activity.RESULT_OK, new Intent().putExtra("content", "已返校"));
		UploadFileBean file = new UploadFileBean();
		file.setFileName("证明.pdf");
		file.setUrl("http://127.0.0.1/files/oa/upload/9");
		file.setZhuanurl("http://127.0.0.1/files/oa/upload/9");
		edit.findViewById(R.id.iv_upload_upload).performClick();
		ShadowActivity.IntentForResult toUpload = shadowOf(edit).getNextStartedActivityForResult();
		shadowOf(edit).receiveResult(toUpload.intent, Activity.RESULT_OK,
				new Intent().putExtra("uploadFileList", (Serializable) new ArrayList<>(Arrays.asList(file))));
		edit.findViewById(R.id.tv_release_next).performClick();
		Intent toAgree = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertTrue(toAgree.getStringExtra("oi_strs").contains("已返校"));

		MobileOfficeAgreedActivity agree = Robolectric.buildActivity(MobileOfficeAgreedActivity.class, toAgree).setup().get();
		waitUntil(() -> agree.findViewById(R.id.btn_agree).isShown());
		((android.widget.EditText) agree.findViewById(R.id.et_agreed_content)).setText("同意");
		agree.findViewById(R.id.btn_agree).performClick();
		waitUntil(agree::isFinishing);
		assertEquals("证明.pdf", server.store.where("oa_files", "oi_id", oiId).get(0).getString("na_name"));
	}
}
