/*
 * Tests of the repair manager's main screen. A manager account goes through RepairListTest.manage,
 * and the screen is used only once both the ticket list and the first range column have loaded. A
 * test then filters, accepts, transfers, claims, phones or replies, and checks both the screen and
 * the stored ticket. listWith finds a RecyclerView by its adapter class, because several lists
 * share the window. Tickets added by one test stay in the store for the others, so tests locate
 * tickets by id or status rather than relying on a fixed list.
 */
package com.valnorix.cplusschool.convenientrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.convenientrepair.manager.activity.ConvenientRepairManagerMainActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairDetailMainActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairEvaluateActivity;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairFinishAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairRange1ListAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairRange2ListAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairStateListAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import edu.cn.sdutcmCSchool.R;

/** The repair manager's screen (李老师; the repairer 赵老师 transfers): list and filter tickets, accept, transfer or claim one, phone, reply. */
public class RepairManagerTest extends AppTestBase {

    /** A new pending ticket of a reporter, at the top of the lists. */
    static String newTicket(String id) throws Exception {
        // Copies ticket 1001 through a JSON round trip, so the seed is untouched; the current time
        // as ri_createtime is what orders the copy before older tickets.
        server.store.insert("repair_tickets", new JSONObject(server.store.first("repair_tickets", "ri_id", "1001").toString())
                .put("ri_id", id).put("reporter", "20230007").put("ri_createtime", System.currentTimeMillis()));
        return id;
    }

    static RecyclerView listWith(Activity screen, Class<?> adapter) {
        // Returns the first list whose adapter is an instance of the given class; if two lists
        // share an adapter type, the first one found wins.
        for (RecyclerView list : RepairScreens.lists(screen.getWindow().getDecorView())) {
            if (adapter.isInstance(list.getAdapter())) {
                return list;
            }
        }
        throw new AssertionError("no list of " + adapter);
    }

    private ConvenientRepairManagerMainActivity openManager(String account, String password) {
        ConvenientRepairManagerMainActivity manager = RepairListTest.manage(account, password, ConvenientRepairManagerMainActivity.class);
        RecyclerView tickets = manager.findViewById(R.id.rlv_repair_list);
        RecyclerView ranges = listWith(manager, RepairRange1ListAdapter.class);
        // The tickets and the ranges come from separate requests, so both must show rows before
        // either is touched.
        waitUntil(() -> tickets.getAdapter().getItemCount() > 0 && ranges.getAdapter().getItemCount() > 0);
        return manager;
    }

    private static RepairBean ticket(ConvenientRepairManagerMainActivity manager, int position) {
        // Reads the adapter's data rather than views, so rows outside the visible area count too.
        return ((RepairFinishAdapter) ((RecyclerView) manager.findViewById(R.id.rlv_repair_list)).getAdapter()).getData().get(position);
    }

    @Test
    public void theManagerSeesHisOwnRequests() throws Exception {
        // A copy of 1003 that keeps its reporter but gets a new id and content; it must show up
        // under the manager's own requests.
        server.store.insert("repair_tickets", new JSONObject(server.store.first("repair_tickets", "ri_id", "1003").toString())
                .put("ri_id", "1905").put("ri_content", "会议室投影仪不亮"));
        ConvenientRepairManagerMainActivity manager = openManager("T1001", "ls123456");
        manager.findViewById(R.id.iv_my_repaired).performClick();
        Intent started = shadowOf(manager).getNextStartedActivity();
        assertEquals(ConvenientRepairListActivity.class.getName(), started.getComponent().getClassName());
        ConvenientRepairListActivity mine = Robolectric.buildActivity(ConvenientRepairListActivity.class, started).setup().get();
        // The same list activity, opened from the manager screen, shows a different title.
        assertEquals("我的报修", RepairListTest.text(mine.getWindow().getDecorView(), R.id.tv_title));
        android.widget.ListView rows = mine.findViewById(R.id.lv_repair_list);
        waitUntil(() -> rows.getAdapter().getCount() > 0);
        // The list is requested for the manager's own account.
        assertEquals("T1001", server.last("getMyRepairAll").get("login_yhbh"));
        assertEquals("会议室投影仪不亮", RepairListTest.text(RepairListTest.rowOf(rows, "会议室投影仪不亮"), R.id.tv_repair_content));
    }

    @Test
    public void filtersTicketsByStateAndRange() {
        ConvenientRepairManagerMainActivity manager = openManager("T1001", "ls123456");
        View decor = manager.getWindow().getDecorView();
        RepairScreens.withText(decor, "报修状态").performClick();
        // Row 1 of the state list sends status 1, and the list reloads with it.
        RepairScreens.row(listWith(manager, RepairStateListAdapter.class), 1).performClick();
        waitUntil(() -> "1".equals(server.last("getInfoToAdminList").get("status")));
        // Seeing the request is not enough: the rows are checked only once the first one carries
        // the new status.
        waitUntil(() -> ticket(manager, 0).getRi_status() == 1);
        for (Object row : ((RepairFinishAdapter) ((RecyclerView) manager.findViewById(R.id.rlv_repair_list)).getAdapter()).getData()) {
            assertEquals(1, ((RepairBean) row).getRi_status());
        }
        // The state label now shows the chosen state; row 0 of the reopened state list is picked
        // before the range filter is set.
        RepairScreens.withText(decor, "待处理").performClick();
        RepairScreens.row(listWith(manager, RepairStateListAdapter.class), 0).performClick();
        // the range tree: 门窗维修 opens its second column, 门锁 filters
        RepairScreens.withText(decor, "报修范围").performClick();
        // The second column exists only after a first-column row has been tapped, so it is looked
        // up only after this click.
        RepairScreens.row(listWith(manager, RepairRange1ListAdapter.class), 2).performClick();
        RepairScreens.row(listWith(manager, RepairRange2ListAdapter.class), 0).performClick();
        // The chosen sub-range is sent as raid.
        waitUntil(() -> "21".equals(server.last("getInfoToAdminList").get("raid")));
        // other tests may have added tickets in this range: 1002 is among the rows shown
        waitUntil(() -> {
            // The adapter is read again on each poll, since the list may still show the rows from
            // before the filter.
            for (Object row : ((RepairFinishAdapter) ((RecyclerView) manager.findViewById(R.id.rlv_repair_list)).getAdapter()).getData()) {
                if ("1002".equals(((RepairBean) row).getRi_id())) {
                    return true;
                }
            }
            return false;
        });
        // The range label now shows the chosen sub-range.
        assertEquals("门锁", RepairScreens.withText(decor, "门锁").getText().toString());
    }

    @Test
    public void acceptsATicketUnderATypeAndClaimsAnother() throws Exception {
        String accepted = newTicket("1921");
        ConvenientRepairManagerMainActivity manager = openManager("T1001", "ls123456");
        RecyclerView tickets = manager.findViewById(R.id.rlv_repair_list);
        // The dialog's confirm button carries the platform's OK text.
        String ok = manager.getString(android.R.string.ok);
        // the types load in the background: the button opens the picker once they are there
        waitUntil(() -> {
            // A tap before the types arrive opens no dialog, so the tap is repeated on each poll
            // until the picker shows.
            RepairScreens.row(tickets, 0).findViewById(R.id.ll_btns).performClick();
            return RepairScreens.inDialog(ok) != null;
        });
        RepairScreens.tapInDialog(ok);
        // The wait covers both the accept request and the ticket's stored status change to 2.
        waitUntil(() -> server.last("editBackUpNode") != null
                && server.store.first("repair_tickets", "ri_id", accepted).optInt("ri_status") == 2);
        // Confirming the default choice sends ra_id 11.
        assertEquals("11", server.last("editBackUpNode").get("ra_id"));
        // the list reloads after the accept: that answer must not come after the next reload's
        letRequestsEnd();

        // A second ticket added after the screen has loaded; it appears only after the list
        // reloads.
        String claimed = newTicket("1922");
        tickets.getAdapter().notifyDataSetChanged();
        // The tap on iv_dis reloads the list, after which the new ticket is first.
        manager.findViewById(R.id.iv_dis).performClick();
        waitUntil(() -> claimed.equals(ticket(manager, 0).getRi_id()));
        // The claim button on that row takes the ticket for the signed-in manager.
        RepairScreens.row(tickets, 0).findViewById(R.id.tv_repair_jiedan).performClick();
        // Claiming stores the manager's account as wxybh and sets the ticket to status 2.
        waitUntil(() -> "T1001".equals(server.store.first("repair_tickets", "ri_id", claimed).optString("wxybh")));
        assertEquals(2, server.store.first("repair_tickets", "ri_id", claimed).optInt("ri_status"));
    }

    @Test
    public void transfersATicketToARepairer() throws Exception {
        String moved = newTicket("1931");
        // Signed in as the repairer account, the same row button opens a transfer instead of an
        // accept.
        ConvenientRepairManagerMainActivity manager = openManager("T1003", "zls123456");
        RepairScreens.row((RecyclerView) manager.findViewById(R.id.rlv_repair_list), 0).findViewById(R.id.ll_btns).performClick();
        String ok = manager.getString(android.R.string.ok);
        waitUntil(() -> RepairScreens.inDialog(ok) != null);
        RepairScreens.tapInDialog(ok);
        waitUntil(() -> server.last("editBackUpNode") != null
                && "T1001".equals(server.store.first("repair_tickets", "ri_id", moved).optString("wxybh")));
        // The target account is sent as curr_yhbh.
        assertEquals("T1001", server.last("editBackUpNode").get("curr_yhbh"));
    }

    @Test
    public void phonesTheReporterAndRepliesAfterTheTimeSinceTheStepBefore() throws Exception {
        // a request in hand, submitted two hours and five minutes ago
        String submitted = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(System.currentTimeMillis() - 125 * 60000));
        // Status 2 marks the ticket as in hand; its first timeline step gets the submission time,
        // formatted to the minute.
        JSONObject inHand = server.store.first("repair_tickets", "ri_id", newTicket("1941")).put("ri_status", 2);
        inHand.getJSONArray("timeline").getJSONObject(0).put("create_time", submitted);
        ConvenientRepairManagerMainActivity manager = openManager("T1001", "ls123456");
        RecyclerView tickets = manager.findViewById(R.id.rlv_repair_list);
        int open = 0;
        // The first ticket with status 2 is used, which need not be 1941; the loop has no bound
        // and throws if none is found.
        while (ticket(manager, open).getRi_status() != 2) {
            open++;
        }
        // CALL_PHONE is granted to the application before the tap that dials.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        RepairScreens.row(tickets, open).findViewById(R.id.tv_repair_phone).performClick();
        Intent call = shadowOf(manager).getNextStartedActivity();
        // The call Intent's data is a tel: URI built from the ticket's phone field.
        assertEquals("tel:" + ticket(manager, open).getSj(), call.getData().toString());

        // The id is kept so the reply can be found in the store.
        String id = ticket(manager, open).getRi_id();
        RepairScreens.row(tickets, open).findViewById(R.id.tv_liuyan).performClick();
        Intent reply = shadowOf(manager).getNextStartedActivity();
        RepairEvaluateActivity replyScreen = Robolectric.buildActivity(RepairEvaluateActivity.class, reply).setup().get();
        ((EditText) replyScreen.findViewById(R.id.et_content)).setText("明天上午处理");
        replyScreen.findViewById(R.id.tv_submit).performClick();
        waitUntil(replyScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(replyScreen).getResultCode());
        // The reply is stored in the ticket's answer array.
        assertTrue(server.store.first("repair_tickets", "ri_id", id).getJSONArray("answer").toString().contains("明天上午处理"));

        // the reply's step on the timeline takes the time since the submission, as their times show it
        RepairScreens.row(tickets, open).performClick();
        RepairDetailMainActivity detail = Robolectric.buildActivity(RepairDetailMainActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.tv_total_flow).performClick();
        // The timeline list may not exist until the flow tab has been tapped, so the wait checks
        // for the view before its rows.
        waitUntil(() -> detail.findViewById(R.id.rv_list) != null
                && ((RecyclerView) detail.findViewById(R.id.rv_list)).getAdapter().getItemCount() == 2);
        RecyclerView steps = detail.findViewById(R.id.rv_list);
        // Minutes between the submission and the time shown on the newest step; each text is
        // parsed as a local date-time after its space becomes T.
        long minutes = java.time.Duration.between(java.time.LocalDateTime.parse(submitted.replace(' ', 'T')), java.time.LocalDateTime.parse(
                RepairListTest.text(RepairScreens.row(steps, 0), R.id.tvAcceptTime).replace(' ', 'T'))).toMinutes();
        // Hours and minutes come from integer division and remainder: for example, 125 minutes
        // gives 125 / 60 = 2 and 125 % 60 = 5, so 处理用时:2小时5分.
        assertEquals("处理用时:" + minutes / 60 + "小时" + minutes % 60 + "分", RepairListTest.text(RepairScreens.row(steps, 0), R.id.tvAcceptcTime));
    }
}
