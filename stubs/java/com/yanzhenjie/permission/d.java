// Stand-in for AndPermission: permission groups (d.a) and readable names of permissions.
package com.yanzhenjie.permission;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class d {
    private d() {
    }

    /** Names of the given permissions for messages, one per group, in order. */
    public static List<String> a(Context context, List<String> permissions) {
        List<String> names = new ArrayList<String>();
        if (permissions == null) {
            return names;
        }
        for (String p : permissions) {
            String name;
            if (Manifest.permission.CAMERA.equals(p)) {
                name = "相机";
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(p) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(p)) {
                name = "位置信息";
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(p) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)) {
                name = "存储空间";
            } else if (Manifest.permission.READ_PHONE_STATE.equals(p)) {
                name = "电话";
            } else {
                // Other permissions get the last part of their name here, and all names are fixed
                // Chinese text, whereas AndPermission's transformText gives a localized name for
                // each dangerous permission group.
                name = p.substring(p.lastIndexOf('.') + 1);
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /** Permission groups. */
    public static final class a {
        private a() {
        }

        public static final String[] b = {Manifest.permission.CAMERA};
        public static final String[] d = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        public static final String[] i = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
