/*
 * Runs the current user's downloads on a pool of three threads. Each Task streams its URL into a
 * local file and resumes from the saved byte count. Records go through DownDataKeeper: they are
 * saved when added and after each run, and marked complete at the end, so setUserId can reload the
 * unfinished ones. A Task's running flag is the pause switch its worker reads. Outcomes are posted
 * to the main thread, where the one UploadListener hears stop, finish or error.
 * setDownloadEnabled(true) must come first, or no start takes effect.
 */
package com.valnorix.cplusschool.mobileclouddisk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnorix.cplusschool.mobileclouddisk.common.TimeHelper;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.DbUserSession;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.DownDataKeeper;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.info.DownloadInfo;
import com.valnorix.cplusschool.mobileclouddisk.service.FileServiceManager;
import com.valnorix.cplusschool.mobileclouddisk.upload.UploadListener;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds the current user's downloads (as UpLoadManager holds the uploads): each one a GET of the
 * file's URI, resumed from the bytes already saved (Range), its progress kept by DownDataKeeper.
 */
public class DownLoadManager {
    private final Context context;
    /**
     * With three fixed threads, at most three downloads stream at once; further runs wait in a
     * queue of up to 2000.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2000));
    /**
     * Listener calls and the removal of finished tasks run on the main thread through this
     * handler, so a listener may update views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DownDataKeeper keeper;
    private ArrayList<Task> tasks = new ArrayList<>();
    private UploadListener listener;
    /**
     * False until set; while it is false, Task.start does nothing.
     */
    private boolean downloadEnabled;
    private String userId = "";

    public DownLoadManager(Context context) {
        this.context = context;
        keeper = new DownDataKeeper(context);
    }

    /** Switches to the user's downloads: the unfinished ones are listed again (not started). */
    public void setUserId(String userId) {
        // The previous user's workers stop at their next read, before the list they belong to is
        // dropped.
        pauseAll();
        this.userId = userId;
        DbUserSession.setUserId(userId);
        tasks = new ArrayList<>();
        // Reloaded tasks have running false, so they wait for startTask or startAll.
        for (DownloadInfo info : keeper.loadUnfinishedForUser(userId)) {
            tasks.add(new Task(info));
        }
    }

    public void setDownloadEnabled(boolean downloadEnabled) {
        this.downloadEnabled = downloadEnabled;
    }

    public void addDownloadTask(String taskId, String url, String fileName, String filePath) {
        DownloadInfo info = new DownloadInfo();
        info.setUserId(userId);
        info.setTaskId(taskId);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFilePath(filePath);
        // The record is saved before the task is listed, so it survives even if the task never
        // runs; nothing is started here.
        keeper.saveDownloadInfo(info);
        tasks.add(new Task(info));
    }

    public ArrayList<DownloadTask> getDownloadingTasks() {
        ArrayList<DownloadTask> items = new ArrayList<>();
        for (Task task : tasks) {
            // started mirrors the running flag, so a paused task shows as paused.
            items.add(toItem(task.info, task.running));
        }
        return items;
    }

    public ArrayList<DownloadTask> getCompletedTasks() {
        ArrayList<DownloadTask> items = new ArrayList<>();
        for (DownloadInfo info : keeper.loadFinishedForUser(userId)) {
            // Finished records never run again, so their rows are never marked started.
            items.add(toItem(info, false));
        }
        return items;
    }

    private static DownloadTask toItem(DownloadInfo info, boolean started) {
        DownloadTask item = new DownloadTask();
        item.setTaskId(info.getTaskId());
        item.setFileName(info.getFileName());
        item.setFilePath(info.getFilePath());
        item.setFileSize(info.getFileSize());
        item.setDownLoadSize(info.getDownLoadSize());
        item.setCompleteTime(info.getCompleteTime());
        item.setStarted(started);
        return item;
    }

    public void setTaskListener(UploadListener listener) {
        this.listener = listener;
    }

    public void startAll() {
        // A copy is walked, because post may remove a finished task from tasks on the main thread.
        for (Task task : new ArrayList<>(tasks)) {
            task.start();
        }
    }

    public void pauseAll() {
        for (Task task : new ArrayList<>(tasks)) {
            // Only the flag is cleared; each worker sees it at its next read, saves its progress
            // and reports onStop.
            task.running = false;
        }
    }

    public void startTask(String taskId) {
        for (Task task : tasks) {
            if (task.info.getTaskId().equals(taskId)) {
                task.start();
            }
        }
    }

    public void pauseTask(String taskId) {
        for (Task task : tasks) {
            if (task.info.getTaskId().equals(taskId)) {
                task.running = false;
            }
        }
    }

    /**
     * running says whether the download should go on; active says whether this Task is queued or
     * inside run. Both change under the Task's lock, so start never queues a second run while one
     * is pending.
     */
    private class Task implements Runnable {
        final DownloadInfo info;
        volatile boolean running;
        private boolean active;

        Task(DownloadInfo info) {
            this.info = info;
        }

        void start() {
            synchronized (this) {
                if (!running && downloadEnabled) {
                    running = true;
                    // If a paused run is still winding down, start does not queue it again here;
                    // the finally block of that run sees running and requeues it.
                    if (!active) {
                        active = true;
                        executor.execute(this);
                    }
                }
            }
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                File file = new File(info.getFilePath());
                // The resume point is the smaller of the bytes on disk and the saved count. For
                // example, 3000 bytes on disk with 2048 saved resumes from 2048, and setLength
                // below cuts off the extra 952.
                long done = file.exists() ? Math.min(file.length(), info.getDownLoadSize()) : 0;
                connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Authorization", FileServiceManager.getInstance().getService().getAuthorization());
                if (done > 0) {
                    // Asks for the rest of the file from the resume point, e.g. bytes=2048-.
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                if (code != 200 && code != 206) {
                    throw new java.io.IOException("HTTP " + code);
                }
                // A 200 reply carries the whole file, so the file is rewritten from byte 0.
                if (code == 200) {
                    done = 0;
                }
                String header = connection.getHeaderField("Content-Length");
                // With 206, Content-Length counts only the remaining bytes, hence done + total,
                // e.g. 2048 + 1000 = 3048. With no header, fileSize is done for now and is set to
                // the final count after the loop.
                long total = header == null ? -1 : Long.parseLong(header.trim());
                info.setFileSize(total < 0 ? done : done + total);
                int length = 0;
                try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(done);
                    out.seek(done);
                    byte[] buffer = new byte[8192];
                    // The loop ends on a pause or at the end of the stream. length keeps the last
                    // read, so it is -1 only at the end. If the task was paused before the first
                    // read, length stays 0.
                    while (running && (length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                        done += length;
                        info.setDownLoadSize(done);
                    }
                }
                // Progress is stored whether the run stopped or finished.
                keeper.saveDownloadInfo(info);
                // Not being at the end of the stream means a pause: report onStop and keep the
                // record unfinished for a later Range resume.
                if (length != -1) {
                    post(1);
                    return;
                }
                running = false;
                // Without a Content-Length, the byte count just written becomes the file size.
                if (total < 0) {
                    info.setFileSize(done);
                    keeper.saveDownloadInfo(info);
                }
                info.setCompleteTime(new TimeHelper().now());
                info.setIsDownLoadComplete("true");
                keeper.markComplete(info.getCompleteTime(), info.getUserId(), info.getTaskId());
                post(2);
            } catch (Exception e) {
                e.printStackTrace();
                running = false;
                keeper.saveDownloadInfo(info);
                post(3);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                synchronized (this) {
                    // active follows running. If start was called again during this run, the task
                    // is requeued at once and resumes through Range; otherwise the next start can
                    // queue it.
                    active = running;
                    if (running) {
                        executor.execute(this);
                    }
                }
            }
        }

        /** 1 stopped, 2 finished (the task leaves the list), 3 failed; told on the main thread. */
        private void post(final int what) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The finished task leaves the list even when no listener is set, and before
                    // the listener hears of it.
                    if (what == 2) {
                        tasks.remove(Task.this);
                    }
                    if (listener == null) {
                        return;
                    }
                    if (what == 1) {
                        listener.onStop(info, true);
                    } else if (what == 2) {
                        listener.onFinish(info);
                    } else {
                        listener.onError(info);
                    }
                }
            });
        }
    }
}
