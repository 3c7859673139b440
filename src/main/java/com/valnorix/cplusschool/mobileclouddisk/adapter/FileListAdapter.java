/*
 * Feeds a ListView from a list of finished DownloadTask rows, one webdav_finished_item view per
 * row with the file name and completeTime. The list is held by reference, so rows the owner adds
 * to it appear after notifyDataSetChanged.
 */
package com.valnorix.cplusschool.mobileclouddisk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileclouddisk.download.DownloadTask;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * The finished transfers: name and when each one finished.
 */
public class FileListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<DownloadTask> tasks;

    public FileListAdapter(Activity activity, List<DownloadTask> tasks) {
        this.activity = activity;
        this.tasks = tasks;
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
        // The position doubles as the id, so ids do not stay with a row when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; both text views are set again below, so no text from
        // an old row remains.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.webdav_finished_item, null);
        }
        DownloadTask task = tasks.get(position);
        ((TextView) convertView.findViewById(R.id.tv_finished_name)).setText(task.getFileName());
        ((TextView) convertView.findViewById(R.id.tv_finished_time)).setText(task.getCompleteTime());
        return convertView;
    }
}
