package com.valnorix.cplusschool.SelfStudyRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.PointF;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.b;
import com.valnorix.cplusschool.leaveSchool.AwayTestBase;

import org.junit.Test;

import edu.cn.sdutcmCSchool.R;

import static com.valnorix.cplusschool.Map.CampusMapTest.tapMap;

/** Study rooms (home function 52): the occupancy history, the study buildings on the map. */
public class StudyRoomTest extends AwayTestBase {

	private static StudyHistoryListActivity history() {
		StudyMainActivity main = home("20230001", "zs123456", "自习运动", StudyMainActivity.class);
		assertEquals("自习运动", text(main, R.id.tv_title));
		main.findViewById(R.id.tv_study_history).performClick();
		return next(main, StudyHistoryListActivity.class);
	}

	@Test
	public void showsTheOccupancyHistory() {
		ListView rows = list(history(), R.id.lv_study_history_list, 4);
		assertEquals("253/", text(row(rows, 0), R.id.tv_now_number));
		assertEquals("426", text(row(rows, 0), R.id.tv_total_number));
	}

	@Test
	public void marksTheStudyBuildingsOnTheMap() {
		StudyHistoryListActivity history = history();
		click(list(history, R.id.lv_study_history_list, 4), 1);
		HeatMapActivity heat = next(history, HeatMapActivity.class);
		MapView view = heat.findViewById(R.id.map_heat);
		com.amap.api.maps2d.a map = view.getMap();
		// every building gets its numbered icon (the first one used to find no icon at all)
		waitUntil(() -> map.getMarkers().size() == 3);
		assertEquals("2", server.last("showMapAnnotationInfo").get("type"));
		b library = map.getMarkers().get(0);
		assertEquals(36.659, library.getPosition().latitude, 1e-9);

		// a tapped building shows its name instead of its number
		BitmapDescriptor numbered = library.getIcon();
		PointF at = map.toScreen(library.getPosition());
		tapMap(view, at.x, at.y - 2);
		assertNotSame(numbered, library.getIcon());
	}
}
