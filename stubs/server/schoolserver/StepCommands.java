// Stand-in for the school's servers: steps (Pedometer) — uploads per day, rankings, likes, barrage messages, background photos.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Tables: step_days (umi_id, userid, date, steps, calorie; seeded with daysAgo, dated at start),
 * step_likes (umi_id, userid who liked), step_barrages (userid, content, time), step_profiles
 * (userid, imgurl); the users are im_users (YHBH, XM, NC, TXDZ, SDS_CODE, SDSNAME).
 */
final class StepCommands {
	private StepCommands() {
	}

	static void register(SchoolServer server) throws JSONException {
		dateSeededDays(server.store);
		// today's steps of the user: one row a day, replaced by each upload
		server.add("uploadStepNumWithCalorie", (request, store) -> {
			synchronized (store) {
				JSONObject day = day(store, request.get("userid"), today());
				if (day == null) {
					day = new JSONObject().put("umi_id", nextId(store)).put("userid", request.get("userid")).put("date", today());
					store.insert("step_days", day);
				}
				day.put("steps", request.getInt("step", 0));
				day.put("calorie", request.get("calorie"));
				return SchoolServer.ok(day.getInt("umi_id"));
			}
		});
		// the user's days from time to endtime (oldest first), with the day's rank, champion and likers
		server.add("getPersonStepNumWithWonPraise", (request, store) -> {
			String userid = request.get("userid");
			JSONObject user = user(store, userid);
			List<JSONObject> days = new ArrayList<>();
			for (JSONObject day : store.where("step_days", "userid", userid)) {
				String date = day.getString("date");
				if (date.compareTo(request.get("time")) >= 0 && date.compareTo(request.get("endtime")) <= 0) {
					days.add(day);
				}
			}
			days.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
			JSONArray out = new JSONArray();
			for (JSONObject day : days) {
				JSONObject champion = user(store, ranking(store, day.getString("date"), null).get(0).getString("userid"));
				JSONArray likers = new JSONArray();
				for (JSONObject like : store.where("step_likes", "umi_id", day.getString("umi_id"))) {
					likers.put(user(store, like.getString("userid")).optString("XM"));
				}
				out.put(new JSONObject().put("PM", rank(store, day)).put("UMISTEPNUMBER", day.getInt("steps"))
						.put("UMICAL", calorie(day)).put("UMIDATE", day.getString("date"))
						.put("XM", champion.optString("XM")).put("NC", champion.optString("NC"))
						.put("TXDZ", champion.optString("TXDZ")).put("SDSNAME", user.optString("SDSNAME"))
						.put("OUT_NAME", likers));
			}
			return SchoolServer.ok(out);
		});
		// who liked the user's day (time), with their own steps that day
		server.add("getPersonPraiseList", (request, store) -> {
			JSONArray out = new JSONArray();
			JSONObject day = day(store, request.get("userid"), request.get("time"));
			if (day != null) {
				for (JSONObject like : store.where("step_likes", "umi_id", day.getString("umi_id"))) {
					JSONObject liker = user(store, like.getString("userid"));
					JSONObject theirs = day(store, like.getString("userid"), day.getString("date"));
					out.put(new JSONObject().put("XM", liker.optString("XM")).put("NC", liker.optString("NC"))
							.put("TXDZ", liker.optString("TXDZ")).put("UMISTEPNUMBER", theirs == null ? 0 : theirs.getInt("steps")));
				}
			}
			return SchoolServer.ok(out);
		});
		// the user's totals: days won, likes received, background photo, steps of all days
		server.add("getPersonSportInfo", (request, store) -> {
			String userid = request.get("userid");
			int trophies = 0;
			int likes = 0;
			long steps = 0;
			for (JSONObject day : store.where("step_days", "userid", userid)) {
				trophies += rank(store, day) == 1 ? 1 : 0;
				likes += store.where("step_likes", "umi_id", day.getString("umi_id")).size();
				steps += day.getInt("steps");
			}
			JSONObject profile = store.first("step_profiles", "userid", userid);
			return SchoolServer.ok(new JSONObject().put("UMBTROPHYSUM", trophies).put("UMBPOINTSSUM", likes)
					.put("UMBIMGURL", profile == null ? "" : profile.optString("imgurl")).put("UMISTEPNUMBER", steps));
		});
		// the trend: state 1 the last 7 days, 2 the last 4 weeks, 3 the last 12 months (sums)
		server.add("getPersonSportChartDetail", (request, store) -> {
			int state = request.getInt("state", 1);
			int slots = state == 1 ? 7 : state == 2 ? 4 : 12;
			JSONArray labels = new JSONArray();
			JSONArray sums = new JSONArray();
			for (int slot = slots - 1; slot >= 0; slot--) {
				Calendar from = Calendar.getInstance();
				Calendar to = Calendar.getInstance();
				if (state == 1) {
					from.add(Calendar.DATE, -slot);
					to.add(Calendar.DATE, -slot);
				} else if (state == 2) {
					to.add(Calendar.DATE, -7 * slot);
					from.setTime(to.getTime());
					from.add(Calendar.DATE, -6);
				} else {
					from.add(Calendar.MONTH, -slot);
					from.set(Calendar.DAY_OF_MONTH, 1);
					to.setTime(from.getTime());
					to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
				}
				String first = format(from.getTime());
				String last = format(to.getTime());
				int sum = 0;
				for (JSONObject day : store.where("step_days", "userid", request.get("userid"))) {
					String date = day.getString("date");
					sum += date.compareTo(first) >= 0 && date.compareTo(last) <= 0 ? day.getInt("steps") : 0;
				}
				labels.put(state == 3 ? first.substring(0, 7) : last.substring(5));
				sums.put(sum);
			}
			return SchoolServer.ok(new JSONObject().put("xAxis", new JSONArray().put(new JSONObject().put("data", labels)))
					.put("series", new JSONArray().put(new JSONObject().put("data", sums))));
		});
		server.add("uploadSportPhotoUrl", (request, store) -> {
			synchronized (store) {
				JSONObject profile = store.first("step_profiles", "userid", request.get("userid"));
				if (profile == null) {
					profile = new JSONObject().put("userid", request.get("userid"));
					store.insert("step_profiles", profile);
				}
				profile.put("imgurl", request.get("photourl"));
				return SchoolServer.ok(1);
			}
		});
		// today's ranking of the user's school: the user's own fields and every row (children)
		server.add("showFriendsSportsNum", (request, store) -> {
			String userid = request.get("userid");
			JSONObject me = user(store, userid);
			if (me.length() == 0) {
				return SchoolServer.ok(new JSONArray());
			}
			JSONArray children = new JSONArray();
			JSONObject mine = null;
			for (JSONObject day : ranking(store, today(), me.optString("SDS_CODE"))) {
				JSONObject user = user(store, day.getString("userid"));
				JSONObject profile = store.first("step_profiles", "userid", day.getString("userid"));
				List<JSONObject> likes = store.where("step_likes", "umi_id", day.getString("umi_id"));
				boolean liked = false;
				for (JSONObject like : likes) {
					liked |= like.optString("userid").equals(userid);
				}
				JSONObject row = new JSONObject().put("xm", user.optString("XM")).put("nc", user.optString("NC"))
						.put("txdz", user.optString("TXDZ")).put("yhbh", user.optString("YHBH"))
						.put("sds_code", user.optString("SDS_CODE")).put("umi_stepnumber", day.getInt("steps"))
						.put("count", likes.size()).put("pm", rank(store, day)).put("umi_id", day.getInt("umi_id"))
						.put("umb_imgurl", profile == null ? "" : profile.optString("imgurl")).put("state", liked ? 1 : 0);
				children.put(row);
				mine = user.optString("YHBH").equals(userid) ? row : mine;
			}
			JSONObject data = new JSONObject(mine == null
					? new JSONObject().put("xm", me.optString("XM")).put("txdz", me.optString("TXDZ")).put("pm", 0)
							.put("umi_stepnumber", 0).put("count", 0).toString()
					: mine.toString());
			return SchoolServer.ok(data.put("children", children));
		});
		// state 1 likes the day (infoid), 2 takes the like back
		server.add("giveGoodPoint", (request, store) -> {
			synchronized (store) {
				JSONObject day = store.first("step_days", "umi_id", request.get("infoid"));
				if (day == null || day.getString("userid").equals(request.get("userid"))) {
					return SchoolServer.error("1", "不能点赞");
				}
				JSONArray likes = store.table("step_likes");
				for (int i = likes.length() - 1; i >= 0; i--) {
					JSONObject like = likes.getJSONObject(i);
					if (like.getString("umi_id").equals(request.get("infoid")) && like.getString("userid").equals(request.get("userid"))) {
						likes.remove(i);
					}
				}
				if (request.get("state").equals("1")) {
					store.insert("step_likes", new JSONObject().put("umi_id", day.getInt("umi_id")).put("userid", request.get("userid")));
				}
				return SchoolServer.ok(store.where("step_likes", "umi_id", request.get("infoid")).size());
			}
		});
		// the messages of the user's school, newest first, a page at a time
		server.add("getBarrageInfo", (request, store) -> {
			String school = user(store, request.get("userid")).optString("SDS_CODE");
			List<JSONObject> shown = new ArrayList<>();
			JSONArray all = store.table("step_barrages");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject message = all.getJSONObject(i);
				JSONObject sender = user(store, message.getString("userid"));
				if (sender.optString("SDS_CODE").equals(school)) {
					shown.add(new JSONObject().put("NC", sender.optString("NC")).put("TXDZ", sender.optString("TXDZ"))
							.put("SMICONTENT", message.getString("content")).put("SMITIME", message.getString("time")));
				}
			}
			return SchoolServer.ok(Store.page(shown, request.getInt("page", 1), request.getInt("pageCount", 10)));
		});
		server.add("sendBarrageMsg", (request, store) -> {
			if (request.get("content").trim().isEmpty()) {
				return SchoolServer.error("1", "内容不能为空");
			}
			store.insert("step_barrages", new JSONObject().put("userid", request.get("userid")).put("content", request.get("content"))
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return SchoolServer.ok(1);
		});
	}

	/** The seeded days are dated back from the day the stand-in starts. */
	private static void dateSeededDays(Store store) throws JSONException {
		JSONArray days = store.table("step_days");
		for (int i = 0; i < days.length(); i++) {
			JSONObject day = days.getJSONObject(i);
			if (day.has("daysAgo")) {
				Calendar date = Calendar.getInstance();
				date.add(Calendar.DATE, -day.getInt("daysAgo"));
				day.put("date", format(date.getTime()));
				day.remove("daysAgo");
			}
		}
	}

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private static String today() {
		return format(new Date());
	}

	private static JSONObject user(Store store, String userid) {
		JSONObject user = store.first("im_users", "YHBH", userid);
		return user == null ? new JSONObject() : user;
	}

	private static JSONObject day(Store store, String userid, String date) throws JSONException {
		for (JSONObject day : store.where("step_days", "userid", userid)) {
			if (day.getString("date").equals(date)) {
				return day;
			}
		}
		return null;
	}

	/** The days of the date (of one school's users, or of all), most steps first. */
	private static List<JSONObject> ranking(Store store, String date, String school) {
		List<JSONObject> days = new ArrayList<>();
		for (JSONObject day : store.where("step_days", "date", date)) {
			if (school == null || user(store, day.optString("userid")).optString("SDS_CODE").equals(school)) {
				days.add(day);
			}
		}
		days.sort((a, b) -> b.optInt("steps") - a.optInt("steps"));
		return days;
	}

	/** 1 + the number of that date's days with more steps. */
	private static int rank(Store store, JSONObject day) {
		int rank = 1;
		for (JSONObject other : store.where("step_days", "date", day.optString("date"))) {
			rank += other.optInt("steps") > day.optInt("steps") ? 1 : 0;
		}
		return rank;
	}

	private static int nextId(Store store) throws JSONException {
		int max = 0;
		JSONArray days = store.table("step_days");
		for (int i = 0; i < days.length(); i++) {
			max = Math.max(max, days.getJSONObject(i).optInt("umi_id"));
		}
		return max + 1;
	}

	/** As uploaded, or for a seeded day as the app reckons it: 60 × (steps/1333, 4 places) × 1.036. */
	private static double calorie(JSONObject day) throws JSONException {
		String uploaded = day.optString("calorie");
		if (!uploaded.isEmpty()) {
			return Double.parseDouble(uploaded);
		}
		double kcal = 60 * new BigDecimal(day.optInt("steps")).divide(new BigDecimal(1333), 4, BigDecimal.ROUND_HALF_UP).doubleValue() * 1.036;
		return Math.round(kcal * 100) / 100.0;
	}
}
