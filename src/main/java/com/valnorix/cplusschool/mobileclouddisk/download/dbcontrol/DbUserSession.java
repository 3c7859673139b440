package com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol;

import com.valnorix.cplusschool.Utils.BaseApplication;

/**
 * The user whose transfers are shown, and where that user's downloads go.
 */
public class DbUserSession {
    private static String userId = "";

    public static void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    public static String getUserKey() {
        return userId;
    }

    /** The app's downloads folder (as FileInfoStore.downloadDirectory) plus the user's folder (made when missing). */
    public static String getDownloadDir() {
        java.io.File dir = new java.io.File(BaseApplication.getInstance().getDownLoadLocalParentPath() + "/downloads/", userId);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
