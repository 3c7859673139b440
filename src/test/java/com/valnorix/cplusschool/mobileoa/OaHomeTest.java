/*
 * Checks the OA home screen for two teachers: the tile grid with its waiting badge, the flow
 * sections each may see, and where the first tile leads. `openOa` waits until both lists are
 * filled before any assert.
 */
package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import edu.cn.sdutcmCSchool.R;

public class OaHomeTest extends OaTestBase {

	@Test
	public void homeShowsTilesWithTheWaitingBadgeAndSectionsAndOpensMyForms() {
		MobileOfficeMainActivity oa = openOa(home);
		GridView tiles = oa.findViewById(R.id.hlv_function);
		ListView sections = oa.findViewById(R.id.lv_function);
		assertEquals(5, tiles.getAdapter().getCount());
		// The tile request names the signed-in user as `in_yhbh`.
		assertEquals("T1001", server.last("getIndexQx").get("in_yhbh"));
		TextView waiting = tiles.getAdapter().getView(1, null, tiles).findViewById(R.id.tv_msg_num);
		// The expected badge is counted from the store: forms whose approver is T1001 and whose
		// `oi_state` is neither 2 nor 4. For example, three such forms in states 3, 2 and 3 give
		// "2".
		int mine = 0;
		for (org.json.JSONObject form : server.store.where("oa_forms", "spyhbh", "T1001")) {
			mine += form.optInt("oi_state") != 2 && form.optInt("oi_state") != 4 ? 1 : 0;
		}
		assertEquals(String.valueOf(mine), waiting.getText().toString());
		assertEquals(2, sections.getAdapter().getCount());

		// Tile 0 opens the teacher's own forms, passing `index` 0; -1 is the fallback so a missing
		// extra fails the assert.
		tiles.performItemClick(null, 0, 0);
		Intent next = shadowOf(oa).getNextStartedActivity();
		assertEquals(MyMobileOfficeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("index", -1));
	}

	@Test
	public void aTeacherOfAnotherDepartmentSeesOnlyTheFlowsOpenToThem() {
		// Signs in as a second teacher and replaces the home screen set up by the base class; the
		// section request carries that teacher's id as `zgh`.
		ListView sections = openOa(logInToHome("T1003", "zls123456")).findViewById(R.id.lv_function);
		assertEquals("T1003", server.last("getUserQx").get("zgh"));
		// the room booking is for 教务处's staff: its section is left out
		assertEquals(1, sections.getAdapter().getCount());
	}
}
