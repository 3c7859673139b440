package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import edu.cn.sdutcmCSchool.R;

/**
 * 状态栏: gives a screen's status bar the app's colour, as ImmersiveBaseActivity does for its
 * screens, for screens and fragments that call it themselves.
 */
public class WindowHelper {

    public static void setupWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }

    public static void setup(Activity activity) {
        setupWindow(activity);
    }

    public static void apply(Activity activity) {
        setupWindow(activity);
    }

    public static void attach(Activity activity) {
        setupWindow(activity);
    }
}
