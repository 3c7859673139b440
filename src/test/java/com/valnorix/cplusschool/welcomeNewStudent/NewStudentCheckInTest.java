package com.valnorix.cplusschool.welcomeNewStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.LocalSelectActivity;
import com.valnorix.cplusschool.newstudent.NewStudentLoginActivity;
import com.valnorix.cplusschool.parentApp.ParentBackAccountAndPwdActivity;
import com.valnorix.cplusschool.parentApp.ParentResetPwdActivity;

import edu.cn.sdutcmCSchool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NewStudentCheckInTest extends AppTestBase {

    private Activity payScreen(int type, double due) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewStudentPayTuitionActivity.class)
                .putExtra("newStudentNum", "370102200501011234").putExtra("mType", type)
                .putExtra("yjxf", due).putExtra("sjjf", 0d).putExtra("dk", 0d);
        final Activity screen = Robolectric.buildActivity(NewStudentPayTuitionActivity.class, intent).setup().get();
        waitUntil(() -> "张三".contentEquals(((TextView) screen.findViewById(R.id.tv_name)).getText()));
        return screen;
    }

    @Test
    public void financeRecordsTheTuitionPaid() throws Exception {
        Activity screen = payScreen(8, 5000);
        assertEquals("5000.00", ((TextView) screen.findViewById(R.id.tv_zje)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_sjzje)).setText("5000");
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_qianfei)).getText().toString());
        screen.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> server.last("changeStuoweState") != null);
        assertEquals("5000.0", server.last("changeStuoweState").get("sjxf"));
        waitUntil(() -> server.store.first("newstu_students", "yhbh", "20230001").optDouble("sjxf") == 5000);
    }

    @Test
    public void reviewerRejectsAPendingGreenChannel() throws Exception {
        server.store.first("newstu_students", "yhbh", "20230001").put("xgstatus", 0);
        Activity screen = payScreen(9, 5000);
        screen.findViewById(R.id.tv_tuihui).performClick();
        waitUntil(() -> server.store.first("newstu_students", "yhbh", "20230001").optInt("xgstatus") == 2);
        assertEquals("9", server.last("updateStudentLstdSh").get("shr_role"));
    }

    @Test
    public void studentCompletesTheProfile() throws Exception {
        new SharePreferenceUtils(RuntimeEnvironment.getApplication()).put("ROLE_ID", "20230001");
        Activity screen = Robolectric.buildActivity(NewStudentPerfectInfoActivity.class).setup().get();
        waitUntil(() -> "175".contentEquals(((EditText) screen.findViewById(R.id.et_height)).getText()));
        screen.findViewById(R.id.tv_home_location).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("code", "37-3701-370102").putExtra("name", "山东省-济南市-历下区"));
        ((EditText) screen.findViewById(R.id.et_detail_address)).setText("文化东路1号");
        screen.findViewById(R.id.tv_next).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "文化东路1号".equals(server.store.first("newstu_students", "yhbh", "20230001").optString("xxdz")));
        assertEquals("37-3701-370102", server.last("updateNewStudentsInfo").get("addr"));
    }

    @Test
    public void bindPhonePromptShowsTheServersText() {
        Activity screen = Robolectric.buildActivity(NewStudentWelBindPhoneActivity.class).setup().get();
        waitUntil(() -> ((TextView) screen.findViewById(R.id.tv_remind)).getText().length() > 0);
        screen.findViewById(R.id.tv_skip).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reportSuccessPageShowsItsTitle() {
        Activity screen = Robolectric.buildActivity(NewStudentReportSuccessActivity.class).setup().get();
        assertEquals("报到成功", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void newStudentSignsInWithExamNumber() {
        Activity screen = Robolectric.buildActivity(NewStudentLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_admission)).setText("23370102150001");
        ((EditText) screen.findViewById(R.id.et_id_card)).setText("999999");
        screen.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.et_id_card)).setText("011234");
        screen.findViewById(R.id.tv_login).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void parentRecoversTheAccount() {
        Activity screen = Robolectric.buildActivity(ParentBackAccountAndPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.stu_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.parent_cardno)).setText("370102197001011231");
        screen.findViewById(R.id.parent_next_btn).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ParentResetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zhangfu", next.getStringExtra("pi_user"));
    }
}
