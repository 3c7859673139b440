// Stand-in for AndPermission: checks the permissions, asks the user for the missing ones (after the rationale, if the user refused before) and calls back granted (all permissions) or denied (those refused).
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {
    private final Context context;
    private final List<String> permissions = new ArrayList<String>();
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    PermissionRequest(Context context, String[][] groups) {
        this.context = context;
        for (String[] group : groups) {
            for (String p : group) {
                if (!permissions.contains(p)) {
                    permissions.add(p);
                }
            }
        }
    }

    public PermissionRequest a(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    /** Called when every permission is granted. */
    public PermissionRequest a(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    /** Called with the permissions still refused. */
    public PermissionRequest b(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /** Starts the request. */
    public void i_() {
        final List<String> missing = missing();
        if (missing.isEmpty()) {
            finish();
            return;
        }
        // Without an activity this stub asks nothing and reports at once, as denied for any
        // missing permission; the AndPermission library can ask from a plain Context because it
        // starts its own activity to make the request.
        if (!(context instanceof Activity)) {
            finish();
            return;
        }
        final Activity activity = (Activity) context;
        boolean refusedBefore = false;
        for (String p : missing) {
            refusedBefore |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        }
        if (refusedBefore && rationale != null) {
            rationale.showRationale(context, missing, new RequestExecutor() {
                @Override
                public void execute() {
                    ask(activity, missing);
                }

                @Override
                public void cancel() {
                    finish();
                }
            });
        } else {
            ask(activity, missing);
        }
    }

    private void ask(Activity activity, List<String> missing) {
        PermissionFragment.request(activity, missing.toArray(new String[0]), new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /** Reports the outcome from the permissions' state now. */
    private void finish() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(permissions);
            }
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (!AndPermission.a(context, p)) {
                missing.add(p);
            }
        }
        return missing;
    }
}
