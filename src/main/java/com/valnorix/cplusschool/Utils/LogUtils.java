/*
 * Thin wrappers over android.util.Log, each checking isLogEnabled first; log and debug forward to
 * the info and debug wrappers. Since isLogEnabled returns false, every call returns without
 * writing anything.
 */
package com.valnorix.cplusschool.Utils;

import android.util.Log;

/**
 * 封装android Log
 */
public class LogUtils {


    public static void logError(String tag, String msg) {
        if (!LogUtils.isLogEnabled()) {
            return;
        }
        Log.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (!LogUtils.isLogEnabled()) {
            return;
        }
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (!LogUtils.isLogEnabled()) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        if (!LogUtils.isLogEnabled()) {
            return;
        }
        Log.v(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        if (!LogUtils.isLogEnabled()) {
            return;
        }
        Log.w(tag, msg);
    }

    public static void log(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    /**
     * 是否启动log
     */
    public static boolean isLogEnabled() {
        // Constant false, which silences every wrapper, including the logging calls in
        // BitmapUtils, GlideImageLoader and HttpUtils.
        return false;
    }


}
