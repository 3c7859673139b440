/*
 * Downloads a PDF from the "fileUrl" intent extra and either renders it or writes it to a file.
 * init starts a fetch with an empty name, so the bytes go to showPdf. The download button fetches
 * the same URL again with the title as the name, so the bytes are saved under the external storage
 * directory instead. onPageChanged keeps currentPage up to date, and loadComplete logs the
 * document metadata and its bookmark tree.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.d.e;
import com.ab.http.a;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.util.List;

public class PDFPreViewActivity extends ImmersiveBaseActivity implements
		OnLoadCompleteListener, OnPageChangeListener, OnPageErrorListener {
	private PDFView pdfView;
	/**
	 * Set by onPageChanged and passed to the viewer builder each time showPdf runs.
	 */
	private int currentPage = 0;
	private ImageView returnButton;
	private TextView titleView;
	private TextView nextButton;
	private String title = "";
	private String fileUrl = "";
	/**
	 * Destination folder for downloads started by the button; rendering never writes here.
	 */
	private File saveDirectory = Environment.getExternalStorageDirectory();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_preview);
		// init must run before setListener, because setListener uses the buttons that init looks
		// up.
		init();
		setListener();
	}

	@Override
	protected void init() {
		super.init();
		returnButton = (ImageView) findViewById(R.id.iv_return);
		titleView = (TextView) findViewById(R.id.tv_title);
		nextButton = (TextView) findViewById(R.id.tv_next);
		nextButton.setText(getString(R.string.download));
		nextButton.setTextColor(getResources().getColor(R.color.blue2));
		nextButton.setVisibility(View.VISIBLE);
		pdfView = (PDFView) findViewById(R.id.pdf_preview);
		title = getIntent().getStringExtra("title");
		titleView.setText(title);
		fileUrl = getIntent().getStringExtra("fileUrl");
		// The empty name sends the downloaded bytes to showPdf rather than to a file.
		downloadPdf("");
	}

	private void showPdf(byte[] bytes) {
		pdfView.fromBytes(bytes) // 设置pdf数据
				.a(currentPage) // 设置默认显示页
				.onPageChange(this) // 设置翻页监听
				.a(true)
				.onLoad(this) // 设置加载监听
				.scrollHandle(new DefaultScrollHandle(this))
				.b(0)
				.onPageError(this) // 设置页面错误监听
				.pageFitPolicy(FitPolicy.WIDTH) // 设置页面的适配模式
				.b(true)
				.a(); // 显示
	}

	/**
	 * An empty name (or null, which TextUtils.isEmpty also accepts) means render the bytes; any
	 * other name means save them under that name.
	 */
	private void downloadPdf(final String savePDFName) {
		//下载
		e.a(PDFPreViewActivity.this, 0,
				getString(R.string.loading));
		com.ab.http.e.a(PDFPreViewActivity.this).b(
				fileUrl.trim(), new a() {

					@Override
					public void b() {

					}

					@Override
					public void a(int statusCode, byte[] binaryData) {
						// 展示
						if (TextUtils.isEmpty(savePDFName)) {
							showPdf(binaryData);
						} else {
							String saveName = savePDFName;
							// A name of 50 or more characters is replaced by a timestamp in the
							// pattern "yyyyMMddHHmmss" plus the URL's text from its last dot. For
							// example, ".../notes.pdf" gets ".pdf", and a URL with no dot gets no
							// suffix.
							if(savePDFName.length() >= 50){
								int dotIndex = fileUrl.lastIndexOf(".");
								saveName = com.ab.d.d.a("yyyyMMddHHmmss")
										+ (dotIndex >= 0 ? fileUrl.substring(dotIndex) : "");
							}
							FileUtils.saveFile(binaryData, saveDirectory,
									saveName);
						}
					}

					@Override
					public void c() {
						e.a(PDFPreViewActivity.this);
					}

					@Override
					public void a(int statusCode, String content,
								  java.lang.Throwable error) {
						// The content argument of this callback is shown to the user as a toast.
						ToastHelper.getInstance().showToast(
								PDFPreViewActivity.this, content);
					}
				});
	}

	@Override
	public void loadComplete(int nbPages) {
		PdfDocument.Meta meta = pdfView.getDocumentMeta();
		LogUtils.logError(activityName, "title = " + meta.a());
		LogUtils.logError(activityName, "author = " + meta.b());
		LogUtils.logError(activityName, "subject = " + meta.c());
		LogUtils.logError(activityName, "keywords = " + meta.d());
		LogUtils.logError(activityName, "creator = " + meta.e());
		LogUtils.logError(activityName, "producer = " + meta.f());
		LogUtils.logError(activityName, "creationDate = " + meta.g());
		LogUtils.logError(activityName, "modDate = " + meta.h());
		// Starts the bookmark dump at depth one, using a single dash.
		printBookmarksTree(pdfView.getTableOfContents(), "-");
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		currentPage = page;
	}

	/**
	 * Logs each bookmark as "<dashes> <text>, p <number>" and recurses into children, adding one
	 * dash per level. Top entries print "-" and their children print "--".
	 */
	public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
		for (PdfDocument.Bookmark b : tree) {

			LogUtils.logError(activityName,
					String.format("%s %s, p %d", sep, b.c(), b.d()));

			if (b.b()) {
				printBookmarksTree(b.a(), sep + "-");
			}
		}
	}

	@Override
	public void onPageError(int page, java.lang.Throwable t) {
		// Page errors only show a toast with the error message; the rest of the document stays
		// open.
		ToastHelper.getInstance().showToast(this, t.getMessage());
	}

	@Override
	protected void setListener() {
		super.setListener();
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing the title switches downloadPdf to save mode. If the title extra is null
				// or empty, the button renders the PDF again instead of saving it.
				downloadPdf(title);
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
