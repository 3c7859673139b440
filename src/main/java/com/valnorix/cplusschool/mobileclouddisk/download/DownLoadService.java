/*
 * Creates the process-wide DownLoadManager once, with the application context, so it is not tied
 * to any activity. getDownLoadManager returns null until this service has been created, and the
 * service offers no binding.
 */
package com.valnorix.cplusschool.mobileclouddisk.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the cloud disk's downloads going while the transfer screen is closed.
 */
public class DownLoadService extends Service {
    private static DownLoadManager downLoadManager;

    public static DownLoadManager getDownLoadManager() {
        return downLoadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager(getApplicationContext());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
