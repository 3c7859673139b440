/*
 * Robolectric tests of the new-student check-in flows: tuition and green-channel payment, profile
 * completion, travel companions, ID photo upload, exam-number sign-in with its QR code, and a
 * parent's account recovery. Most tests reach a screen through the home menu. payScreen instead
 * builds the tuition screen directly from extras that set the role and the amount due. Results the
 * app would get from other screens, such as a picked place, a chosen photo or a crop, are handed
 * in with receiveResult. Each test then checks the requests and the rows the test server stored.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.IM.activity.ConstactDetailActivity;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.fragment.NewPlayGroundToActivityUtil;
import com.valnorix.cplusschool.activity.LocalSelectActivity;
import com.valnorix.cplusschool.newstudent.NewStudentLoginActivity;
import com.valnorix.cplusschool.parentApp.ParentBackAccountAndPwdActivity;
import com.valnorix.cplusschool.parentApp.ParentResetPwdActivity;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class NewStudentCheckInTest extends AppTestBase {

    /**
     * Builds the tuition screen for the seeded ID number with the given type and amount due,
     * setting both the paid amount and the loan to zero. It waits until the student's name
     * appears, so the screen's own load has finished before the test types. The tests use type 8
     * to record a payment, 9 to review and 1 for the student's own application.
     */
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
        // A due amount of 5000.0 is shown with two decimals as 5000.00.
        assertEquals("5000.00", ((TextView) screen.findViewById(R.id.tv_zje)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_sjzje)).setText("5000");
        // Entering 5000 against 5000 due leaves arrears of 5000 − 5000 − 0 = 0, and this field
        // shows "0" without decimals.
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_qianfei)).getText().toString());
        assertTrue(screen.findViewById(R.id.tv_submit).getHeight() > 0);
        screen.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> server.last("changeStuoweState") != null);
        // The paid amount is sent as a double's string form, 5000.0, not as the text typed.
        assertEquals("5000.0", server.last("changeStuoweState").get("sjxf"));
        // The server updates the student row after answering, so the stored amount is polled
        // rather than read once.
        waitUntil(() -> server.store.first("newstu_students", "yhbh", "20230001").optDouble("sjxf") == 5000);
    }

    @Test
    public void aLoneDecimalPointInTheAmountsCountsAsNothing() throws Exception {
        Activity screen = payScreen(8, 5000);
        ((EditText) screen.findViewById(R.id.et_sjzje)).setText(".");
        ((EditText) screen.findViewById(R.id.et_ybzxdk)).setText(".");
        // A lone "." in either amount counts as zero, so arrears stay 5000 − 0 − 0 = 5000.00
        // instead of the parse failing.
        assertEquals("5000.00", ((TextView) screen.findViewById(R.id.tv_qianfei)).getText().toString());
    }

    @Test
    public void reviewerRejectsAPendingGreenChannel() throws Exception {
        // A status of 0 marks a pending green-channel request. Rejecting it sets the stored status
        // to 2, and the request's reviewer role is the screen type, 9.
        server.store.first("newstu_students", "yhbh", "20230001").put("xgstatus", 0);
        Activity screen = payScreen(9, 5000);
        screen.findViewById(R.id.tv_tuihui).performClick();
        waitUntil(() -> server.last("updateStudentLstdSh") != null
                && server.store.first("newstu_students", "yhbh", "20230001").optInt("xgstatus") == 2);
        assertEquals("9", server.last("updateStudentLstdSh").get("shr_role"));
    }

    @Test
    public void studentCompletesTheProfile() throws Exception {
        Activity screen = openFromMenu(logInToHome("20230001", "zs123456"), "完善资料", NewStudentPerfectInfoActivity.class);
        // The form is ready once the stored height, 175, fills its field.
        waitUntil(() -> "175".contentEquals(((EditText) screen.findViewById(R.id.et_height)).getText()));
        screen.findViewById(R.id.tv_home_location).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalSelectActivity.class.getName(), pick.getComponent().getClassName());
        // Hands back the place picker's answer as if LocalSelectActivity had returned a code and a
        // readable name.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("code", "37-3701-370102").putExtra("name", "山东省-济南市-历下区"));
        ((EditText) screen.findViewById(R.id.et_detail_address)).setText("文化东路1号");
        screen.findViewById(R.id.tv_next).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.last("updateNewStudentsInfo") != null
                && "文化东路1号".equals(server.store.first("newstu_students", "yhbh", "20230001").optString("xxdz")));
        // The address is sent as the picked code, not the readable name.
        assertEquals("37-3701-370102", server.last("updateNewStudentsInfo").get("addr"));
    }

    @Test
    public void studentRegistersATravelCompanionRequest() {
        // 新生同行 opens the request form for a student without a request
        Activity screen = openFromMenu(logInToHome("20230001", "zs123456"), "新生同行", NewStudentCompanionActivity.class);
        // Starting without a departure place only shows a toast, with no request and no new
        // screen.
        screen.findViewById(R.id.tv_start).performClick();
        assertEquals("请选择您的出发地", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_go_place).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("code", "37-3701-370103").putExtra("name", "山东省-济南市-市中区"));
        screen.findViewById(R.id.tv_start).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(NewStudentCompanionSearchActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JSONObject trip = server.store.first("newstu_companions", "userid", "20230001");
        // Only the last segment of the picked code, 370103 from 37-3701-370103, is stored as the
        // place.
        assertEquals("370103", trip.optString("place"));
        // The stored request spans 3600 between its start and end times.
        assertEquals(3600, trip.optLong("endtime") - trip.optLong("starttime"));
    }

    @Test
    public void studentSeesTheMatchedCompanionAndOpensTheChat() {
        // and the matched companion for one with a request
        Activity screen = openFromMenu(logInToHome("20230002", "ls20230002"), "新生同行", NewStudentCompanionSearchActivity.class);
        waitUntil(() -> screen.findViewById(R.id.ll_person).getVisibility() == android.view.View.VISIBLE);
        assertEquals("王芳", ((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString());
        screen.findViewById(R.id.ll_person).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConstactDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent addresses the matched student by a JID built from the student number.
        assertEquals("cloudtop_20230003@cplusschool.test", chat.getStringExtra("userJid"));
    }

    @Test
    public void studentAppliesForTheGreenChannel() throws Exception {
        logInToHome("20230001", "zs123456");
        // A status of -1 lets the student apply, and a successful application sets it to 0, the
        // pending state.
        server.store.first("newstu_students", "yhbh", "20230001").put("xgstatus", -1);
        Activity screen = payScreen(1, 5000);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.tv_submit).getVisibility());
        screen.findViewById(R.id.tv_submit).performClick();
        AlertDialog greenChannel = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        greenChannel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result arrives as a second alert dialog, so the wait also checks that the latest
        // dialog is no longer the confirmation.
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() != greenChannel && "绿色通道申请已提交，请等待审核"
                .contentEquals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage()));
        assertEquals(0, server.store.first("newstu_students", "yhbh", "20230001").optInt("xgstatus"));
        // The application sends the total due as 5000.00, two decimals, unlike the tuition
        // payment's 5000.0.
        assertEquals("5000.00", server.last("addStudentLstd").get("hjje"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void studentUploadsTheIdPhoto() throws Exception {
        // The photo screen needs external storage reported as mounted before it can write its
        // files.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity screen = openFromMenu(logInToHome("20230001", "zs123456"), "新生照片采集", NewStudentPhotoCollectionActivity.class);
        waitUntil(() -> ((TextView) screen.findViewById(R.id.tv_photo_msg)).getText().length() > 0);
        screen.findViewById(R.id.iv_photo_collection).performClick();
        Intent select = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), select.getComponent().getClassName());
        // the gallery answers with a photo, the crop screen writes its output
        Bitmap bitmap = Bitmap.createBitmap(40, 55, Bitmap.Config.ARGB_8888);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "idphoto.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imgList", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop intent names its output file in EXTRA_OUTPUT, and the test writes the cropped
        // image there itself.
        Uri cropped = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Keeping the previous upload request lets the wait detect the new one by identity.
        schoolserver.Request before = server.last("upload_image.php");
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitUntil(() -> server.last("upload_image.php") != before);
        // Lets the upload's answer finish before pressing submit, so the submit uses the uploaded
        // URL.
        letRequestsEnd();
        screen.findViewById(R.id.tv_upload_photo).performClick();
        waitUntil(screen::isFinishing);
        String url = server.store.first("newstu_students", "yhbh", "20230001").optString("photo");
        // The stored photo URL ends in the key the server filed the upload under, taken after the
        // last slash.
        assertTrue(url, server.store.uploads.containsKey(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void bindPhonePromptShowsTheServersText() {
        Activity screen = Robolectric.buildActivity(NewStudentWelBindPhoneActivity.class).setup().get();
        // The reminder text comes from the server, so it is empty until that answer arrives.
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
        ((EditText) screen.findViewById(R.id.et_id_card)).setText("01011234");
        screen.findViewById(R.id.tv_login).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void newStudentShowsTheExamNumberAsAQrCode() throws Exception {
        Activity login = Robolectric.buildActivity(NewStudentLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_admission)).setText("23370102150001");
        ((EditText) login.findViewById(R.id.et_id_card)).setText("01011234");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        // A bare Activity hosts the function launcher, so the QR screen can be opened as the home
        // screen would open function 65.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionBean qrCode = new FunctionBean();
        qrCode.setAi_id(65);
        qrCode.setAi_name("我的二维码");
        new NewPlayGroundToActivityUtil(home).openFunction(true, qrCode);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MyQRCodeActivity.class.getName(), opened.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(MyQRCodeActivity.class, opened).setup().get();
        assertEquals("我的二维码", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // the helper's scanner reads the number from the code
        Bitmap code = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) screen.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // ZXing binarizes and decodes the shown code, so the assertion checks the encoded content
        // rather than the image.
        assertEquals("23370102150001", new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
    }

    @Test
    public void parentRecoversTheAccount() {
        Activity screen = Robolectric.buildActivity(ParentBackAccountAndPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.stu_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.parent_cardno)).setText("370102197001011231");
        // The account lookup is asynchronous, so the wait polls until the reset screen's intent is
        // recorded.
        screen.findViewById(R.id.parent_next_btn).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ParentResetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zhangfu", next.getStringExtra("pi_user"));
    }
}
