// Stand-in for Umeng analytics under its obfuscated name: events and page/session marks, only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class b {
    private b() {
    }

    /** An event. */
    public static void a(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /** A page shown. */
    public static void a(String page) {
        Log.d("MobclickAgent", "page start " + page);
    }

    /** A page left. */
    public static void b(String page) {
        Log.d("MobclickAgent", "page end " + page);
    }

    /** The session resumed. */
    public static void b(Context context) {
        Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
    }

    /** The session paused. */
    public static void a(Context context) {
        Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
    }
}
