/*
 * Drives the webmail screen end to end, checking the activity's WebView through Robolectric
 * shadows and the requests the test server recorded. The first account gets a mailbox page whose
 * URL carries its address, and the sign-on request must have reached the server. The same page's
 * download and file-chooser hooks are then exercised. The second account has no mailbox, so it
 * must be shown an alert and the screen must close.
 */
package com.valnorix.cplusschool.xmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valnorix.cplusschool.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import edu.cn.sdutcmCSchool.R;

/** Campus webmail through the portal's single sign-on (home function 57). */
public class XmailTest extends AppTestBase {
	private XmailActivity open(String account, String password) {
		return openFromMenu(logInToHome(account, password), "邮件", XmailActivity.class);
	}

	/**
	 * Searches depth first: it returns the view itself when that is a WebView, or else the first
	 * WebView among its descendants in child order, or null when there is none. This lets the
	 * tests work whether R.id.webview is the WebView or a container around it.
	 */
	private static WebView systemWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void signsOnAndOpensTheMailbox() {
		XmailActivity activity = open("T1001", "ls123456");
		WebView web = systemWebView(activity.findViewById(R.id.webview));
		// The page loads only after sign-on, so the test waits for a URL before reading it;
		// without the wait, getLastLoadedUrl could still be null.
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/files/notice_mail.html?mailbox=li@school.example"));
		assertTrue(server.last("appRequestCoreMailApi").get("data").length() > 0);
	}

	/** A file that the mailbox links to is fetched by GET, as the page fetches it; a file pick that the user cancels answers the page. */
	@Test
	public void theMailboxDownloadsByGetAndHearsOfACancelledPick() {
		XmailActivity activity = open("T1001", "ls123456");
		WebView web = systemWebView(activity.findViewById(R.id.webview));
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// Clears earlier requests, so the check below sees only traffic caused by the download.
		server.forgetReceived();
		shadowOf(web).getDownloadListener().onDownloadStart(shadowOf(web).getLastLoadedUrl().replaceFirst("/files/.*", "/files/notice.pdf"),
				"", "", "application/pdf", 0);
		// A started activity shows the download was handled before the server log is read.
		waitUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
		assertTrue(server.received().stream().anyMatch(request -> request.path.endsWith("/notice.pdf") && "GET".equals(request.method)));

		// A one-element array lets the lambda store the callback's value; it starts non-null, so
		// the null assertion proves the callback ran with null.
		Uri[][] picked = {{Uri.EMPTY}};
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
		// Cancels the chooser intent that the activity started.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(picked[0]);
	}

	@Test
	public void aUserWithoutMailboxIsToldAndLeaves() {
		XmailActivity activity = open("20230001", "zs123456");
		// the dialog that the mail's sign-on answers (not the main screen's progress dialog)
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("未开通邮箱", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		assertTrue(activity.isFinishing());
	}
}
