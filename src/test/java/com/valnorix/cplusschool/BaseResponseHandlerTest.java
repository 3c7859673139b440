/*
 * Sends requests to the stub school server through the response handler and checks which of its
 * callbacks run, in what order, and what toast or session change follows. Each test goes through
 * send, whose handler subclass records every callback as a string in calls. Because send returns
 * only after done is recorded, the assertions read a finished list. The cases are: a whitelisted
 * command after the list is stored, an error code, a session-ending error code, a page that is not
 * JSON, and an unreachable host.
 */
package com.valnorix.cplusschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ab.d.m;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

/** The reply's branches, through real requests to the servers' stand-in. */
public class BaseResponseHandlerTest extends AppTestBase {
	/**
	 * Built fresh before each test and given to the handler as its context; the auth test checks
	 * that it is finishing.
	 */
	private Activity activity;
	/**
	 * Callbacks in the order they ran. Data and error entries put a five-character prefix, "data "
	 * or "error ", before their payload, while failure and done carry none. JUnit makes a new
	 * instance per test, so the list starts empty in each test.
	 */
	private final List<String> calls = new ArrayList<>();

	@Before
	public void openScreen() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void send(String url, String rid) {
		// One params object, named after the command, serves both the request and the handler.
		CommonRequestParams params = new CommonRequestParams(rid);
		e.a(activity).a(url, params, new BaseResponseHandler(activity, true, params) {
			@Override
			public void onDataReceived(String data) {
				calls.add("data " + data);
			}

			@Override
			public void onError(String msg) {
				calls.add("error " + msg);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				calls.add("failure");
			}

			// Every test treats the recorded done as the end of handling and expects it after the
			// other entries.
			@Override
			public void dismissProgress() {
				calls.add("done");
			}
		});
		// The test goes on only once done is recorded, so calls.get(0) below reads the first
		// callback.
		waitUntil(() -> calls.contains("done"));
	}

	@Test
	public void whiteListedCommandAnswersInPlainText() throws Exception {
		// The whitelist command is reached by putting its name in place of index.php in the API
		// URL.
		send(AppConfig.cplusApiUrl.replace("index.php", "getEncryptWhiteList"), "getEncryptWhiteList");
		// substring(5) drops the "data " prefix, leaving the reply's JSON.
		String list = new JSONObject(calls.get(0).substring(5)).getString("data");
		// The list from the reply's data field is stored under the key encryptWhite before the
		// next request is sent.
		m.a(activity, "encryptWhite", list);
		// Cleared so that the second reply lands at index 0.
		calls.clear();
		send(AppConfig.cplusApiUrl, "getSchoolInfo");
		JSONObject reply = new JSONObject(calls.get(0).substring(5));
		assertEquals("cloudtop", reply.getJSONObject("data").getJSONArray("schoolInfo").getJSONObject(0).getString("schoolCode"));
		// Data is followed directly by done, with no error or failure in between.
		assertEquals("done", calls.get(1));
	}

	@Test
	public void errorCodeShowsTheServersMessage() {
		// For an unknown command the stub answers with an error whose message names the command.
		send(AppConfig.cplusApiUrl, "noSuchCommand");
		assertEquals("error 未知的命令: noSuchCommand", calls.get(0));
		// The same message is also shown as a toast.
		assertEquals("未知的命令: noSuchCommand", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void authFailureEndsTheSession() {
		SharePreferenceUtils prefs = new SharePreferenceUtils(activity);
		// A stored user name, so that the test can see it removed.
		prefs.put("username", "20230001");
		// Registers a command that answers with this error code and message, which the handler
		// treats as an ended session.
		server.add("expiredSession", (request, store) -> SchoolServer.error("sys_auth_cplus_0x0000570000", "登录已失效"));
		send(AppConfig.cplusApiUrl, "expiredSession");
		// The stored name is cleared, the screen is finishing, and the server's message is
		// toasted.
		assertEquals("", prefs.getString("username", ""));
		assertTrue(activity.isFinishing());
		assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReplyThatIsNotJsonIsAFailure() {
		// The stub answers this command with a page instead of JSON.
		server.add("maintenancePage", (request, store) -> SchoolServer.page("系统维护中"));
		send(AppConfig.cplusApiUrl, "maintenancePage");
		// Only failure and done are recorded: the page never reaches onDataReceived or onError.
		assertEquals(java.util.Arrays.asList("failure", "done"), calls);
	}

	@Test
	public void unreachableServerIsAFailure() {
		// Port 1 on the loopback address, where no server is expected, so the connection fails.
		send("http://127.0.0.1:1/index.php", "getSchoolInfo");
		assertEquals("failure", calls.get(0));
		// The toast is a fixed connection message, not text from a server.
		assertEquals("服务器连接异常", ShadowToast.getTextOfLatestToast());
	}
}
