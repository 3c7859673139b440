/*
 * Robolectric tests that drive the repair detail screens against the test server from AppTestBase.
 * Each test signs in through the RepairListTest helpers and taps a row. It then builds the started
 * activity itself from the recorded Intent and waits for the asynchronous answer before checking
 * views. The first test follows a manager into RepairDetailMainActivity and its timeline, the
 * second follows a reporter into RepairDetailActivity, and the third reads both tabs of
 * RepairManagerMainActivity. The server's store and its last recorded request per action are
 * shared by all tests, so the first test finds ticket 1002 by id rather than by position.
 */
package com.valnorix.cplusschool.convenientrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.convenientrepair.manager.activity.ConvenientRepairManagerMainActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairDetailActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairDetailMainActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairManagerMainActivity;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairFinishAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairTimeLineAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import edu.cn.sdutcmCSchool.R;

/** A ticket's detail and processing timeline, the single-screen detail, and the older manager lists. */
public class RepairDetailTest extends AppTestBase {

    /**
     * Reads the current text of the TextView with this id; if the id names another kind of view,
     * the cast throws ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsATicketsDetailAndItsTimeline() {
        ConvenientRepairManagerMainActivity manager = RepairListTest.manage("T1001", "ls123456", ConvenientRepairManagerMainActivity.class);
        RecyclerView tickets = manager.findViewById(R.id.rlv_repair_list);
        // The list fills only after a network answer, so the scan below waits for a first row.
        waitUntil(() -> tickets.getAdapter().getItemCount() > 0);
        int done = 0;
        // Walks forward until the row whose id is 1002; the loop has no bound of its own, so if
        // that ticket is absent, get() throws IndexOutOfBoundsException once done reaches the list
        // size.
        while (!"1002".equals(((RepairFinishAdapter) tickets.getAdapter()).getData().get(done).getRi_id())) {
            done++;
        }
        RepairScreens.row(tickets, done).performClick();
        // The click only records the Intent, because Robolectric starts no activity; the test
        // builds the detail screen from it.
        Intent started = shadowOf(manager).getNextStartedActivity();
        // tTime is put on the recorded Intent before setup, so the detail screen finds it among
        // its extras as a double.
        RepairDetailMainActivity detail = Robolectric.buildActivity(RepairDetailMainActivity.class, started.putExtra("tTime", 90.0)).setup().get();
        // An empty state label means the detail answer has not been shown yet.
        waitUntil(() -> text(detail, R.id.tv_repair_state).length() > 0);
        assertEquals("教学楼A座2层 教室", text(detail, R.id.tv_repair_title));
        assertEquals("已完成", text(detail, R.id.tv_repair_state));
        // This finished ticket is expected to carry exactly one reply row.
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_repair_replay_list)).getAdapter().getCount());

        detail.findViewById(R.id.tv_total_flow).performClick();
        // Checks in_ri_id as well, so that a stale timeline request for another ticket does not
        // end the wait.
        waitUntil(() -> server.last("getTimLine") != null && "1002".equals(server.last("getTimLine").get("in_ri_id")));
        RecyclerView steps = detail.findViewById(R.id.rv_list);
        waitUntil(() -> steps.getAdapter().getItemCount() == 2);
        // Row 0 holds the newest step, where the completion entry and its total time are shown.
        View newest = RepairScreens.row(steps, 0);
        assertEquals("王主任 处理完成", ((TextView) newest.findViewById(R.id.tvAcceptStation)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.tvTotalTime)).getText().toString().startsWith("总用时"));
    }

    @Test
    public void aReportersTapOnARequestShowsItsDetail() throws Exception {
        // Copies ticket 1003 through a JSON round trip, so the seeded ticket is not changed, then
        // gives the copy its own id, reporter and content.
        server.store.insert("repair_tickets", new JSONObject(server.store.first("repair_tickets", "ri_id", "1003").toString())
                .put("ri_id", "1904").put("reporter", "20220001").put("ri_content", "走廊灯一闪一闪"));
        ConvenientRepairListActivity list = RepairListTest.openList("20220001", "zj123456");
        ListView rows = list.findViewById(R.id.lv_repair_list);
        // performItemClick needs a view; a row freshly built by the adapter is passed as the
        // clicked one.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        // The reporter's tap must lead to the single-screen detail, not the manager's one.
        assertEquals(RepairDetailActivity.class.getName(), started.getComponent().getClassName());
        RepairDetailActivity detail = Robolectric.buildActivity(RepairDetailActivity.class, started).setup().get();
        waitUntil(() -> text(detail, R.id.tv_repair_state).length() > 0);
        assertEquals("走廊灯一闪一闪", text(detail, R.id.tv_repair_des));
        assertEquals("处理中", text(detail, R.id.tv_repair_state));
        assertTrue(detail.findViewById(R.id.tv_title).isShown());
        assertEquals("维修详情", text(detail, R.id.tv_title));
        // The return arrow finishes the screen; isFinishing turns true at once, with no real
        // destroy.
        detail.findViewById(R.id.iv_return).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theOlderManagerScreenListsOpenAndHandledTickets() {
        RepairManagerMainActivity manager = RepairListTest.manage("T1002", "wzr123456", RepairManagerMainActivity.class);
        // The screen first requests the list with status 1, which feeds the open tab.
        waitUntil(() -> server.last("getInfoToAdminList") != null && "1".equals(server.last("getInfoToAdminList").get("status")));
        RecyclerView open = RepairManagerTest.listWith(manager, RepairFinishAdapter.class);
        waitUntil(() -> open.getAdapter().getItemCount() > 0);
        assertEquals(1, ((RepairFinishAdapter) open.getAdapter()).getData().get(0).getRi_status());
        manager.findViewById(R.id.tv_finished).performClick();
        // Tapping the finished tab repeats the list action with status 2.
        waitUntil(() -> "2".equals(server.last("getInfoToAdminList").get("status")));
        // The handled list is the second RecyclerView found in the window, so this depends on the
        // order RepairScreens.lists returns.
        RecyclerView handled = RepairScreens.lists(manager.getWindow().getDecorView()).get(1);
        waitUntil(() -> handled.getAdapter().getItemCount() > 0);
        // The wait above ensures rows exist, so this loop cannot pass on an empty list.
        for (RepairBean ticket : ((RepairFinishAdapter) handled.getAdapter()).getData()) {
            assertEquals(2, ticket.getRi_status());
        }
    }
}
