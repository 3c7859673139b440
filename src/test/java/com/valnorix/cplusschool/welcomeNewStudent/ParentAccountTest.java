/*
 * Tests of parents' sign-in, registration and bound-phone changes against the test server. Texted
 * codes are read back from the server store's SMS table by textedCode and requestCode. Results the
 * screens save are read through the app's shared preferences. The screen helper builds any
 * activity from an intent, including one another screen started, and reachesHome opens the main
 * screen a sign-in leads to. That main screen is kept in a field, so the @After method can take it
 * through its lifecycle to destroy it. Registration runs in order across screens: student number,
 * then phone check, then the registration form.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.parentApp.ParentDuanXinLoginActivity;
import com.valnorix.cplusschool.parentApp.ParentLoginMainActivity;
import com.valnorix.cplusschool.parentApp.ParentLoginNextInfoActivity;
import com.valnorix.cplusschool.parentApp.ParentLoginNextInfoPhoneActivity;
import com.valnorix.cplusschool.parentApp.ParentLoginRegisterActivity;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Parents' accounts: SMS sign-in, registration, the bound phone. */
public class ParentAccountTest extends AppTestBase {
    /**
     * Reads the same preferences the screens write, through the application context.
     */
    private final SharePreferenceUtils prefs = new SharePreferenceUtils(RuntimeEnvironment.getApplication());

    /** The code the server texted to the phone, or null. */
    private static String textedCode(String phone) {
        // The first SMS row for the phone, so the result is null until the server has sent a code
        // to it.
        JSONObject sent = server.store.first("newstu_sms_codes", "phone", phone);
        return sent == null ? null : sent.optString("code");
    }

    /** Types the phone, asks for a code and reads the code from the phone's messages (the server's store). */
    private String requestCode(Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.phone)).setText(phone);
        screen.findViewById(R.id.getyanzhengma).performClick();
        // Waits for the code row and then for outstanding requests to end, so the screen has the
        // code answer before the test types it.
        waitUntil(() -> textedCode(phone) != null);
        letRequestsEnd();
        return textedCode(phone);
    }

    private org.robolectric.android.controller.ActivityController<NewMainActivity> home;

    /** The main screen ends with the test (its home tab keeps asking for the unread counts). */
    @org.junit.After
    public void closeHome() {
        if (home != null) {
            // Pausing, stopping and destroying in lifecycle order ends the home tab's repeated
            // unread-count requests before the next test.
            home.pause().stop().destroy();
        }
    }

    /** The main screen that a parent's sign-in opens: it loads the parent's profile and stays. */
    private NewMainActivity reachesHome(Intent main) {
        home = Robolectric.buildActivity(NewMainActivity.class, main).setup();
        // The parent's profile is loaded once the role user name preference holds the name, which
        // also shows the main screen did not bounce back to a login.
        waitUntil(() -> "张父".equals(prefs.getString("ROLE_USERNAME", "")));
        assertFalse(home.get().isFinishing());
        return home.get();
    }

    private static Activity screen(Class<? extends Activity> type, Intent intent) {
        // setClass overwrites the component and keeps the extras, so a fresh intent and an intent
        // recorded from another screen both work.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void parentSignsInWithAccountAndPassword() {
        Activity screen = screen(ParentLoginMainActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.username)).setText("zhangfu");
        ((EditText) screen.findViewById(R.id.password)).setText("zf000000");
        screen.findViewById(R.id.parent_login_btn).performClick();
        // A wrong password leaves the screen open with an error toast, and the retry on the same
        // screen succeeds.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.password)).setText("zf123456");
        screen.findViewById(R.id.parent_login_btn).performClick();
        waitUntil(screen::isFinishing);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isLogin", false));
        assertEquals("zhangfu", server.last("verifyAPPUserWithUUID").get("userid"));
        assertEquals("zhangfu", prefs.getString("username", ""));
        // Sign-in stores the parent's user name and the linked student's number.
        assertEquals("20230001", prefs.getString("pi_stuyhbh", ""));
        NewMainActivity parentsHome = reachesHome(main);
        // the parent's menu: the hot functions that every role has
        waitUntil(() -> {
            RecyclerView hot = parentsHome.findViewById(R.id.gv_pgf_function);
            // The parent's menu has three hot functions, and the adapter may not exist yet, so the
            // poll null-checks the view and its adapter.
            return hot != null && hot.getAdapter() != null && hot.getAdapter().getItemCount() == 3;
        });
        // Role type 5 is what the parent's sign-in saves.
        assertEquals(5, prefs.getInt("ROLE_TYPE", 0));
    }

    @Test
    public void newParentRegistersFromTheLoginScreenWithTheStudentsNumber() {
        Activity login = screen(ParentLoginMainActivity.class, new Intent());
        login.findViewById(R.id.tv_register).performClick();
        Activity screen = screen(ParentLoginNextInfoActivity.class, shadowOf(login).getNextStartedActivity());
        screen.findViewById(R.id.parent_next_btn).performClick();
        // An empty student number stops at a toast, and only a filled one starts the phone screen
        // with that number as the stuno extra.
        assertEquals("请输入学生学号", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.stuno)).setText("20230001");
        screen.findViewById(R.id.parent_next_btn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ParentLoginNextInfoPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20230001", next.getStringExtra("stuno"));
    }

    @Test
    public void parentSignsInWithTheTextedCode() throws Exception {
        String phone = server.store.first("newstu_parents", "pi_user", "zhangfu").getString("pi_phone");
        Activity screen = screen(ParentDuanXinLoginActivity.class, new Intent());
        String code = requestCode(screen, phone);
        ((EditText) screen.findViewById(R.id.yan_zheng_ma)).setText("000000".equals(code) ? "111111" : "000000");
        screen.findViewById(R.id.parent_login_btn).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.yan_zheng_ma)).setText(code);
        screen.findViewById(R.id.parent_login_btn).performClick();
        waitUntil(screen::isFinishing);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        reachesHome(main);
        assertEquals("zhangfu", prefs.getString("piname", ""));
        assertEquals("20230001", prefs.getString("pi_stuyhbh", ""));
    }

    @Test
    public void newParentVerifiesThePhone() throws Exception {
        Activity screen = screen(ParentLoginNextInfoPhoneActivity.class, new Intent().putExtra("stuno", "20230001"));
        // The screen's message text comes from the server, so the wait ensures its load is done
        // before the phone is typed.
        waitUntil(() -> ((TextView) screen.findViewById(R.id.parent_login_msg)).getText().length() > 0);
        // a phone that already has an account gets no code
        String taken = server.store.first("newstu_parents", "pi_user", "zhangfu").getString("pi_phone");
        ((EditText) screen.findViewById(R.id.phone)).setText(taken);
        screen.findViewById(R.id.getyanzhengma).performClick();
        // A phone already bound to an account gets a custom dialog instead of a code, so the poll
        // looks for its message view.
        waitUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            TextView message = latest == null ? null : latest.findViewById(R.id.widget_dialog_message);
            return message != null && "您的手机号已被注册请重新填写".contentEquals(message.getText());
        });
        String code = requestCode(screen, "13800000009");
        ((EditText) screen.findViewById(R.id.yan_zheng_ma)).setText(code);
        screen.findViewById(R.id.parent_phone_btn).performClick();
        // Verifying the code starts the registration form, passing on the phone and the student
        // number.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ParentLoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000009", next.getStringExtra("phone"));
        assertEquals("20230001", next.getStringExtra("stuno"));
    }

    @Test
    public void parentChangesTheBoundPhone() throws Exception {
        // 张父 has signed in on the parents' login screen
        Activity login = screen(ParentLoginMainActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.username)).setText("zhangfu");
        ((EditText) login.findViewById(R.id.password)).setText("zf123456");
        login.findViewById(R.id.parent_login_btn).performClick();
        waitUntil(login::isFinishing);
        // The mainstate extra "1" turns the phone screen into the change-phone mode with its own
        // title.
        Activity screen = screen(ParentLoginNextInfoPhoneActivity.class, new Intent().putExtra("mainstate", "1"));
        assertEquals("修改绑定手机号", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        String code = requestCode(screen, "13800000007");
        ((EditText) screen.findViewById(R.id.yan_zheng_ma)).setText(code);
        // the code was sent to another number than the one now typed
        ((EditText) screen.findViewById(R.id.phone)).setText("13800000006");
        screen.findViewById(R.id.parent_phone_btn).performClick();
        // A code requested for one number does not match a different typed number. The toast
        // appears with no wait, before any request is sent.
        assertEquals("手机号和验证码不匹配", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.phone)).setText("13800000007");
        screen.findViewById(R.id.parent_phone_btn).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A successful change updates both the server's parent row and the saved preference.
        assertEquals("13800000007", server.store.first("newstu_parents", "pi_user", "zhangfu").getString("pi_phone"));
        assertEquals("13800000007", prefs.getString("pi_phone", ""));
    }

    @Test
    public void newParentFinishesRegistrationAndIsSignedIn() throws Exception {
        // the phone was verified on the screen before (newParentVerifiesThePhone)
        server.store.insert("newstu_verified_phones", new JSONObject().put("phone", "13800000008"));
        Activity screen = screen(ParentLoginRegisterActivity.class,
                new Intent().putExtra("phone", "13800000008").putExtra("stuno", "20230001"));
        RecyclerView relationships = screen.findViewById(R.id.gridviewid);
        // The relationship choices load asynchronously, so the wait is for the holder at position
        // 1 to exist before it can be clicked.
        waitUntil(() -> relationships.findViewHolderForAdapterPosition(1) != null);
        ((EditText) screen.findViewById(R.id.username)).setText("zhangmu");
        ((EditText) screen.findViewById(R.id.password)).setText("zm1234");
        ((EditText) screen.findViewById(R.id.repassword)).setText("zm1234");
        ((EditText) screen.findViewById(R.id.name)).setText("张母");
        ((EditText) screen.findViewById(R.id.personcard)).setText("370102197502021244");
        screen.findViewById(R.id.parent_login_zhuce).performClick();
        // Registering without a relationship stops at a toast, even with every text field filled.
        assertEquals("请选择您跟学生的关系", ShadowToast.getTextOfLatestToast());
        // Choosing position 1 selects the relationship that is later saved as dk_name.
        relationships.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.parent_login_zhuce).performClick();
        waitUntil(screen::isFinishing);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isLogin", false));
        assertEquals("zhangmu", prefs.getString("piname", ""));
        assertEquals("母亲", prefs.getString("dk_name", ""));
        // The password is saved encoded, and CryptoUtils.decode must give back the typed value.
        assertEquals("zm1234", com.valnorix.cplusschool.Utils.CryptoUtils.decode(prefs.getString("password", "")));
        assertEquals("13800000008", server.store.first("newstu_parents", "pi_user", "zhangmu").getString("pi_phone"));
    }
}
