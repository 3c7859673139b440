// Stand-in for AndPermission: AndPermission under its obfuscated name.
package com.yanzhenjie.permission;

import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    public static AndPermission.Options a(Context context) {
        return AndPermission.a(context);
    }

    public static boolean a(Context context, String... permissions) {
        return AndPermission.a(context, permissions);
    }
}
