/*
 * Shows uploads in progress and finished uploads in two lists, using the same startup pattern as
 * the download screen. A delayed message makes messageHandler poll UploadService every 50 ms until
 * it has a manager. It then sets the user id, builds the adapters, queues each file from the
 * activity intent's selectedList extra and starts all tasks. The upload adapter gets the handler,
 * and a message whose what equals UPLOAD_ITEM_WHAT moves its task to the finished list and
 * refreshes the counters.
 */
package com.valnorix.cplusschool.mobileclouddisk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.mobileclouddisk.adapter.UploadAdapter;
import com.valnorix.cplusschool.mobileclouddisk.adapter.FileListAdapter;
import com.valnorix.cplusschool.mobileclouddisk.common.FileConstants;
import com.valnorix.cplusschool.mobileclouddisk.download.DownloadTask;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.upload.UpLoadManager;
import com.valnorix.cplusschool.mobileclouddisk.upload.UploadService;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示已上传/正在上传列表
 */
public class FileListUploadFragment extends Fragment {

    /**
     * The message code the handler treats as a finished upload; any other code runs the setup
     * path.
     */
    public static int UPLOAD_ITEM_WHAT = 0x0457;

    private ListViewInScrollView uploadingList;// 正在上传
    private ListViewInScrollView finishedList; // 已完成
    private TextView finishNumberText;
    private TextView loadingNumberText;
    private UploadAdapter uploadAdapter = null;
    private FileListAdapter finishedAdapter;

    /**
     * Finished uploads are kept as DownloadTask objects; the list is replaced by the adapter's own
     * at setup.
     */
    private ArrayList<DownloadTask> finishedItems = new ArrayList<>();
    private Activity activity;
    private String uploadUrl;
    private UpLoadManager upLoadManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webdav_file_list_upload,null);
        initViews(view);
        setListeners();
        return view;
    }

    private void initViews(View view) {
        // Handled only after onCreateView returns, so the views found below and the listeners set
        // after this call exist when it runs.
        messageHandler.sendEmptyMessageDelayed(1, 50);

        loadingNumberText = (TextView) view.findViewById(R.id.tv_loading_number);
        finishNumberText = (TextView) view.findViewById(R.id.tv_load_finish_number);
        uploadingList = (ListViewInScrollView) view.findViewById(R.id.lv_now_download);
        finishedList = (ListViewInScrollView) view.findViewById(R.id.lv_finish_download);
        uploadingList.setFocusable(false);
        finishedList.setFocusable(false);
    }

    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == UPLOAD_ITEM_WHAT){
                // 上传完成的item
                DownloadTask task = (DownloadTask) msg.obj;
                // Appended to the list shared with finishedAdapter, so notifyDataSetChanged shows
                // the new row.
                finishedItems.add(task);
                finishedAdapter.notifyDataSetChanged();
                loadingNumberText.setText("("+uploadAdapter.getCount()+")");
                finishNumberText.setText("("+finishedItems.size()+")");
            }else{
                // Null until UploadService has created its manager; the service is started and the
                // check repeats after 50 ms.
                upLoadManager  = UploadService.getUpLoadManager();
                if(upLoadManager == null){// service为null 开启服务
                    activity.startService(new Intent(activity, UploadService.class));
                    messageHandler.sendEmptyMessageDelayed(1, 50);
                }else{
                    // ROLE_ID from preferences, defaulting to "admin", becomes the manager's user
                    // id.
                    upLoadManager.setUserId(new SharePreferenceUtils(activity).getString("ROLE_ID", "admin"));
                    upLoadManager.setUploadEnabled(true);// 允许上传
                    uploadAdapter = new UploadAdapter(activity, upLoadManager, messageHandler);
                    uploadingList.setAdapter(uploadAdapter);

                    // 设置已经完成的列表
                    finishedItems = uploadAdapter.getFinishedTasks();// 已完成
                    // Same list object as finishedItems, so upload completions added later are
                    // visible to this adapter.
                    finishedAdapter = new FileListAdapter(activity, finishedItems);
                    finishedList.setAdapter(finishedAdapter);

                    startUploads();

                }
            }
        }
    };

    private void startUploads(){
        // The intent extra uploadUrl takes priority; when it is null or empty,
        // FileConstants.DEFAULT_UPLOAD_URL is used instead.
        uploadUrl = activity.getIntent().getStringExtra("uploadUrl");
        if(TextUtils.isEmpty(uploadUrl)){
            uploadUrl = FileConstants.DEFAULT_UPLOAD_URL;
        }

        // A missing extra queues nothing, but the current tasks are still shown and startAll is
        // still called.
        List<FileInfoBean> selectedList = (List<FileInfoBean>) activity.getIntent().getSerializableExtra("selectedList");
        if(selectedList != null){
            for(int i = 0; i < selectedList.size(); i++){
                FileInfoBean file = selectedList.get(i);
                // The encoded name is appended directly, so the base URL must end with its own
                // "/"; "a b.txt" becomes "a%20b.txt", and a "/" inside a name is encoded as well.
                String targetFileUrl = uploadUrl + Uri.encode(file.getFilename());
                upLoadManager.addUploadTask(targetFileUrl, file);
            }
        }

        uploadAdapter.setTasks(upLoadManager.getUploadingTasks());// 拿到uploadingTasks

        loadingNumberText.setText("("+uploadAdapter.getCount()+")");
        finishNumberText.setText("("+finishedItems.size()+")");
        // Started after the counters show the queued tasks.
        upLoadManager.startAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setListeners(){
        uploadingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                uploadAdapter.handleItemClick(position);
            }
        });

        finishedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击时，调用FileUtils中静态方法打开文件
                String filePath = finishedItems.get(position).getFilePath();
                // Opens the local file path stored on the task of the clicked row.
                FileUtils.openFile(activity, filePath);
            }
        });
    }

}
