/*
 * Shows downloads in progress and finished downloads in two lists. Creating the view posts a
 * message to messageHandler, which polls DownLoadService for its manager every 50 ms, starting the
 * service while the manager is null. Once a manager exists it sets the user id, builds both
 * adapters and queues every file in the shared FileInfoStore.downloadQueue, starting the manager
 * afterwards. The download adapter receives messageHandler, and a message with the completion code
 * moves its task into the finished list and refreshes both counters. Destroying the view empties
 * the shared queue.
 */
package com.valnorix.cplusschool.mobileclouddisk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.mobileclouddisk.adapter.DownloadAdapter;
import com.valnorix.cplusschool.mobileclouddisk.adapter.FileListAdapter;
import com.valnorix.cplusschool.mobileclouddisk.download.DownLoadManager;
import com.valnorix.cplusschool.mobileclouddisk.download.DownLoadService;
import com.valnorix.cplusschool.mobileclouddisk.download.DownloadTask;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.DbUserSession;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoStore;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示已下载/正在下载列表
 */
public class FileListDownLoadFragment extends Fragment{

    private ListViewInScrollView downloadingList;// 正在下载
    private ListViewInScrollView finishedList; // 已完成
    private TextView finishNumberText;
    private TextView loadingNumberText;
    private DownloadAdapter downloadAdapter = null;
    private FileListAdapter finishedAdapter;
    /**
     * Empty placeholder until setup, then replaced by the list returned by the download adapter.
     */
    private ArrayList<DownloadTask> finishedItems = new ArrayList<>();
    /**
     * Null until DownLoadService has created its manager; fetched again on each poll.
     */
    private DownLoadManager downLoadManager;
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webdav_file_list_download,null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // The message is handled on the main looper only after this method has returned, so the
        // views below are assigned before the handler uses them.
        messageHandler.sendEmptyMessageDelayed(1, 50);

        loadingNumberText = (TextView) view.findViewById(R.id.tv_loading_number);
        finishNumberText = (TextView) view.findViewById(R.id.tv_load_finish_number);
        downloadingList = (ListViewInScrollView) view.findViewById(R.id.lv_now_download);
        finishedList = (ListViewInScrollView) view.findViewById(R.id.lv_finish_download);
        downloadingList.setFocusable(false);
        finishedList.setFocusable(false);

        setListeners();
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 5 + 101116){
                // The adapter sends the finished task as msg.obj; it is appended to the same list
                // the finished adapter shows.
                DownloadTask task = (DownloadTask) msg.obj;
                finishedItems.add(task);
                finishedAdapter.notifyDataSetChanged();
                // Counts are shown as "(n)", for example "(3)" with three rows.
                loadingNumberText.setText("("+downloadAdapter.getCount()+")");
                finishNumberText.setText("("+finishedItems.size()+")");
            }else{
                downLoadManager  = DownLoadService.getDownLoadManager();
                if(downLoadManager == null){// service为null 开启服务
                    // Starts the service and checks again 50 ms later; this repeats until
                    // getDownLoadManager returns a manager.
                    activity.startService(new Intent(activity, DownLoadService.class));
                    messageHandler.sendEmptyMessageDelayed(1, 50);
                }else{
                    // User id comes from the preference ROLE_ID, falling back to "admin" when
                    // unset.
                    downLoadManager.setUserId(new SharePreferenceUtils(activity).getString("ROLE_ID", "admin"));
                    downLoadManager.setDownloadEnabled(true);// 允许下载
                    // Passing messageHandler is what lets completion messages reach this handler.
                    downloadAdapter = new DownloadAdapter(activity, downLoadManager, messageHandler);
                    downloadingList.setAdapter(downloadAdapter);

                    // The same list object is handed to FileListAdapter, so later additions go
                    // into the list it was given.
                    finishedItems = downloadAdapter.getFinishedTasks();
                    finishedAdapter = new FileListAdapter(activity, finishedItems);
                    finishedList.setAdapter(finishedAdapter);

                    // Called last because it needs both the manager and the adapters set just
                    // above.
                    startDownloads();

                }
            }
        }
    };

    /**
     * Queues every file in FileInfoStore.downloadQueue and then starts all tasks in the manager. A
     * file whose target resolves outside the download directory is skipped.
     */
    private void startDownloads(){
        // 加载选中的文件并开始下载
        List<FileInfoBean> files = FileInfoStore.downloadQueue;
        for(int i = 0; i < files.size(); i++){
            FileInfoBean file = files.get(i);
            DownloadTask task = new DownloadTask();

            task.setFileName(file.getFilename());
            task.setFileSize(file.getContentLength());
            task.setStarted(true);
            task.setFilePath(file.getFilename());
            // The directory is read once per file, and each target path is that directory plus "/"
            // plus the file name.
            String downloadDir = DbUserSession.getDownloadDir();
            String targetPath = downloadDir+"/"+task.getFileName();
            // Names such as "../x" resolve outside the directory and are dropped without a
            // message.
            if(!isInsideDir(downloadDir, targetPath)){
                continue;
            }
            downLoadManager.addDownloadTask(task.getTaskId(), file.getFileUri(), task.getFileName(), targetPath);
        }

        // After queuing, the adapter shows the manager's downloading tasks, and startAll runs only
        // after the counters have been set.
        downloadAdapter.setTasks(downLoadManager.getDownloadingTasks());
        loadingNumberText.setText("("+downloadAdapter.getCount()+")");
        finishNumberText.setText("("+finishedItems.size()+")");
        downLoadManager.startAll();
    }

    /**
     * Canonical paths resolve "." and ".." segments and links, so "dl/../x" is compared as its
     * real location; a null baseDir becomes "", which resolves to the working directory.
     */
    private static boolean isInsideDir(String baseDir, String path){
        try {
            String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator makes "/data/dlx/f" fail for base "/data/dl", and it also
            // rejects the base directory itself.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the file is skipped.
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        // The queue is static and read again by every startDownloads, so clearing it keeps a
        // recreated view from queuing the same files again.
        FileInfoStore.downloadQueue.clear(); // 清空选中的文件
        super.onDestroyView();
    }

    private void setListeners(){
        downloadingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                downloadAdapter.handleItemClick(position);
            }
        });

        finishedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the local file stored on the task at the clicked row.
                String filePath = finishedItems.get(position).getFilePath();
                FileUtils.openFile(activity, filePath);
            }
        });
    }
}
