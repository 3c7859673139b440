/*
 * Downloads an APK from a URL on a worker thread, reports progress and outcome to a
 * caller-supplied Handler, then opens the system installer on the saved file. download picks the
 * file name and target, replaces any earlier executor and queues requestApk. The callbacks in
 * requestApk send message 1 for progress, 2 with the saved File, or 3 on failure, and call
 * installApk after a save. fileName, apkFile, handler and executor are shared between these steps,
 * so download must run first.
 */
package com.valnorix.cplusschool.Update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ab.http.a;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.StringHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UpdateInfoService {



    ProgressDialog progressDialog;
    Handler handler;
    /**
     * Set by download to the external storage root plus fileName, then replaced by what
     * FileUtils.saveFile returns; installApk reads it.
     */
    private  File apkFile;
    private ExecutorService executor;
    private String fileName;
    Context context;

    public UpdateInfoService(Context context) {
        this.context=context;
    }

    public void download(final String url, final ProgressDialog progressDialog, Handler handler) {
        this.progressDialog=progressDialog;
        this.handler =handler;
        // A url ending in /files/app.apk gives app.apk; with no slash lastIndexOf is -1 and the
        // whole url becomes the name, and a trailing slash gives an empty name.
        int i=url.lastIndexOf("/");
        fileName=url.substring(i + 1, url.length());
        // Only containment is checked, so a name like app.apk?v=2 is kept, while empty names get a
        // generated id plus .apk.
        if(TextUtils.isEmpty(fileName)|| !fileName.contains(".apk")) {
            fileName=StringHelper.generateRandomId()+".apk";
        }
        apkFile=new File(Environment.getExternalStorageDirectory(),fileName);
        if(executor != null && !executor.isShutdown()){
            executor.shutdown();
        }
        // With an unbounded LinkedBlockingQueue the pool never grows past its one core thread, so
        // queued downloads run one at a time.
        executor= new ThreadPoolExecutor(1, Integer.MAX_VALUE, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                requestApk(url);
            }
        });
    }

    /**
     * The callback overloads differ by their bodies: the byte-array one saves and installs, the
     * two-long one reports progress, the string-plus-Throwable one reports failure, and c and b do
     * nothing.
     */
    private void requestApk(String url) {
         e.a(context).a(url,
             new a() {
                 @Override
                 public void a(int statusCode,byte[] content) {
                     apkFile = FileUtils.saveFile(fileName, Environment.getExternalStorageDirectory().getPath(),content);

                     Message message = Message.obtain();
                     message.what =2;
                     message.obj = apkFile;
                     handler.sendMessage(message);
                     if(!executor.isShutdown()) {
                         executor.shutdown();
                     }

                     installApk();
                 }

                 @Override
                 public void a(long bytesWritten, long totalSize) {
                     super.a(bytesWritten, totalSize);
                     Message message = Message.obtain();
                     message.what =1;
                     // Both counts are cast to int, so sizes above Integer.MAX_VALUE bytes wrap;
                     // 524288 of 1048576 arrives as arg1=524288, arg2=1048576.
                     message.arg1 = (int) bytesWritten;
                     message.arg2 = (int) totalSize;
                     handler.sendMessage(message);
                 }

                 @Override
                 public void c() {

                 }

                 @Override
                 public void b() {

                 }

                 @Override
                 public void a(int statusCode, String content, Throwable error) {
                     handler.sendEmptyMessage(3);
                     if(!executor.isShutdown()) {
                         executor.shutdown();
                     }

                 }
             });
    }

    void installApk() {
        LogUtils.logError("appName", apkFile.getPath());
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 a file URI can't be handed to another app, so a content URI is used;
            // getUriForFile throws unless a provider with authority packageName.FileProvider
            // covers this path.
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        try {
            // Exceptions while granting access are only printed, and the installer is still
            // started.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, Uri.fromFile(apkFile), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
    }

}
