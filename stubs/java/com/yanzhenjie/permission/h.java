// Stand-in for AndPermission: opens the app's system settings page and calls back (h.a) when the user comes back.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class h {
    private final Context context;
    private a comeback;

    h(Context context) {
        this.context = context;
    }

    /** Called when the user returns from the settings page. */
    public h a(a comeback) {
        this.comeback = comeback;
        return this;
    }

    public void a() {
        if (context instanceof Activity) {
            PermissionFragment.openSettings((Activity) context, new Runnable() {
                @Override
                public void run() {
                    if (comeback != null) {
                        comeback.a();
                    }
                }
            });
        } else {
            context.startActivity(PermissionFragment.settingsIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public interface a {
        void a();
    }
}
