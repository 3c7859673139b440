// Stand-in for the school's servers: the home-screen widget's timetable and the one-key alarm.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Tables: widget_lessons (KCBean rows: XH the student, SKXQ the weekday 1 = Monday … 7 = Sunday,
 * KSJC/JSJC the sections, KCM, JSMC …), widget_alarm_users (userid: whose widget shows the alarm
 * button), widget_alarms (ari_id, userid, schoolCode, ari_status 0 running / 1 closed by the caller,
 * urlQ, urlH, adrCoordinate, ari_createtime), widget_alarm_records (one row per upload of an alarm).
 */
final class WidgetCommands {
	private WidgetCommands() {
	}

	static void register(SchoolServer server) {
		// the user's lessons on the day of date, and whether the alarm button is on for the user
		server.add("getCommonKcb", (request, store) -> {
			String weekday = weekday(request.get("date"));
			JSONArray lessons = new JSONArray();
			for (JSONObject lesson : store.where("widget_lessons", "XH", request.get("userid"))) {
				if (lesson.optString("SKXQ").equals(weekday)) {
					lessons.put(lesson);
				}
			}
			boolean alarmOn = store.first("widget_alarm_users", "userid", request.get("userid")) != null;
			return SchoolServer.ok(lessons).put("isOpenOneButtoonAlarm", alarmOn ? 1 : 0);
		});
		// a new running alarm of the caller; data is its id
		server.add("obaCallForHelp", (request, store) -> {
			if (request.get("userid").isEmpty()) {
				return SchoolServer.error("no_user", "报警人为空");
			}
			synchronized (store) {
				String id = String.valueOf(store.table("widget_alarms").length() + 1);
				store.insert("widget_alarms", new JSONObject().put("ari_id", id).put("userid", request.get("userid"))
						.put("schoolCode", request.get("schoolCode")).put("ari_status", "0")
						.put("urlQ", request.get("urlQ")).put("urlH", request.get("urlH"))
						.put("adrCoordinate", request.get("adrCoordinate"))
						.put("ari_createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
				return SchoolServer.ok(id);
			}
		});
		// photos, sound and place of a running alarm; data 2 tells the phone that the alarm was stopped
		server.add("obaUploadSoundAndImage", (request, store) -> {
			JSONObject alarm = store.first("widget_alarms", "ari_id", request.get("alarmID"));
			if (alarm == null) {
				return SchoolServer.error("no_alarm", "没有该报警");
			}
			if (!"0".equals(alarm.optString("ari_status"))) {
				return SchoolServer.ok(2);
			}
			store.insert("widget_alarm_records", new JSONObject().put("ari_id", alarm.getString("ari_id"))
					.put("adr_address", request.get("adrAddress")).put("adr_qimage", request.get("adrQImage"))
					.put("adr_himage", request.get("adrHImage")).put("adr_coordinate", request.get("adrCoordinate"))
					.put("adr_recordingtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date())));
			return SchoolServer.ok(1);
		});
		// the alarm's new status (1: closed by the caller)
		server.add("obaUpdateAlarm", (request, store) -> {
			JSONObject alarm = store.first("widget_alarms", "ari_id", request.get("alarmID"));
			if (alarm == null) {
				return SchoolServer.error("no_alarm", "没有该报警");
			}
			alarm.put("ari_status", request.get("status"));
			return SchoolServer.ok("");
		});
	}

	/** 1 = Monday … 7 = Sunday, of a yyyy-MM-dd date. */
	private static String weekday(String date) throws JSONException {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			throw new JSONException("date " + date);
		}
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return String.valueOf(day == 0 ? 7 : day);
	}
}
