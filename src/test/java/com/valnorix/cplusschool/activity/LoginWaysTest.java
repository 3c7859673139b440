package com.valnorix.cplusschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.event.WeChatLoginEvent;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import edu.cn.sdutcmCSchool.R;

/** The other ways in: one-key phone login, WeChat, the second login screen, QR web login, a saved session. */
public class LoginWaysTest extends ScreensTestBase {
	private final SharePreferenceUtils prefs = new SharePreferenceUtils(app);

	/** Runs the main looper until the app starts the next screen, and returns it. */
	private Intent nextScreen() {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private <T extends Activity> T loginScreen(Class<T> cls) {
		T login = open(cls, null);
		waitUntil(() -> "示范大学".equals(((TextView) login.findViewById(R.id.tv_school_name)).getText().toString()));
		return login;
	}

	/** A login of an earlier start of the app, which has ended: the session on the server, its tokens and the user kept. */
	private void signedIn() {
		logInToHome("20230001", "zs123456");
		letRequestsEnd();
	}

	@Test
	public void oneKeyLoginSignsInTheUserOfThisPhone() {
		loginScreen(LoginActivity.class).findViewById(R.id.iv_login_qq).performClick();
		Intent main = nextScreen();
		assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(server.last("onePass").get("loginToken").startsWith("phone:13800000001:"));
		assertEquals("20230001", prefs.getString("username", ""));
	}

	@Test
	public void weChatLoginAsksForWeChatAndShowsItsAnswer() {
		LoginActivity login = loginScreen(LoginActivity.class);
		login.findViewById(R.id.iv_login_wechat).performClick();
		assertEquals("目前你未安装微信或微信版本暂不支持登录，请先安装或升级微信再登录!", ShadowToast.getTextOfLatestToast());
		// WeChat's answer to a sign-in request
		EventBus.getDefault().post(new WeChatLoginEvent("用户拒绝授权"));
		assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSecondLoginScreenSignsInAndLoadsTheProfile() {
		NewLoginActivity login = loginScreen(NewLoginActivity.class);
		((EditText) login.findViewById(R.id.et_account)).setText("T1001");
		((EditText) login.findViewById(R.id.et_password)).setText("ls123456");
		login.findViewById(R.id.tv_login).performClick();
		Intent main = nextScreen();
		assertTrue(main.getBooleanExtra("isLogin", false));
		assertEquals("T1001", server.last("queryUserInfo").decoded("username"));
		assertEquals("李老师", prefs.getString("ROLE_USERNAME", ""));
	}

	@Test
	public void aScannedWebLoginIsConfirmedForTheUser() throws Exception {
		logInToHome("20230001", "zs123456");
		// a code that no web login issued is refused
		QRCodeLoginActivity forged = open(QRCodeLoginActivity.class, new Intent(app, QRCodeLoginActivity.class).putExtra("uuid", "web-forged"));
		forged.findViewById(R.id.tv_confirm_login).performClick();
		waitUntil(() -> "二维码已失效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, server.store.first("login_qr_confirmed", "uuid", "web-forged"));
		// the home screen's scan of "<sso>/checkAPPServlet?uuid=web-7" opens the screen with the uuid
		QRCodeLoginActivity confirm = open(QRCodeLoginActivity.class, new Intent(app, QRCodeLoginActivity.class).putExtra("uuid", "web-7"));
		assertEquals("确认登录", ((TextView) confirm.findViewById(R.id.tv_confirm_login)).getText().toString());
		confirm.findViewById(R.id.tv_confirm_login).performClick();
		waitUntil(confirm::isFinishing);
		assertEquals("20230001", server.store.first("login_qr_confirmed", "uuid", "web-7").getString("uid"));
	}

	@Test
	public void aSavedSessionIsRenewedAndEndsWhenTheServerNoLongerKnowsIt() throws Exception {
		signedIn();
		String saved = prefs.getString("token", "");
		schoolserver.Request alerts = server.last("showDynamicAlerts");
		open(NewMainActivity.class, new Intent(app, NewMainActivity.class));
		// the home tab asks for the reminders once the profile is stored
		waitUntil(() -> server.last("showDynamicAlerts") != alerts);
		assertEquals(saved, server.last("refreshAppToken").get("ori_token"));
		String renewed = prefs.getString("token", "");
		assertTrue(server.last("queryUserInfo").cookie.contains("APPCTTICKET=" + renewed));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		letRequestsEnd();
		closeScreens();
		screens.clear();
		// the server ends the session (a login elsewhere): the next start is sent back to the login
		server.store.delete("login_sessions", "token", renewed);
		shadowOf(app).clearNextStartedActivities();
		NewMainActivity main = open(NewMainActivity.class, new Intent(app, NewMainActivity.class));
		Intent restart = nextScreen();
		assertEquals(AppStartActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs.getString("username", ""));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aStoredPasswordThatBreaksTheServersRulesMustBeChanged() throws Exception {
		signedIn();
		// the school's rules now ask for ten characters at least
		JSONObject rules = server.store.record("login_password_rules");
		JSONObject before = new JSONObject(rules.toString());
		try {
			rules.put("public_passwd_power_1", "^.{10,}$").put("public_passwd_power_2", "^.{10,}$");
			open(NewMainActivity.class, new Intent(app, NewMainActivity.class));
			Intent next = nextScreen();
			assertEquals(UpdatePwdActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(next.getBooleanExtra("isForce", false));
		} finally {
			rules.put("public_passwd_power_1", before.get("public_passwd_power_1")).put("public_passwd_power_2", before.get("public_passwd_power_2"));
		}
	}
}
