/*
 * Binds TransferAdapter to an UpLoadManager, the same way DownloadAdapter binds downloads. The
 * finished rows are the manager's completed tasks at construction time. This adapter replaces the
 * manager's listener, and taps start or pause a task by its id.
 */
package com.valnorix.cplusschool.mobileclouddisk.adapter;

import android.app.Activity;
import android.os.Handler;

import com.valnorix.cplusschool.mobileclouddisk.fragment.FileListUploadFragment;
import com.valnorix.cplusschool.mobileclouddisk.upload.UpLoadManager;

/**
 * The running uploads; finished ones are sent to the handler with what FileListUploadFragment.UPLOAD_ITEM_WHAT.
 */
public class UploadAdapter extends TransferAdapter {
    private final UpLoadManager manager;

    public UploadAdapter(Activity activity, UpLoadManager manager, Handler handler) {
        super(activity, handler, FileListUploadFragment.UPLOAD_ITEM_WHAT, manager.getCompletedTasks());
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
