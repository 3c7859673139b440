/*
 * Creates the process-wide UpLoadManager once, with the application context. getUpLoadManager
 * returns null until this service has been created, and binding is not offered.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the cloud disk's uploads going while the transfer screen is closed.
 */
public class UploadService extends Service {
    private static UpLoadManager upLoadManager;

    public static UpLoadManager getUpLoadManager() {
        return upLoadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (upLoadManager == null) {
            upLoadManager = new UpLoadManager(getApplicationContext());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
