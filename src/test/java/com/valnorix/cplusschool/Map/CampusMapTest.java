/*
 * Tests the campus map screens: the weather page opened through the map's next button, and the
 * walking route drawn after a tap on the map. The route test reads the device location, taps a
 * pixel offset from that location's screen point, and waits for exactly one polyline. It then
 * checks the route's ends and markers. A second tap in the opposite direction must replace the
 * route rather than add a new one.
 */
package com.valnorix.cplusschool.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.c;
import com.valnorix.cplusschool.leaveSchool.AwayTestBase;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import edu.cn.sdutcmCSchool.R;

/** The campus map (home function 15): the walking route to a tapped place, the campus weather. */
public class CampusMapTest extends AwayTestBase {

	/** Taps the map at the pixel. */
	public static void tapMap(MapView map, float x, float y) {
		// Only an ACTION_UP is dispatched, with the down time equal to the event time.
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void showsTheCampusWeather() {
		LocationSourceActivity map = home("20230001", "zs123456", "校园导航", LocationSourceActivity.class);
		map.findViewById(R.id.tv_next).performClick();
		WeatherSearchActivity weather = next(map, WeatherSearchActivity.class);
		// The forecast text is the one awaited; the other fields are read only after it is filled.
		waitUntil(() -> text(weather, R.id.forecast).length() > 0);
		assertEquals("晴", text(weather, R.id.weather));
		assertEquals("22°", text(weather, R.id.temp));
		assertEquals("东南风     3级", text(weather, R.id.wind));
		assertEquals("湿度         45%", text(weather, R.id.humidity));
		String days = text(weather, R.id.forecast);
		// The forecast starts with today's date, formatted yyyy-MM-dd in the China locale.
		assertTrue(days, days.startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())));
		assertTrue(days, days.contains("晴24°/13°") && days.contains("多云21°/12°"));
	}

	@Test
	public void drawsTheWalkingRouteToTheTappedPlace() {
		LocationSourceActivity screen = home("20230001", "zs123456", "校园导航", LocationSourceActivity.class);
		MapView view = screen.findViewById(R.id.map_location);
		com.amap.api.maps2d.a map = view.getMap();
		// getMyLocation stays null until the first fix arrives.
		waitUntil(() -> map.getMyLocation() != null);
		LatLng own = map.getMyLocation();
		assertEquals(36.66, own.latitude, 1e-9);

		PointF at = map.toScreen(own);
		// Screen y grows downward, so +40 x and -60 y point north-east; hence the target's
		// latitude and longitude both exceed the start's.
		tapMap(view, at.x + 40, at.y - 60);
		waitUntil(() -> map.getPolylines().size() == 1);
		List<LatLng> line = map.getPolylines().get(0).getPoints();
		assertEquals(own.latitude, line.get(0).latitude, 1e-9);
		LatLng target = line.get(line.size() - 1);
		assertTrue(target.latitude > own.latitude && target.longitude > own.longitude);
		// start, end and a marker per step (north, then east)
		assertEquals(4, map.getMarkers().size());
		assertTrue(map.getMarkers().get(0).getTitle().startsWith("方向:北"));

		// a second tap replaces the route
		c first = map.getPolylines().get(0);
		PointF now = map.toScreen(own);
		// The opposite offset points south-west, so the first step's title changes to south.
		tapMap(view, now.x - 40, now.y + 60);
		// Together, size 1 and a different reference show the old route was removed and not kept
		// beside the new one.
		waitUntil(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0) != first);
		assertEquals(4, map.getMarkers().size());
		assertTrue(map.getMarkers().get(0).getTitle().startsWith("方向:南"));
	}
}
