/*
 * Uploads one local file with an HTTP PUT on a shared thread pool, resuming from a byte offset
 * when the task is resumable. start submits an UploadThread worker and stop cancels it; the worker
 * streams the file, counts bytes and posts integer codes to a Handler, which turns each into calls
 * on every registered listener on the handler's thread. Progress goes through UploadDataKeeper
 * only while resumable is true, and a 2xx reply marks the stored row complete. After onFinish, the
 * removal callback lets the owner drop the task. The counters, the retry count and the worker
 * reference are shared by caller, worker and handler.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.mobileclouddisk.common.TimeHelper;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.DbUserSession;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.info.DownloadInfo;
import com.valnorix.cplusschool.mobileclouddisk.service.FileServiceManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class UploadTask {

    private TaskRemovedCallback removedCallback;
    /**
     * Codes the worker posts; handleMessage maps each to one dispatch method and ignores any other
     * value.
     */
    private int msgStart = 0x00;
    private int msgStop = 0x01;
    private int msgProgress = 0x02;
    private int msgError = 0x03;
    private int msgFinish = 0x04;
    private final String userKey = DbUserSession.getUserKey();
    private DownloadInfo info;
    private HashMap<String, UploadListener> listeners;
    private UploadThread uploadThread;
    /**
     * When false, progress is never saved and stopping resets the offset to 0, so the next run
     * sends the file from its start.
     */
    private boolean resumable = false;
    private boolean isRunning = false;
    private long totalLength = 0; //本地文件长度（字节Byte）
    private long uploadedLength = 0; //上传过的长度
    private String completeTime = "";
    private UploadDataKeeper dataKeeper;
    /**
     * start sets this to 0, each failed resumable attempt adds 1, and setting it to maxRetries
     * ends the worker loop.
     */
    private int retryCount = 0; //重试次数
    private int maxRetries = 3; //最大重试次数
    private ThreadPoolExecutor executor;
    private String userId;

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the task; that thread needs a Looper, and all listener calls run on it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == msgStart) {
                dispatchStart();
            }else if(msg.what == msgStop) {
                dispatchStop();
            }else if(msg.what == msgProgress) {
                dispatchProgress();
            }else if(msg.what == msgError) {
                dispatchError();
            }else if(msg.what == msgFinish) {
                dispatchFinish();
            }
        }
    };

    /**
     * The record's file size and saved size seed the counters, so a reloaded task continues from
     * its stored offset.
     */
    public UploadTask(Context context, DownloadInfo info, ThreadPoolExecutor executor,
                      String userId, boolean uploadEnabled, boolean autoStart) {
        this.resumable = uploadEnabled;
        this.executor = executor;
        this.userId = userId;
        this.totalLength = info.getFileSize();
        this.uploadedLength = info.getDownLoadSize();
        this.dataKeeper = new UploadDataKeeper(context);
        this.listeners = new HashMap<String, UploadListener>();
        this.info = info;
        if (autoStart){
            this.saveProgress();
        }
    }

    public String getTaskId() {
        return this.info.getTaskId();
    }

    public void setResumable(boolean resumable){
        this.resumable = resumable;
    }

    /**
     * Ignored while a worker exists, so repeated calls never run two uploads of one task; the
     * start event is posted before the worker is queued.
     */
    public void start() {
        if(this.uploadThread == null) {
            this.retryCount = 0;
            isRunning = true;
            this.handler.sendEmptyMessage(this.msgStart);
            this.uploadThread = new UploadThread();
            executor.execute(this.uploadThread);
        }
    }

    /**
     * cancel saves progress and posts the stop event; remove drops the worker from the pool queue
     * if it had not begun, and clearing the reference lets a later start build a new one.
     */
    public void stop() {
        if(this.uploadThread != null) {
            isRunning = false;
            this.uploadThread.cancel();
            this.executor.remove(this.uploadThread);
            this.uploadThread = null;
        }
    }

    /**
     * A null listener removes the entry under that key; a new one replaces any listener stored
     * with the same key.
     */
    public void addListener(String key, UploadListener listener) {
        if(listener == null) {
            this.removeListener(key);
        } else {
            this.listeners.put(key, listener);
        }
    }

    public void removeListener(String key) {
        if (this.listeners.containsKey(key)){
            this.listeners.remove(key);
        }
    }

    public void setRemovedCallback(TaskRemovedCallback callback){
        this.removedCallback = callback;
    }

    public interface TaskRemovedCallback{
        void onTaskRemoved(String taskId);
    }


    /**
     * Every listener gets this same record object, refreshed with the live offset and completion
     * time on each dispatch.
     */
    public DownloadInfo refreshRecord(){
        LogUtils.logError("completeTime", ""+this.completeTime);
        this.info.setDownLoadSize(this.uploadedLength);
        this.info.setCompleteTime(this.completeTime);
        return this.info;
    }

    /**
     * Stores uploadedLength as the row's size; after the first save the keeper updates that row in
     * place.
     */
    private void saveProgress(){
        if (this.resumable){
            this.info.setDownLoadSize(this.uploadedLength);
            this.dataKeeper.saveRecord(this.info);
        }
    }

    private void dispatchStart() {
        if(!this.listeners.isEmpty()) {
            for (UploadListener listener : this.listeners.values()) {
                listener.onStart(this.refreshRecord());
            }
        }
    }

    private void dispatchProgress() {
        if(!this.listeners.isEmpty()) {
            for (UploadListener listener : this.listeners.values()) {
                listener.onProgress(this.refreshRecord(), this.resumable);
            }
        }
    }

    /**
     * A non-resumable task loses its offset here, so its record reports 0 and a later start
     * resends the whole file.
     */
    private void dispatchStop() {
        if (!this.resumable){
            this.uploadedLength = 0;
        }
        if(!this.listeners.isEmpty()) {
            for (UploadListener listener : this.listeners.values()) {
                listener.onStop(this.refreshRecord(), this.resumable);
            }
        }
    }

    private void dispatchError() {
        if(!this.listeners.isEmpty()) {
            for (UploadListener listener : this.listeners.values()) {
                listener.onError(this.refreshRecord());
            }
        }
    }

    /**
     * Listeners see the finish before the owner removes the task from its list.
     */
    private void dispatchFinish() {
        if(!this.listeners.isEmpty()) {
            for (UploadListener listener : this.listeners.values()) {
                listener.onFinish(this.refreshRecord());
            }
        }
        if (this.removedCallback != null){
            this.removedCallback.onTaskRemoved(info.getTaskId());
        }
    }




    /**
     * Each pass opens a new connection, sends from uploadedLength to the end of the file and
     * checks the reply; an exception in a resumable task leads to another pass from the bytes
     * already counted.
     */
    class UploadThread extends Thread {
        private URL url;
        private InputStream inputStream;
        private HttpURLConnection connection;
        private RandomAccessFile randomFile;
        private volatile boolean running = true;

        @Override
        public void run() {
            super.run();
            // One pass per attempt. Setting retryCount to maxRetries ends the loop; a cancelled
            // worker leaves the loop by running alone, so it writes nothing that a new start uses.
            while (retryCount < maxRetries && running){
                try{
                    // When the offset already equals a known size, a progress event is posted and
                    // the worker ends without a request or a completion mark.
                    if(uploadedLength == totalLength && totalLength > 0) {
                        isRunning = false;
                        Message msg = new Message();
                        msg.what = msgProgress;
                        msg.arg1 = 100;
                        handler.sendMessage(msg);
                        retryCount = maxRetries;
                        uploadThread = null;
                        return;
                    }
                    url = new URL(info.getUrl());
                    connection = (HttpURLConnection) url.openConnection();
                    // Connect timeout 5 s, read timeout 10 s; a chunk length of 0 makes
                    // HttpURLConnection use its default chunk size, so no content length is sent.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setChunkedStreamingMode(0);
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    String accessToken = FileServiceManager.getInstance().getService().getToken();
                    // The token from the file service is sent as the entire Authorization value.
                    connection.setRequestProperty("Authorization", accessToken);
                    // With a known size and the file present, reading resumes at the offset and
                    // Range announces it: totalLength 5000 and uploadedLength 2048 give
                    // seek(2048), "bytes=2048-" and 2952 bytes sent.
                    if(totalLength >= 1) {
                        File tempFile = new File(info.getFilePath());
                        if (tempFile.exists()) {
                            randomFile = new RandomAccessFile(info.getFilePath(), "r");
                            randomFile.seek(uploadedLength);
                            connection.setRequestProperty("Range", "bytes=" + uploadedLength + "-");
                        } else {
                            // A missing file resets both counters, saves that state and falls back
                            // to initRandomFile.
                            totalLength = 0;
                            uploadedLength = 0;
                            saveProgress();
                            this.initRandomFile();
                        }
                    }else {
                        this.initRandomFile();
                    }
                    BufferedOutputStream out = new BufferedOutputStream((connection.getOutputStream()));
                    // Each 1024-byte block is flushed as it is written and counted only after its
                    // write returns, so after an exception the offset covers only completed
                    // writes.
                    byte[] bytesIn = new byte[1024];
                    int len = -1;
                    long time = System.currentTimeMillis();
                    while ((len = randomFile.read(bytesIn)) != -1 && running) {
                        out.write(bytesIn, 0, len);
                        out.flush();
                        if (!running) {
                            break;
                        }
                        uploadedLength = uploadedLength + len;
                        long now = System.currentTimeMillis();
                        // Progress events are limited to one per 2000 ms, so a short upload may
                        // finish without any.
                        if(now - time > 2000) {
                            time = now;
                            LogUtils.logError("UploadTask", "长度:" + uploadedLength);
                            handler.sendEmptyMessage(msgProgress);
                        }
                    }
                    //上传完毕
                    if (uploadedLength == totalLength){
                        // Reading the response code completes the request; 200 to 299 records the
                        // time and marks the row complete before the finish event, while other
                        // codes reset the offset to 0 and report an error.
                        int responseCode = connection.getResponseCode();
                        LogUtils.logError("UploadTask", "任务完成,上传长度为：" + uploadedLength + ",文件总长度为:" + totalLength
                                + " \ncode:" + responseCode
                                + " \nresponse:" + connection.getResponseMessage());
                        if (responseCode >= 200 && responseCode < 300) {
                            completeTime = "";
                            completeTime = new TimeHelper().now();
                            dataKeeper.markComplete(completeTime, userId, info.getTaskId());
                            handler.sendEmptyMessage(msgFinish);
                            uploadThread = null;
                            isRunning = false;
                        } else {
                            uploadedLength = 0;
                            uploadThread = null;
                            isRunning = false;
                            handler.sendEmptyMessage(msgError);
                        }
                    } else if (running) {
                        // The stream ended short of totalLength while still running, which is
                        // reported as an error; a cancelled worker skips this because cancel
                        // already posted stop.
                        uploadThread = null;
                        isRunning = false;
                        handler.sendEmptyMessage(msgError);
                    }
                    // One full pass ends the loop whatever its outcome; only an exception leads to
                    // another attempt.
                    if (running) {
                        retryCount = maxRetries;
                    }

                }catch (Exception e){
                    // A cancelled worker posts nothing here. Resumable: failures one and two loop
                    // again, the third saves progress if the size is known, leaves the pool and
                    // reports an error. Non-resumable: the first exception resets the offset to 0
                    // and ends the worker.
                    if (running){
                        if (resumable) {
                            retryCount++;
                            if (retryCount >= maxRetries){
                                if (totalLength > 0){
                                    saveProgress();
                                }
                                executor.remove(uploadThread);
                                uploadThread = null;
                                isRunning = false;
                                handler.sendEmptyMessage(msgError);
                            }
                        }else {
                            uploadedLength = 0;
                            retryCount = maxRetries;
                            isRunning = false;
                            uploadThread = null;
                            handler.sendEmptyMessage(msgError);
                        }
                    }
                    e.printStackTrace();
                }finally {
                    // Runs after every pass, including retries and cancelled ones, so each attempt
                    // opens its own connection and file.
                    try {
                        if(connection != null) {
                            connection.disconnect();
                        }
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if(inputStream != null) {
                            inputStream.close();
                        }
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if(randomFile != null) {
                            randomFile.close();
                        }
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //取消
        public void cancel() {
            // Runs on the thread calling stop; the volatile flag lets the worker see it at its
            // next loop or block check. Progress is saved only with a known size and, through
            // saveProgress, only when resumable.
            running = false;
            retryCount = maxRetries;
            if (totalLength > 0){
                saveProgress();
            }
            handler.sendEmptyMessage(msgStop);
        }

        //初始化流
        private void initRandomFile() throws Exception {
            // Acts only when the record's saved size is below 1: opens the file, takes totalLength
            // from the record's file size and seeks to that offset, so reading begins there;
            // progress is saved only if the worker was not cancelled.
            if (info.getDownLoadSize() < 1){
                randomFile = new RandomAccessFile(info.getFilePath(), "r");
                totalLength = info.getFileSize();
                randomFile.seek(totalLength);
                if (running){
                    saveProgress();
                }
            }
        }
    }
}
