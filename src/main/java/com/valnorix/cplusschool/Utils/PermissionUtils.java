package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Where the user grants what the app can't ask for at run time. */
public class PermissionUtils {
    private PermissionUtils() {
    }

    /** The system's page of this app, where it may be allowed to start by itself. */
    public static void openAutoStartSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
