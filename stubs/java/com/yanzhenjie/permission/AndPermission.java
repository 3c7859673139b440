// Stand-in for AndPermission: entry point, AndPermission.a(context).a() then a(groups...) to request runtime permissions, or a() to open the app's settings page.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class AndPermission {
    public static Options a(Context context) {
        return new Options(context);
    }

    /** Whether every one of the permissions is granted. */
    public static boolean a(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class Options {
        private final Context context;

        Options(Context context) {
            this.context = context;
        }

        /** The runtime-permission options. */
        public Runtime a() {
            return new Runtime(context);
        }
    }

    public static class Runtime {
        private final Context context;

        Runtime(Context context) {
            this.context = context;
        }

        /** A request for all permissions of the given groups. */
        public PermissionRequest a(String[]... groups) {
            return new PermissionRequest(context, groups);
        }

        /** The app's system settings page. */
        public h a() {
            return new h(context);
        }
    }
}
