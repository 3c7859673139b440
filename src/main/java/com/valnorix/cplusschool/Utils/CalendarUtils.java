package com.valnorix.cplusschool.Utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日历提醒: events with a reminder in the phone's calendar (the library's due-date reminders).
 * Events go into the first calendar the user can write to; a local calendar is made when there
 * is none. Every call answers "no" (false or -1) when the calendar can't be reached, for instance
 * without the calendar permissions.
 */
public class CalendarUtils {

    private static final String LOCAL_ACCOUNT = "cplusschool";
    private static final long EVENT_LENGTH_MILLIS = 60 * 60 * 1000L;

    /**
     * Whether the event with this id is still in the calendar.
     */
    public static boolean hasEvent(Context context, String eventId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(eventUri(eventId),
                    new String[]{CalendarContract.Events._ID, CalendarContract.Events.DELETED}, null, null, null);
            return cursor != null && cursor.moveToFirst() && cursor.getInt(1) == 0;
        } catch (RuntimeException e) {
            LogUtils.logError("CalendarUtils", "查询日历失败:" + e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes the event (and its reminders); the number of events deleted, -1 when none was.
     */
    public static long deleteEvent(Context context, String eventId) {
        try {
            int rows = context.getContentResolver().delete(eventUri(eventId), null, null);
            return rows > 0 ? rows : -1;
        } catch (RuntimeException e) {
            LogUtils.logError("CalendarUtils", "删除日历事件失败:" + e.getMessage());
            return -1;
        }
    }

    /**
     * Adds an hour-long event at startTime ("yyyy-MM-dd HH:mm") with a reminder minutesBefore it.
     * uid (the caller's own id for the thing reminded of) is kept as the event's UID. Returns the
     * new event's id, -1 when it could not be added.
     */
    public static long addEvent(Context context, String uid, String title, String startTime, long minutesBefore,
                                String location, String description) {
        long start;
        try {
            start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(startTime).getTime();
        } catch (ParseException e) {
            LogUtils.logError("CalendarUtils", "时间格式错误:" + startTime);
            return -1;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = findCalendar(resolver);
            if (calendarId < 0) {
                return -1;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.EVENT_LOCATION, location);
            event.put(CalendarContract.Events.UID_2445, uid);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, start + EVENT_LENGTH_MILLIS);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return -1;
            }
            long eventId = ContentUris.parseId(eventUri);

            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, minutesBefore);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return eventId;
        } catch (RuntimeException e) {
            LogUtils.logError("CalendarUtils", "添加日历事件失败:" + e.getMessage());
            return -1;
        }
    }

    private static Uri eventUri(String eventId) {
        return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(eventId.trim()));
    }

    /**
     * The first visible calendar the user can add events to; a new local one when there is none.
     */
    private static long findCalendar(ContentResolver resolver) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + "=? AND " + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
                new String[]{"1", String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, LOCAL_ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.NAME, LOCAL_ACCOUNT);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, LOCAL_ACCOUNT);
        calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF1565C0);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, LOCAL_ACCOUNT);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        Uri asSyncAdapter = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, LOCAL_ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(asSyncAdapter, calendar);
        return created == null ? -1 : ContentUris.parseId(created);
    }
}
