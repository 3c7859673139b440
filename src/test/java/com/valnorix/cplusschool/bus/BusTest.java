/*
 * Runs the campus bus screens against the test server through AwayTestBase's helpers: home takes
 * an account, password, function title and screen class and returns that screen, list waits until
 * a list holds a given row count, and row, text, click and next read and drive those screens. The
 * tests browse and search the lines, open one line's live track and bring up its drawing surface
 * by hand, and open a line's main screen by busId to check its times, stations and turning its
 * direction around. Screens built directly with a controller are paused, stopped and destroyed at
 * the end of their test.
 */
package com.valnorix.cplusschool.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.leaveSchool.AwayTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import edu.cn.sdutcmCSchool.R;
import schoolserver.Request;

/** Campus buses (home function 35): the lines, their search, one line's live track, a line's tabs. */
public class BusTest extends AwayTestBase {

	/**
	 * Every line test starts from the list once all four lines have arrived.
	 */
	private static BusListActivity lines() {
		BusListActivity screen = home("20230001", "zs123456", "校园巴士", BusListActivity.class);
		list(screen, R.id.mylist, 4);
		return screen;
	}

	@Test
	public void browsesTheLines() {
		BusListActivity screen = lines();
		assertEquals("校园巴士", text(screen, R.id.tv_title));
		ListView list = screen.findViewById(R.id.mylist);
		assertEquals("1路 东门—图书馆", text(row(list, 0), R.id.busname));
		// The lines are asked for with the school's code.
		assertEquals("sdmu", server.last("getAllBusLines").get("schoolCode"));
	}

	/** The home page's school-bus functions (8 and 9) open the lines under their name. */
	@Test
	public void theSchoolBusFunctionOpensTheLines() {
		BusListActivity screen = home("20230001", "zs123456", "校车", BusListActivity.class);
		list(screen, R.id.mylist, 4);
		assertEquals("校车", text(screen, R.id.tv_title));
	}

	@Test
	public void searchesTheLines() {
		BusListActivity list = lines();
		list.findViewById(R.id.tv_bus_serch).performClick();
		BusSearchActivity search = next(list, BusSearchActivity.class);
		EditText input = search.findViewById(R.id.et_search_content);

		// A blank search shows a toast and sends no request: the last getAllBusLines request is
		// still the very same object.
		Request asked = server.last("getAllBusLines");
		input.setText("  ");
		search.findViewById(R.id.sousuo).performClick();
		assertEquals("请您正确输入搜索信息", ShadowToast.getTextOfLatestToast());
		assertSame(asked, server.last("getAllBusLines"));

		input.setText("2路");
		search.findViewById(R.id.sousuo).performClick();
		// Searching 2路 finds two lines, and the second row is the student-flat line.
		ListView found = list(search, R.id.lv_search_bus, 2);
		assertEquals("2路 学生公寓—南门", text(row(found, 1), R.id.busname));

		input.setText("9路");
		search.findViewById(R.id.sousuo).performClick();
		// A search with no match shows the no-result view and hides the result list.
		waitUntil(() -> search.findViewById(R.id.noresult).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, found.getVisibility());
	}

	@Test
	public void tracksOneLineLive() {
		BusListActivity list = lines();
		// Tapping row 2 only queues the line's intent, so the track screen is built from it by
		// hand.
		click(list.findViewById(R.id.mylist), 2);
		Intent intent = shadowOf(list).getNextStartedActivity();
		ActivityController<NewBusActivity> controller = Robolectric.buildActivity(NewBusActivity.class, intent).setup();
		NewBusActivity track = controller.get();
		assertEquals("2路 南门—学生公寓", text(track, R.id.tv_title));
		LinearLayout parent = track.findViewById(R.id.ll_parentview);
		// The track view is added to the parent once the line's data is in, making it the only
		// child.
		waitUntil(() -> parent.getChildCount() == 1);
		// the surface comes up: the track draws and asks where the line's buses are
		SurViewTrack view = (SurViewTrack) parent.getChildAt(0);
		// Robolectric's fake surface holder never creates a surface by itself, so each registered
		// callback is told of one, as Android would do when the view comes up.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		// The location request must name device group 3, the tapped line's group, not just any
		// group.
		waitUntil(() -> server.last("getBusLocation") != null && "3".equals(server.last("getBusLocation").get("deviceGroupId")));
		assertEquals("3", server.last("getBusStateInfo").get("devicegroupId"));
		controller.pause().stop().destroy();
	}

	@Test
	public void lineShowsStationTimesAndTurnsAround() {
		// The line screen is opened straight by busId 1 and its name, without the list.
		Intent intent = new Intent(BaseApplication.getInstance(), BusMainActivity.class).putExtra("busId", 1)
				.putExtra("busName", "1路");
		ActivityController<BusMainActivity> controller = Robolectric.buildActivity(BusMainActivity.class, intent).setup();
		BusMainActivity line = controller.get();
		waitUntil(() -> "1路 东门—图书馆".equals(text(line, R.id.statename)));
		assertEquals("06:30", text(line, R.id.shoutime));
		assertEquals("21:30", text(line, R.id.motime));
		// the stations tab: the next bus of the line shows at the station it is heading for
		ListView stations = list(line, R.id.lv_site_bus_list, 4);
		// The station rows are polled until one of them shows the next bus's plate in its arrival
		// text, since the bus position arrives after the stations.
		waitUntil(() -> {
			for (int i = 0; i < 4; i++) {
				if (text(row(stations, i), R.id.tv_site_bus_arrived).contains("(鲁A100")) {
					return true;
				}
			}
			return false;
		});
		assertEquals("东门", text(row(stations, 0), R.id.tv_site_bus_name));

		// The swap button reverses the line: the title's ends change places and the state request
		// turns to group 2; a second press brings back group 1.
		line.findViewById(R.id.huhuan).performClick();
		waitUntil(() -> "1路 图书馆—东门".equals(text(line, R.id.statename)));
		assertEquals("2", server.last("getBusStateInfo").get("devicegroupId"));
		line.findViewById(R.id.huhuan).performClick();
		waitUntil(() -> "1路 东门—图书馆".equals(text(line, R.id.statename)));
		assertEquals("1", server.last("getBusStateInfo").get("devicegroupId"));
		controller.pause().stop().destroy();
	}

	/** A line whose first station has no distance given still shows its stations. */
	@Test
	public void lineWithAStationOfNoDistanceShowsItsStations() {
		// busId 4 is the line whose first station has no distance; its four stations must still be
		// listed.
		Intent intent = new Intent(BaseApplication.getInstance(), BusMainActivity.class).putExtra("busId", 4)
				.putExtra("busName", "2路");
		ActivityController<BusMainActivity> controller = Robolectric.buildActivity(BusMainActivity.class, intent).setup();
		ListView stations = list(controller.get(), R.id.lv_site_bus_list, 4);
		assertEquals("学生公寓1号楼", text(row(stations, 0), R.id.tv_site_bus_name));
		controller.pause().stop().destroy();
	}
}
