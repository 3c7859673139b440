// Stand-in for the school's servers: campus buses (bus_lines, their bus_stations in order, each with its
// distance from the one before in km, and bus_vehicles driving round their line at a speed in km per
// minute, so where a bus is follows from the time of day), the buildings marked on the campus map
// (bus_map_points) and the rankings: canteen windows by meals paid, classes by their average score, both
// over the records of the last week, month, term (120 days) or year (bus_canteen_consumes,
// bus_class_scores; each record says how many days ago it was).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class BusCommands {
	private static final int[] PERIOD_DAYS = {7, 30, 120, 365};

	private BusCommands() {
	}

	static void register(SchoolServer server) {
		server.add("getAllBusLines", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject line : store.where("bus_lines", "schoolCode", request.get("schoolCode"))) {
				if (line.optString("name").contains(request.get("searchText").trim())) {
					rows.put(new JSONObject().put("id", line.getInt("id")).put("name", line.getString("name")));
				}
			}
			return SchoolServer.ok(rows);
		});
		// a line's stations, first and last bus and the line of the other direction
		server.add("getBusStateInfo", (request, store) -> {
			JSONObject line = store.first("bus_lines", "id", request.get("devicegroupId"));
			JSONArray rows = new JSONArray();
			if (line == null) {
				return SchoolServer.ok(rows);
			}
			List<JSONObject> stations = stations(store, line.getString("id"));
			double[] at = distances(stations);
			double total = at[at.length - 1];
			for (int i = 0; i < stations.size(); i++) {
				JSONObject s = stations.get(i);
				rows.put(new JSONObject().put("id", s.get("id")).put("groupId", s.get("groupId"))
						.put("longitude", s.get("longitude")).put("latitude", s.get("latitude"))
						.put("sitename", s.get("sitename")).put("sortNum", s.get("sortNum"))
						.put("disEndLength", km(total - at[i])).put("isStart", i == 0 ? "1" : "0")
						.put("isEnd", i == stations.size() - 1 ? "1" : "0").put("stationAway", s.get("stationAway")));
			}
			JSONObject answer = SchoolServer.ok(rows);
			answer.put("reverse", line.optString("reverse"));
			answer.put("info", new JSONObject().put("first", line.optString("first")).put("end", line.optString("end"))
					.put("lineName", line.optString("name")));
			return answer;
		});
		// where the line's buses are now: the station each goes to next, how far and how long to it and to the end
		server.add("getBusLocation", (request, store) -> {
			String group = request.get("deviceGroupId");
			List<JSONObject> stations = stations(store, group);
			JSONArray rows = new JSONArray();
			if (stations.size() < 2) {
				return SchoolServer.ok(rows);
			}
			double[] at = distances(stations);
			double total = at[at.length - 1];
			double minutes = LocalTime.now().toSecondOfDay() / 60.0;
			for (JSONObject bus : store.where("bus_vehicles", "groupId", group)) {
				double speed = bus.getDouble("speed");
				double position = (bus.getDouble("offset") + speed * minutes) % total;
				int next = 1;
				while (next < at.length - 1 && at[next] <= position) {
					next++;
				}
				double toNext = at[next] - position;
				rows.put(new JSONObject().put("deviceNum", bus.get("deviceNum")).put("trip", bus.get("trip"))
						.put("showBus", 1).put("sortNum", stations.get(next).get("sortNum"))
						.put("nextStationName", stations.get(next).get("sitename"))
						.put("disnextlength", km(toNext))
						.put("disnexttim", toNext < 0.01 ? "-2" : String.valueOf((int) Math.ceil(toNext / speed)))
						.put("disendlength", km(total - position))
						.put("disendtim", String.valueOf((int) Math.ceil((total - position) / speed))));
			}
			return SchoolServer.ok(rows);
		});
		server.add("showMapAnnotationInfo", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject point : store.where("bus_map_points", "type", request.get("type"))) {
				rows.put(new JSONObject().put("MAINAME", point.get("MAINAME"))
						.put("MAILATITUDE", point.get("MAILATITUDE")).put("MAILONGITUDE", point.get("MAILONGITUDE")));
			}
			return SchoolServer.ok(rows);
		});
		// canteen windows by meals paid in the period, most first
		server.add("windowConsumeRankingList", (request, store) -> {
			JSONArray rows = new JSONArray();
			for (Map.Entry<String, double[]> window : ranked(store, "bus_canteen_consumes", "wname", "count",
					request.getInt("status", 1), false)) {
				rows.put(new JSONObject().put("wname", window.getKey()).put("count", (long) window.getValue()[0]));
			}
			return SchoolServer.ok(rows);
		});
		// classes by their average score in the period, best first, one page
		server.add("styleOfStudyRankingList", (request, store) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (Map.Entry<String, double[]> klass : ranked(store, "bus_class_scores", "bjm", "score",
					request.getInt("status", 1), true)) {
				double[] sum = klass.getValue();
				rows.add(new JSONObject().put("pm", rows.size() + 1).put("bjm", klass.getKey())
						.put("jf", String.format(Locale.US, "%.1f", sum[0] / sum[1])));
			}
			return SchoolServer.ok(Store.page(rows, request.getInt("page", 1), request.getInt("pageCount", 10)));
		});
	}

	private static List<JSONObject> stations(Store store, String group) {
		List<JSONObject> stations = store.where("bus_stations", "groupId", group);
		stations.sort((a, b) -> Integer.compare(a.optInt("sortNum"), b.optInt("sortNum")));
		return stations;
	}

	/** Each station's distance from the first, in km. */
	private static double[] distances(List<JSONObject> stations) {
		double[] at = new double[stations.size()];
		double sum = 0;
		for (int i = 0; i < at.length; i++) {
			sum += stations.get(i).optDouble("stationAway", 0);
			at[i] = sum;
		}
		return at;
	}

	private static double km(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/** Sum and count of the value per name over the records of the period (status 1-4), the largest sum
	 *  (or average) first. */
	private static List<Map.Entry<String, double[]>> ranked(Store store, String table, String name, String value,
			int status, boolean average) throws JSONException {
		int days = PERIOD_DAYS[Math.max(1, Math.min(4, status)) - 1];
		Map<String, double[]> sums = new TreeMap<>();
		JSONArray all = store.table(table);
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (row.optInt("daysAgo") < days) {
				double[] sum = sums.computeIfAbsent(row.getString(name), k -> new double[2]);
				sum[0] += row.getDouble(value);
				sum[1]++;
			}
		}
		List<Map.Entry<String, double[]>> rows = new ArrayList<>(sums.entrySet());
		rows.sort((a, b) -> Double.compare(average ? b.getValue()[0] / b.getValue()[1] : b.getValue()[0],
				average ? a.getValue()[0] / a.getValue()[1] : a.getValue()[0]));
		return rows;
	}
}
