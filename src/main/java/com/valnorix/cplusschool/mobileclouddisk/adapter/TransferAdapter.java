/*
 * Shows the running transfers of one manager and keeps them in step with its callbacks. setTasks
 * loads the rows. onStart, onProgress and onStop copy the reported sizes onto the row with the
 * same task id. onFinish drops that row and hands it to the owner's handler. Subclasses supply
 * start and pause, and handleItemClick calls one of them, then flips the row's started flag.
 */
package com.valnorix.cplusschool.mobileclouddisk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileclouddisk.download.DownloadTask;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.info.DownloadInfo;
import com.valnorix.cplusschool.mobileclouddisk.upload.UploadListener;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;

/**
 * The running transfers of one list (downloads or uploads): progress per row, a tap pauses or
 * resumes the row; a finished one leaves the list and goes to the owner's handler (what, the row).
 */
abstract class TransferAdapter extends BaseAdapter implements UploadListener {
    private final Activity activity;
    private final Handler handler;
    private final int finishedWhat;
    /**
     * Replaced as a whole by setTasks; it starts empty, so getCount is 0 before the first load.
     */
    private ArrayList<DownloadTask> tasks = new ArrayList<>();
    /**
     * The manager's completed rows as fetched at construction; onFinish does not add to this list.
     */
    private final ArrayList<DownloadTask> finishedTasks;

    TransferAdapter(Activity activity, Handler handler, int finishedWhat, ArrayList<DownloadTask> finishedTasks) {
        this.activity = activity;
        this.handler = handler;
        this.finishedWhat = finishedWhat;
        this.finishedTasks = finishedTasks;
    }

    abstract void start(String taskId);

    abstract void pause(String taskId);

    public ArrayList<DownloadTask> getFinishedTasks() {
        return finishedTasks;
    }

    public void setTasks(ArrayList<DownloadTask> tasks) {
        this.tasks = tasks;
        // Every loaded row is marked started, so the first tap on it calls pause.
        for (DownloadTask task : tasks) {
            task.setStarted(true);
        }
        notifyDataSetChanged();
    }

    /** Pauses a running row, resumes a paused one. */
    public void handleItemClick(int position) {
        DownloadTask task = tasks.get(position);
        if (task.isStarted()) {
            pause(task.getTaskId());
        } else {
            start(task.getTaskId());
        }
        // The flag is flipped here rather than by a callback, so the state label changes at once.
        task.setStarted(!task.isStarted());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.webdav_transfer_item, null);
        }
        DownloadTask task = tasks.get(position);
        ((TextView) convertView.findViewById(R.id.tv_transfer_name)).setText(task.getFileName());
        ((TextView) convertView.findViewById(R.id.tv_transfer_size)).setText(task.getDownLoadSize() + "/" + task.getFileSize());
        ((TextView) convertView.findViewById(R.id.tv_transfer_state)).setText(task.isStarted() ? "传输中" : "已暂停");
        ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.pb_transfer);
        // Percent done, e.g. 512 of 2048 bytes gives 512*100/2048 = 25; a size of 0 shows 0
        // instead of dividing by zero.
        bar.setProgress(task.getFileSize() > 0 ? (int) (task.getDownLoadSize() * 100 / task.getFileSize()) : 0);
        return convertView;
    }

    /**
     * Matches rows by task id and copies the reported sizes onto the row; returns null when no row
     * in this list has that id.
     */
    private DownloadTask find(DownloadInfo info) {
        for (DownloadTask task : tasks) {
            if (task.getTaskId().equals(info.getTaskId())) {
                task.setDownLoadSize(info.getDownLoadSize());
                task.setFileSize(info.getFileSize());
                return task;
            }
        }
        return null;
    }

    @Override
    public void onStart(DownloadInfo info) {
        find(info);
        notifyDataSetChanged();
    }

    @Override
    public void onProgress(DownloadInfo info, boolean resumable) {
        find(info);
        notifyDataSetChanged();
    }

    @Override
    public void onStop(DownloadInfo info, boolean resumable) {
        find(info);
        notifyDataSetChanged();
    }

    @Override
    public void onError(DownloadInfo info) {
        DownloadTask task = find(info);
        if (task != null) {
            // Marking the row stopped makes the next tap call start.
            task.setStarted(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onFinish(DownloadInfo info) {
        DownloadTask task = find(info);
        // A task not in this list is ignored, so a second finish report for the same task sends no
        // message.
        if (task == null) {
            return;
        }
        tasks.remove(task);
        // The row takes its finish time from the record, so it carries that time on to the
        // finished list.
        task.setCompleteTime(info.getCompleteTime());
        notifyDataSetChanged();
        Message message = handler.obtainMessage(finishedWhat, task);
        handler.sendMessage(message);
    }
}
