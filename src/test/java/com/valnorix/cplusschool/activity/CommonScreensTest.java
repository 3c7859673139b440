/*
 * Builds the shared screens from the intents the modules would send and checks what each shows or
 * starts. The screens are the web viewer with its attachment saving and downloads, a web home
 * function, the scan result, the PDF preview and the grade charts. The others are the phone detail
 * actions, the payment result with its advert, the forced update that installs the downloaded
 * package, and the one-time codes. Files come from the local test server under the files/ path
 * that file builds.
 */
package com.valnorix.cplusschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Update.UpdateVersion;
import com.valnorix.cplusschool.Utils.TotpGenerator;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.fragment.NewPlayGroundToActivityUtil;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The common screens as the modules open them. */
public class CommonScreensTest extends AppTestBase {
	/**
	 * Same address rule as in the other tests: index.php in the API URL becomes files/ plus the
	 * name.
	 */
	private String file(String name) {
		return AppConfig.cplusApiUrl.replace("index.php", "files/" + name);
	}

	@Test
	public void webViewerShowsThePageAndSavesTheAttachment() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
				.putExtra("url", file("advert.html")).putExtra("title", "通知").putExtra("fileUrl", file("notice.pdf"));
		CommonWebViewActivity screen = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
		assertEquals("通知", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		// The layout holds the SDK's web view wrapper; its getView gives the platform WebView,
		// whose shadow records the last URL loaded.
		android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.about_webview)).getView();
		assertEquals(file("advert.html"), shadowOf(page).getLastLoadedUrl());
		screen.findViewById(R.id.tv_next).performClick();
		// The attachment from fileUrl is saved in external storage under the title extra as its
		// file name, with no extension added; the wait polls until the write has finished.
		File saved = new File(Environment.getExternalStorageDirectory(), "通知");
		waitUntil(saved::isFile);
		assertTrue(saved.length() > 0);

		// a file that the page links to is fetched as the page fetches it, by GET
		server.forgetReceived();
		shadowOf(page).getDownloadListener().onDownloadStart(file("notice_calendar.doc"), "", "", "application/msword", 0);
		// Waits for the activity started after the download, which marks that the request has been
		// made.
		waitUntil(() -> shadowOf(screen).getNextStartedActivity() != null);
		assertTrue(server.received().stream().anyMatch(request -> request.path.endsWith("/notice_calendar.doc") && "GET".equals(request.method)));
	}

	/** A home function past the app's own (id over 999) opens its page for the user, titled with its name. */
	@Test
	public void aWebFunctionOpensItsPageInTheWebViewer() {
		Activity home = logInToHome("20230001", "zs123456");
		FunctionBean function = new FunctionBean();
		function.setAi_id(1201);
		function.setAi_name("校园导览");
		function.setAi_describr(file("advert.html"));
		// An id over 999 sends the function to the web viewer with the address held in its
		// describr field, and its name becomes the title.
		new NewPlayGroundToActivityUtil(home).openFunction(true, function);
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
		CommonWebViewActivity screen = Robolectric.buildActivity(CommonWebViewActivity.class, opened).setup().get();
		assertEquals("校园导览", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.about_webview)).getView();
		// The viewer loads the function's address with the logged-in user's id appended as a
		// userid query.
		assertEquals(file("advert.html") + "?userid=20230001", shadowOf(page).getLastLoadedUrl());
	}

	/** A scanned web address shown on the scan result opens in the web viewer; plain text opens nothing. */
	@Test
	public void scanningResultOpensAWebAddressOnly() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanningResultActivity.class).putExtra("result", file("advert.html"));
		ScanningResultActivity screen = Robolectric.buildActivity(ScanningResultActivity.class, intent).setup().get();
		TextView result = screen.findViewById(R.id.tv_scan_result);
		assertEquals(file("advert.html"), result.getText().toString());
		result.performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(file("advert.html"), page.getStringExtra("url"));

		// plain text (a student number) opens nothing
		intent.putExtra("result", "20230001");
		ScanningResultActivity text = Robolectric.buildActivity(ScanningResultActivity.class, intent).setup().get();
		text.findViewById(R.id.tv_scan_result).performClick();
		assertNull(shadowOf(text).getNextStartedActivity());
	}

	@Test
	public void pdfPreviewShowsTheDocumentAndSavesIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFPreViewActivity.class)
				.putExtra("title", "会议纪要.pdf").putExtra("fileUrl", file("notice.pdf"));
		PDFPreViewActivity screen = Robolectric.buildActivity(PDFPreViewActivity.class, intent).setup().get();
		com.github.barteksc.pdfviewer.PDFView pdf = screen.findViewById(R.id.pdf_preview);
		// The PDF is fetched and parsed in the background, and its metadata exists only after
		// loading, so the test polls for it.
		waitUntil(() -> pdf.getDocumentMeta() != null);
		assertEquals("Notice", pdf.getDocumentMeta().a());
		screen.findViewById(R.id.tv_next).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "会议纪要.pdf");
		waitUntil(saved::isFile);
	}

	@Test
	public void gradeChartsShowTheirData() {
		GradeChartActivity screen = Robolectric.buildActivity(GradeChartActivity.class).setup().get();
		// The screen is built without extras, and both charts already hold data when setup
		// returns, so no wait is needed.
		assertNotNull(((BarChart) screen.findViewById(R.id.km_chart)).getData());
		assertNotNull(((RadarChart) screen.findViewById(R.id.pj_chart)).getData());
	}

	@Test
	public void phoneDetailCallsCopiesAndSaves() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneDetailActivity.class)
				.putExtra("pname", "教务处").putExtra("phoneNum", "0531-1234567").putExtra("jname", "办公室");
		PhoneDetailActivity screen = Robolectric.buildActivity(PhoneDetailActivity.class, intent).setup().get();
		assertEquals("0531-1234567", ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
		screen.findViewById(R.id.rl_call).performClick();
		// Calling starts an intent with a tel: URI, copying puts the number on the system
		// clipboard, and saving starts a contact insert with the number in the phone field.
		assertEquals("tel:0531-1234567", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.rl_phone_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("0531-1234567", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		screen.findViewById(R.id.rl_phone_save).performClick();
		Intent save = shadowOf(screen).getNextStartedActivity();
		assertEquals("0531-1234567", save.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void paymentSuccessShowsTheAmountAndTheAdvert() {
		// The amount comes from a static field, so it must be set before the screen is built.
		AppConfig.payMoney = "12.50元";
		PayOrderSuccessActivity screen = Robolectric.buildActivity(PayOrderSuccessActivity.class).setup().get();
		assertEquals("12.50元", ((TextView) screen.findViewById(R.id.tv_pay_money)).getText().toString());
		waitUntil(() -> server.last("showAdvertPush") != null);
		// The screen asks for the advert push with source 1, and the news block shows only once
		// the reply arrives, so the test waits for both before confirming.
		assertEquals("1", server.last("showAdvertPush").get("source"));
		waitUntil(() -> screen.findViewById(R.id.rl_news).isShown());
		screen.findViewById(R.id.tv_pay_confirm).performClick();
		AlertDialog advert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(advert.isShowing());
		advert.findViewById(R.id.dialog_pre_entry_close).performClick();
		// Confirming opens the advert dialog instead of closing the screen; only closing that
		// dialog finishes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void forcedUpdateDownloadsAndInstallsThePackage() {
		PhoneDetailActivity screen = Robolectric.buildActivity(PhoneDetailActivity.class).setup().get();
		// the launcher icon as a phone gives it (Robolectric's default is an adaptive icon)
		shadowOf(screen.getPackageManager()).setApplicationIcon(screen.getPackageName(),
				new android.graphics.drawable.BitmapDrawable(screen.getResources(),
						android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888)));
		// The update settings are static fields read by startUpdate, so they are set first;
		// forceUpdate holds the string "true", not a boolean.
		AppConfig.forceUpdate = "true";
		AppConfig.updateDownloadUrl = file("app-release.apk");
		AppConfig.updateNote = "修复已知问题";
		new UpdateVersion(screen).startUpdate();
		// Idling the main looper runs the posted work that shows the update dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs in the background and the install intent starts once it completes;
		// peek waits without consuming, so the intent can be taken and checked below.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void totpCodesFollowRfc6238() throws Exception {
		// RFC 6238's SHA-1 key "12345678901234567890" in Base32, 30-second steps, last six digits
		String key = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
		// With 30-second steps the counter is the floor of the seconds over 30: 59000 ms is 59 s,
		// step 1. 1111111109 s gives step 37037036 and 1111111111 s gives 37037037, so the last
		// two times fall on either side of a step boundary and give different codes.
		assertEquals("287082", TotpGenerator.generateCodeAtTime(key, 59000L, 30));
		assertEquals("081804", TotpGenerator.generateCodeAtTime(key, 1111111109000L, 30));
		assertEquals("050471", TotpGenerator.generateCodeAtTime(key, 1111111111000L, 30));
	}
}
