/*
 * Process-wide mutable state held in public static fields: session id, retry count, location
 * interval, alarm and recording flags, a step counter and paging values. The maps are plain
 * HashMaps with no locking, so access from several threads needs outside synchronization.
 */
package com.valnorix.cplusschool.appwidget.common;

import com.valnorix.cplusschool.appwidget.bean.PoliceBeen;
import com.valnorix.cplusschool.Pedometer.core.CountdownTimer;

import java.util.HashMap;
import java.util.Map;

public class WidgetState {
    public static String sessionId;
    public static int retryCount = 0;
    /**
     * 5 * 1000 = 5000 milliseconds, which is five seconds.
     */
    public static int locationIntervalMs = 5 * 1000;

    public static Map<Integer, PoliceBeen> policeRecords = new HashMap<>();

    public static Map<String, Object> sharedCache = new HashMap<>();

    public static boolean recording = false;
    public static boolean uploading = false;
    public static boolean locationEnabled = false;

    public static boolean alarmStatusSent = false;
    public static boolean alarmRunning = false;

    public static CountdownTimer stepCounter;
    public static int oneKeyAlarmOpen = 0;
    public static int currentPage = 0;
    public static int pageSize = 12;
    public static int totalCount = 0;

}
