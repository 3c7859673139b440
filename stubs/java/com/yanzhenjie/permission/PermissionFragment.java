// Stand-in for AndPermission: a view-less fragment added to the asking activity; it asks the system for permissions (or opens the settings page) and runs the callback when the answer comes back.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public class PermissionFragment extends Fragment {
    private String[] permissions;
    private Runnable callback;

    static void request(Activity activity, String[] permissions, Runnable callback) {
        if (Build.VERSION.SDK_INT < 23) {
            callback.run();
            return;
        }
        add(activity, permissions, callback);
    }

    static void openSettings(Activity activity, Runnable callback) {
        add(activity, null, callback);
    }

    static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    private static void add(Activity activity, String[] permissions, Runnable callback) {
        PermissionFragment f = new PermissionFragment();
        f.permissions = permissions;
        f.callback = callback;
        activity.getFragmentManager().beginTransaction().add(f, "AndPermission").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Recreated by the system after the request was lost: nothing to answer.
            done();
        } else if (permissions != null) {
            requestPermissions(permissions, 1);
        } else {
            try {
                startActivityForResult(settingsIntent(getActivity()), 2);
            } catch (ActivityNotFoundException e) {
                done();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        done();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        done();
    }

    private void done() {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        Runnable r = callback;
        callback = null;
        if (r != null) {
            r.run();
        }
    }
}
