/*
 * Tests for the reporter's request list, plus helpers the other repair tests reuse. openList signs
 * in, opens the list from the home menu and waits until the list request has been answered, either
 * with rows or with the empty view. manage builds on openList by tapping the manage entry and
 * building whatever screen it starts. Tests that need a request in a known state copy a seeded
 * ticket under a fresh id and reporter, so that row is the one they act on. Checks go both to the
 * views and to the server, whose store and last requests show what the app sent.
 */
package com.valnorix.cplusschool.convenientrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImageDetailFragment;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.convenientrepair.manager.activity.ConvenientRepairManagerMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import edu.cn.sdutcmCSchool.R;

/** The reporter's list of repair requests (home function 56): list, withdraw, enter management. */
public class RepairListTest extends AppTestBase {

    /** The user signs in and opens 便捷报修 from the menu: the list of the user's requests, loaded. */
    static ConvenientRepairListActivity openList(String account, String password) {
        // Sign-in and menu navigation come from AppTestBase; the returned list activity is already
        // set up.
        ConvenientRepairListActivity list = openFromMenu(logInToHome(account, password), "便捷报修", ConvenientRepairListActivity.class);
        ListView rows = list.findViewById(R.id.lv_repair_list);
        // Waiting for the request alone would race the adapter update, so the wait also needs rows
        // or the visible no-data view.
        waitUntil(() -> server.last("getMyRepairAll") != null
                && (rows.getAdapter().getCount() > 0 || list.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE));
        return list;
    }

    /** The manager signs in, opens the list and taps 管理, which signs in on the repair server; the screen it opens. */
    static <T extends android.app.Activity> T manage(String account, String password, Class<T> screen) {
        ConvenientRepairListActivity list = openList(account, password);
        list.findViewById(R.id.ll_manage).performClick();
        // The manage tap first checks with the repair server, so an activity is started only after
        // that answer; peek leaves the Intent in place for getNextStartedActivity below.
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The activity class comes from the caller, who must pass the screen this account's manage
        // entry opens.
        return Robolectric.buildActivity(screen, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of the request with the text (other tests may add requests above it). */
    static View rowOf(ListView rows, String content) {
        // Rows are built through the adapter one by one rather than read off the screen, so rows
        // outside the visible area are found too.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (content.equals(text(row, R.id.tv_repair_content))) {
                return row;
            }
        }
        // A missing row fails the test with its content instead of returning null.
        throw new AssertionError("no row " + content);
    }

    @Test
    public void listsMyRequestsWithTheirState() {
        ConvenientRepairListActivity list = openList("20230001", "zs123456");
        ListView rows = list.findViewById(R.id.lv_repair_list);
        assertEquals("便捷报修", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // The list request carries the signed-in account as login_yhbh.
        assertEquals("20230001", server.last("getMyRepairAll").get("login_yhbh"));
        View first = rowOf(rows, "卫生间水龙头一直漏水");
        assertEquals("待处理", text(first, R.id.tv_repair_state));
        // A pending request offers the delete button.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_repair_delete).getVisibility());
        View done = rowOf(rows, "教室门锁坏了");
        assertEquals("已完成", text(done, R.id.tv_repair_state));
        assertEquals("门锁已更换", text(done, R.id.tv_repair_replay_content));
        // a student is no repair manager: no manage entry
        assertEquals(View.GONE, list.findViewById(R.id.ll_manage).getVisibility());
    }

    @Test
    public void withdrawsAPendingRequest() throws Exception {
        // A copy of ticket 1001 for a reporter with no other request, so row 0 is this one and
        // withdrawing it empties the list.
        server.store.insert("repair_tickets", new JSONObject(server.store.first("repair_tickets", "ri_id", "1001").toString())
                .put("ri_id", "1901").put("reporter", "20230004"));
        ConvenientRepairListActivity list = openList("20230004", "ln123456");
        ListView rows = list.findViewById(R.id.lv_repair_list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_repair_delete).performClick();
        // Confirms in the dialog that the delete tap opened.
        RepairScreens.tapInDialog("撤销");
        // The list reloads after the server deletes the ticket; zero rows means the reload has
        // been shown.
        waitUntil(() -> rows.getAdapter().getCount() == 0);
        assertEquals("1901", server.last("delRepairInfoById").get("ri_id"));
        // The ticket is gone from the store, not only from the view.
        assertNull(server.store.first("repair_tickets", "ri_id", "1901"));
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_nodata).getVisibility());
    }

    @Test
    public void evaluatesAFinishedRequestOnce() throws Exception {
        // A copy of ticket 1002, which is finished, so its row offers evaluation.
        server.store.insert("repair_tickets", new JSONObject(server.store.first("repair_tickets", "ri_id", "1002").toString())
                .put("ri_id", "1903").put("reporter", "20230011"));
        ConvenientRepairListActivity list = openList("20230011", "zl123456");
        ListView rows = list.findViewById(R.id.lv_repair_list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_repair_evaluate).performClick();
        Intent toEvaluate = shadowOf(list).getNextStartedActivity();
        assertEquals(ConvenientRepairEvaluateActivity.class.getName(), toEvaluate.getComponent().getClassName());
        ConvenientRepairEvaluateActivity evaluate = Robolectric.buildActivity(ConvenientRepairEvaluateActivity.class, toEvaluate).setup().get();
        ((RatingBar) evaluate.findViewById(R.id.rb_repair_score)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.et_content)).setText("修得很快");
        // Submitting sends the score and text; the screen finishes once the server accepts them.
        evaluate.findViewById(R.id.tv_submit).performClick();
        waitUntil(evaluate::isFinishing);
        // The first entry of the stored ticket's evaluate array holds what was sent.
        JSONObject given = server.store.first("repair_tickets", "ri_id", "1903").getJSONArray("evaluate").getJSONObject(0);
        assertEquals(4, given.getInt("re_score"));
        assertEquals("修得很快", given.getString("re_content"));
        // Robolectric delivers no results between activities, so the evaluation's result is handed
        // to the list by hand; the list then hides the evaluate button.
        shadowOf(list).receiveResult(toEvaluate, shadowOf(evaluate).getResultCode(), shadowOf(evaluate).getResultIntent());
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_repair_evaluate).getVisibility());
        // a second evaluation of the same request is refused
        Robolectric.buildActivity(ConvenientRepairEvaluateActivity.class, toEvaluate).setup().get().findViewById(R.id.tv_submit).performClick();
        // A second screen built from the same Intent submits without setting anything; the server
        // refuses it and the refusal shows as a toast.
        waitUntil(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPhotoOfARequestOpensFullScreen() throws Exception {
        // Two photo addresses on the test server, joined by a comma, are stored as both rii_url
        // and urls.
        String photos = "http://127.0.0.1:" + server.port() + "/files/logo.png,http://127.0.0.1:" + server.port() + "/files/advert.png";
        server.store.insert("repair_tickets", new JSONObject(server.store.first("repair_tickets", "ri_id", "1001").toString())
                .put("ri_id", "1902").put("reporter", "20230012").put("rii_url", photos).put("urls", photos));
        ConvenientRepairListActivity list = openList("20230012", "sl123456");
        ListView rows = list.findViewById(R.id.lv_repair_list);
        ViewGroup images = rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_img_list);
        // The row shows one image view per address.
        assertEquals(2, images.getChildCount());
        images.getChildAt(1).performClick();
        Intent pager = shadowOf(list).getNextStartedActivity();
        ImagePagerActivity page = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        // The indicator shows position over count: 2/2 for the second of two photos.
        assertEquals("2/2", ((TextView) page.findViewById(R.id.indicator)).getText().toString());
        // the second photo, downloaded and decoded with its orientation (the support ExifInterface)
        View shown = null;
        // The pager may also hold a fragment for the neighbouring page, so the one whose url
        // argument ends in advert.png is picked; shown stays null if none matches.
        for (android.support.v4.app.Fragment photo : page.getSupportFragmentManager().getFragments()) {
            shown = photo instanceof ImageDetailFragment && photo.getArguments().getString("url").endsWith("advert.png")
                    ? photo.getView() : shown;
        }
        SubsamplingScaleImageView image = shown.findViewById(R.id.image);
        // Decoding runs in the background; a source width above zero means the image has loaded.
        waitUntil(() -> image.getSWidth() > 0);
        assertEquals(64, image.getSWidth());
        assertEquals(40, image.getSHeight());
        // The loading view is hidden once the image has been shown.
        assertEquals(View.GONE, shown.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void aRepairManagerLogsInAgainAndOpensTheManagerScreen() throws Exception {
        // the repair server checks the password that the login keeps
        ConvenientRepairListActivity list = openList("T1001", "ls123456");
        View manage = list.findViewById(R.id.ll_manage);
        assertEquals(View.VISIBLE, manage.getVisibility());
        // once the password has been changed elsewhere, the one the app keeps is refused
        JSONObject user = server.store.first("login_users", "ROLE_ID", "T1001");
        try {
            user.put("password", "changed");
            // The last login request before the tap; a different object afterwards shows that the
            // app logged in again.
            schoolserver.Request before = server.last("login");
            manage.performClick();
            waitUntil(() -> server.last("login") != before);
            // With the refused password, no manager screen is started.
            assertNull(shadowOf(list).peekNextStartedActivity());
        } finally {
            user.put("password", "ls123456");
        }
        // Second tap, with the restored password.
        manage.performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(ConvenientRepairManagerMainActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // After the manager login, the app keeps issuper and the phone number under SJH in its
        // shared preferences.
        SharePreferenceUtils prefs = new SharePreferenceUtils(list);
        assertEquals(1, prefs.getInt("issuper", 0));
        assertEquals("13900000002", prefs.getString("SJH", ""));
    }
}
