/*
 * Shows one document fetched by the id in the launching intent and lets the user open its
 * attachments. onCreate runs init, which reads the id, binds the views and wires an attachment
 * list whose adapter shares the fujianList instance, before getData requests the document and
 * fills the views and that list from the JSON reply. Tapping an attachment either opens
 * PDFPreViewActivity or downloads the file, then raises the shared downloadCount shown by the
 * adapter and reports a read through recordReadCount. isInsideFolder decides whether a downloaded
 * attachment may be written under external storage.
 */
package com.valnorix.cplusschool.gongwen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.adapter.FujianAdapter;
import com.valnorix.cplusschool.bean.FujianBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentDetailActivity extends ImmersiveBaseActivity {


	private TextView contentView;
	private TextView authorView;
	private TextView readCountView;
	private TextView headerTitleView;
	/**
	 * Null when the launching intent lacks the "documentId" extra; sent as the id in both
	 * requests.
	 */
	private String documentId;
	private ListViewInScrollView fujianListView;
	private TextView timeView;
	private TextView titleView;
	/**
	 * The same list instance is handed to the adapter, so click positions index straight into it.
	 */
	private ArrayList<FujianBean> fujianList;
	private FujianAdapter fujianAdapter;
	/**
	 * Seeded from the reply's "downloadcount" in getData, then raised by one per attachment tap
	 * and pushed to the adapter with setDefaultCount.
	 */
	private int downloadCount;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.document_detail);
		// init must run first, because getData reads documentId and writes into the views that
		// init binds.
		init();
		getData();
	}

	@Override
	protected void init() {
		super.init();
		((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		documentId = getIntent().getStringExtra("documentId");
		headerTitleView = (TextView) findViewById(R.id.tv_title);
		headerTitleView.setText("详情");
		contentView = (TextView) findViewById(R.id.tv_comment);
		authorView = (TextView) findViewById(R.id.editzuozhe);
		readCountView = (TextView) findViewById(R.id.tv_read_count);
		fujianListView = (ListViewInScrollView) findViewById(R.id.fujianlist);
		timeView = (TextView) findViewById(android.support.v4.R.id.time);
		titleView = (TextView) findViewById(R.id.newtitle);

		fujianList = new ArrayList<FujianBean>();
		fujianAdapter = new FujianAdapter(DocumentDetailActivity.this,fujianList,2);
		fujianListView.setAdapter(fujianAdapter);
		fujianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				final String fujianUrl = fujianList.get(position).getFujianurl();
				// Only these two exact suffixes are previewed; a URL ending in ".Pdf" takes the
				// download branch.
				if (fujianUrl.endsWith(".pdf") || fujianUrl.endsWith(".PDF")) {
					// 预览PDF文件
					Intent intent = new Intent();
					intent.setClass(DocumentDetailActivity.this, PDFPreViewActivity.class);
					intent.putExtra("title", fujianList.get(position).getFujianname());
					intent.putExtra("fileUrl", fujianUrl);
					startActivity(intent);
				} else {
					downloadAttachment(fujianUrl,fujianList.get(position).getFujianname());
				}
				// Runs for both branches, so previewing a PDF also counts as a download in the
				// adapter's display.
				downloadCount = downloadCount + 1;
				fujianAdapter.setDefaultCount(downloadCount);
				fujianAdapter.notifyDataSetChanged();
				recordReadCount();
			}
		});
	}

	private void recordReadCount(){
		// Each missing preference falls back to an empty string, so the request is still sent
		// without a stored user.
		SharePreferenceUtils share = new SharePreferenceUtils(this);
		CommonRequestParams params = new CommonRequestParams("addDocReadCount");
		params.a("docid",documentId);
		params.a("userid",share.getString("ROLE_ID", ""));
		params.a("username", share.getString("ROLE_USERNAME", ""));
		params.a("departid", share.getString("SSEJDWM", ""));
		params.a("departname", share.getString("SENIORNAME", ""));
		com.ab.http.e.a(this).a(
				AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {
					// The reply is ignored; the call only records the read on the server.
					@Override
					public void onDataReceived(String jsonString) {
					}
				});
	}

	@Override
	protected void getData() {
		super.getData();

		CommonRequestParams params = new CommonRequestParams("getDocumentInfoById");
		params.a("id",documentId);
		com.ab.http.e.a(this).a(
				AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
					@Override
					public void onDataReceived(String jsonString) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(jsonString);
							String data = Function.getInstance().getString(
									jsonObject, "data");
							jsonObject = new JSONObject(data);
							String title = Function.getInstance().getString(
									jsonObject, "title");
							String releaseDepart = Function.getInstance().getString(
									jsonObject, "releaseDepart");
							String releaseTime = Function.getInstance()
									.getString(jsonObject, "releaseTime");
							String content = Function.getInstance().getString(
									jsonObject, "content");
							String attachment = Function.getInstance()
									.getString(jsonObject, "attchment");
							String readCount = Function.getInstance()
									.getString(jsonObject, "readcount");
							// Kept in the field rather than a local so later taps can increment
							// it.
							downloadCount = Function.getInstance().getInteger(
									jsonObject, "downloadcount");
							contentView.setText(content);
							titleView.setText(title);
							authorView.setText(releaseDepart);
							timeView.setText("发布时间:"+releaseTime);
							readCountView.setText("阅读人数:" + readCount);

							// A reply with "attchment" equal to "[]" leaves the list and adapter
							// untouched; any other value is parsed as a JSON array.
							if (!"[]".equals(attachment)) {
								JSONArray jsonArray = new JSONArray(attachment);
								for (int i = 0; i < jsonArray.length(); i++) {
									jsonObject = (JSONObject) jsonArray.get(i);
									FujianBean fujianBean = new FujianBean();
									fujianBean.setFujianname(Function.getInstance()
											.getString(jsonObject, "attachName"));
									fujianBean
											.setFujianurl(Function.getInstance().getString(
													jsonObject, "attachAddress"));
									// An entry without a usable "downCount" gets -1 instead.
									if(Function.getInstance()
											.getString(jsonObject, "downCount") != null){
										fujianBean.setDownCount(Function.getInstance()
												.getInteger(jsonObject, "downCount"));
									}else{
										fujianBean.setDownCount(-1);
									}
									// Entries whose name is blank after trimming, such as "  ",
									// are dropped and never shown.
									if(!"".equals(fujianBean.getFujianname().trim())) {
										fujianList.add(fujianBean);
									}
								}
								fujianAdapter.setDefaultCount(downloadCount);
								fujianAdapter.setFujians(fujianList);
								fujianAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});


	}



	/**
	 * 访问链接下载附件
	 * 
	 * @param loadUrl
	 *            附件下载URL
	 * @param fileName
	 *            附件文件名
	 */
	private void downloadAttachment(String loadUrl,final String fileName) {

		com.ab.d.e.a(DocumentDetailActivity.this, 0, "正在加载附件...");

		com.ab.http.e fh = com.ab.http.e.a(DocumentDetailActivity.this);
		fh.b(loadUrl.trim(), new com.ab.http.a() {
			@Override
			public void c() {
				com.ab.d.e.a(DocumentDetailActivity.this);
			}

			@Override
			public void b() {
			}

			@Override
			public void a(int statusCode, byte[] content) {
				// The file is saved and opened only when fileName resolves inside external
				// storage; otherwise the bytes are discarded silently.
				if (!isInsideFolder(Environment.getExternalStorageDirectory(), fileName)) {
					return;
				}
				FileUtils.saveFile(content, Environment
						.getExternalStorageDirectory(), fileName);
				FileUtils.openFile(DocumentDetailActivity.this,
						fileName);
			}

			@Override
			public void a(int statusCode, String content,
					Throwable error) {
				// On failure the callback's content string is shown to the user as a toast.
				ToastHelper.getInstance().showToast(DocumentDetailActivity.this,
						content);
			}
		});
	}

	/**
	 * Resolves base and base/name to canonical paths, collapsing ".." and links, and accepts name
	 * only when the result lies beneath base; null names and I/O errors give false.
	 */
	private boolean isInsideFolder(File base, String name) {
		if (name == null) {
			return false;
		}
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = new File(base, name).getCanonicalPath();
			// The separator is appended before comparing so a sibling folder sharing a prefix
			// fails. With base "/sdcard", "a.doc" gives "/sdcard/a.doc" and passes, "../a.doc"
			// gives "/a.doc" and fails, and a path resolving to "/sdcard2/a.doc" fails because it
			// does not start with "/sdcard/".
			return targetPath.startsWith(basePath.endsWith(File.separator)
					? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
