/*
 * Drives the in-app update flow on the thread whose Looper the handler belongs to. startUpdate
 * creates the UpdateInfoService and posts message 0, which shows a forced or optional upgrade
 * dialog. Confirming calls startDownload, which shows a progress dialog, passes the handler to the
 * service and posts notification 1. The service's messages 1, 2 and 3 then move the progress bar,
 * turn the notification into a tap-to-install entry, or report failure. progressDialog,
 * notificationBuilder and notificationManager are created in startDownload and read by the
 * handler.
 */
package com.valnorix.cplusschool.Update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;

import edu.cn.sdutcmCSchool.R;

import java.io.File;

public class UpdateVersion {
    private Context context;
    private UpdateInfoService infoService;
    private File apkFile;
    private CommDialog dialog;
    private ProgressDialog progressDialog;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private Notification notification;

    // 0: show dialog, 1: progress, 2: finished, 3: failed, 4: clean up
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        // The no-argument Handler constructor binds to the Looper of the thread that builds
        // UpdateVersion, so every case below runs there even when the message comes from the
        // download thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showUpdateDialog();
                    break;
                case 1:
                    // arg2 is the total and arg1 the bytes so far; 524288 of 1048576 shows the bar
                    // half full. Only the dialog moves; the notification keeps its 0% text.
                    int max = msg.arg2;
                    int progress = msg.arg1;
                    progressDialog.setMax(max);
                    progressDialog.setProgress(progress);
                    break;
                case 2:
                    progressDialog.cancel();
                    apkFile = (File) msg.obj;
                    notificationBuilder.setContentTitle("下载完成")
                            .setContentText("点击安装")
                            .setProgress(100, 100, false)
                            .setAutoCancel(true);
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= 24) {
                        Uri data = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", apkFile);
                        intent.setDataAndType(data, "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }
                    // Notifying again with id 1 replaces the downloading notification, so tapping
                    // it opens the installer for the saved APK.
                    PendingIntent installPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                    notification = notificationBuilder.setContentIntent(installPendingIntent).build();
                    notificationManager.notify(1, notification);
                    break;
                case 3:
                    ToastHelper.getInstance().showToast("下载文件出现异常!");
                    // Failure closes the dialog and replaces notification 1 with an error entry
                    // that clears when tapped.
                    progressDialog.cancel();
                    notificationBuilder.setContentTitle("下载异常")
                            .setContentText("下载异常")
                            .setAutoCancel(true);
                    notification = notificationBuilder.build();
                    notificationManager.notify(1, notification);
                    break;
                case 4:
                    // apkFile is only set by message 2, so before a finished download nothing is
                    // deleted.
                    notificationManager.cancel(1);
                    if(apkFile!=null&&apkFile.exists()){
                        LogUtils.logError("deleteApk", apkFile.delete()+"");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateVersion(Context context) {
        this.context=context;
    }

    /**
     * Must run before startDownload, which uses the infoService created here.
     */
    public void startUpdate() {
        infoService = new UpdateInfoService(context);
        handler.sendEmptyMessage(0);
    }

    private void showUpdateDialog() {
        dialog = new CommDialog(context);
        // In the single-button form, confirming always downloads and this listener does not close
        // the dialog.
        if("true".equals(AppConfig.forceUpdate)){
            dialog.showSingleButtonDialog("系统升级提示", "升级",  AppConfig.updateNote, new CommDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean isConfirm) {
                    startDownload(AppConfig.updateDownloadUrl);
                }
            });
        }else{
            dialog.showConfirmDialog("升级", "系统升级提示", AppConfig.updateNote, context, new CommDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean isConfirm) {
                    // The download starts only on confirm, and the dialog closes either way.
                    if (isConfirm) {
                        startDownload(AppConfig.updateDownloadUrl);
                    }
                    dialog.closeDialog();
                }
            });
        }
    }

    /**
     * The dialog can't be dismissed by back or an outside touch, so only message 2 or 3 closes it.
     */
    void startDownload(String downUrl)
    {
        progressDialog = new ProgressDialog(context,R.style.Theme_AppCompat_Light_Dialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        infoService.download(downUrl, progressDialog, handler);
        // When startDownload runs on the handler's thread, the builder and manager exist before
        // any message from the service is handled.
        showNotification();
    }

    private void showNotification() {
        notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(BaseApplication.getInstance());
        Bitmap appIconBitmap = BitmapUtils.getAppIconBitmap(BaseApplication.getInstance());
        // Falls back to the download icon as large icon when no app icon bitmap is available.
        if(appIconBitmap==null){
            appIconBitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.mipmap.webdav_download);
        }
        notificationBuilder.setContentTitle("正在更新...")
                .setSmallIcon(R.mipmap.webdav_download)
                .setLargeIcon(appIconBitmap)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentText("下载进度:0%")
                .setProgress(100, 0, false);
        notification = notificationBuilder.build();
        notificationManager.notify(1, notification);
    }
}
