package com.valnorix.cplusschool.convenientrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.AppTestBase;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import edu.cn.sdutcmCSchool.R;

/** The reporter's list of repair requests (home function 56). */
public class RepairListTest extends AppTestBase {

    static ConvenientRepairListActivity openList(String user) {
        new SharePreferenceUtils(RuntimeEnvironment.getApplication()).put("ROLE_ID", user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvenientRepairListActivity.class);
        intent.putExtra("functionName", "随手拍修");
        ConvenientRepairListActivity list = Robolectric.buildActivity(ConvenientRepairListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.lv_repair_list);
        waitUntil(() -> server.last("getMyRepairAll") != null && rows.getAdapter().getCount() > 0);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyRequestsWithTheirState() {
        ConvenientRepairListActivity list = openList("20230001");
        ListView rows = list.findViewById(R.id.lv_repair_list);
        assertEquals("随手拍修", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("20230001", server.last("getMyRepairAll").get("login_yhbh"));
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("卫生间水龙头一直漏水", text(first, R.id.tv_repair_content));
        assertEquals("待处理", text(first, R.id.tv_repair_state));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_repair_delete).getVisibility());
        View done = rows.getAdapter().getView(1, null, rows);
        assertEquals("已完成", text(done, R.id.tv_repair_state));
        assertEquals("门锁已更换", text(done, R.id.tv_repair_replay_content));
        // a student is no repair manager: no manage entry
        assertEquals(View.GONE, list.findViewById(R.id.ll_manage).getVisibility());
    }
}
