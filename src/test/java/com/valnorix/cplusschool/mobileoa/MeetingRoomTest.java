package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import edu.cn.sdutcmCSchool.R;

public class MeetingRoomTest extends OaTestBase {

	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aRoomBookingOffersTheFreeRoomsBigEnoughAndCarriesTheChoiceOn() {
		MobileOfficeNewMRReleaseActivity booking = Robolectric.buildActivity(MobileOfficeNewMRReleaseActivity.class,
				new Intent().putExtra("title", "会议室申请").putExtra("fi_id", "7")).setup().get();
		android.support.v7.widget.RecyclerView fields = booking.findViewById(R.id.elv_release_list);
		waitUntil(() -> fields.getAdapter().getItemCount() >= 4);
		booking.findViewById(R.id.tv_release_next).performClick();
		waitUntil(() -> server.last("getWeekInfo") != null && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals("30", server.last("getWeekInfo").get("in_ar_num"));
		Dialog rooms = ShadowDialog.getLatestDialog();
		ListView list = listIn(rooms.getWindow().getDecorView());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("大会议室", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		clickText(rooms.getWindow().getDecorView(), "确定");
		Intent next = shadowOf(booking).getNextStartedActivity();
		assertEquals(MobileOfficeNewMRReleasePersonInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("大会议室", ((MeetingBean) next.getSerializableExtra("meetingBean")).getAr_name());
		assertEquals("789", next.getStringExtra("ni_id"));
	}

	@Test
	public void theOlderBookingFormShowsTheFormsSections() {
		MobileOfficeMRReleaseActivity booking = Robolectric.buildActivity(MobileOfficeMRReleaseActivity.class,
				new Intent().putExtra("title", "会议室申请").putExtra("fi_id", "7")).setup().get();
		android.widget.ExpandableListView sections = booking.findViewById(R.id.elv_release_list);
		waitUntil(() -> sections.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(3, sections.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void theOlderApplicationFormListsTheFlowsFields() {
		MobileOfficeMRReleasePersonInfoActivity form = Robolectric.buildActivity(MobileOfficeMRReleasePersonInfoActivity.class,
				new Intent().putExtra("title", "请假申请").putExtra("fi_id", "5")).setup().get();
		ListView fields = form.findViewById(R.id.lv_release_list);
		waitUntil(() -> fields.getAdapter() != null && fields.getAdapter().getCount() == 1);
		assertEquals("请假申请", server.last("sendWorkFlow").get("in_title"));
	}
}
