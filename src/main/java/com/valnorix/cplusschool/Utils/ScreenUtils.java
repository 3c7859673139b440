package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 屏幕尺寸: the screen's size in pixels and the parts of it the window's decoration takes.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The height between the top of the visible frame (visibleTop, the status bar's bottom) and
     * the top of the activity's content view: the title bar's height, 0 when there is none.
     */
    public static int getContentHeightOffset(Activity activity, int visibleTop) {
        View content = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        return Math.max(0, content.getTop() - visibleTop);
    }

    public static int dp2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }
}
