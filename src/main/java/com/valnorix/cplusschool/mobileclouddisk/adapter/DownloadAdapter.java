/*
 * Binds TransferAdapter to a DownLoadManager. The finished rows are the manager's completed
 * records at construction time. The adapter replaces any earlier listener of the manager, and taps
 * start or pause a task by its id.
 */
package com.valnorix.cplusschool.mobileclouddisk.adapter;

import android.app.Activity;
import android.os.Handler;

import com.valnorix.cplusschool.mobileclouddisk.download.DownLoadManager;

/**
 * The running downloads; finished ones are sent to the handler with what 101121.
 */
public class DownloadAdapter extends TransferAdapter {
    private final DownLoadManager manager;

    public DownloadAdapter(Activity activity, DownLoadManager manager, Handler handler) {
        super(activity, handler, 5 + 101116, manager.getCompletedTasks());
        this.manager = manager;
        manager.setTaskListener(this);
    }

    @Override
    void start(String taskId) {
        manager.startTask(taskId);
    }

    @Override
    void pause(String taskId) {
        manager.pauseTask(taskId);
    }
}
