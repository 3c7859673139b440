/*
 * Keeps the in-memory list of upload tasks for the current user and drives them from the UI side.
 * Construction builds a pool of three worker threads, reads the stored user id and rebuilds that
 * user's unfinished tasks from the upload table through UploadDataKeeper, without starting them.
 * New uploads added with addUploadTask start at once, while reloaded ones run only after startTask
 * or startAll. Every task shares the pool, the "public" listener and a removal callback that drops
 * it from the list after it finishes. Changing the user pauses the old tasks and loads the new
 * user's set.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnorix.cplusschool.mobileclouddisk.download.DownloadTask;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.DbUserSession;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.info.DownloadInfo;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UpLoadManager {

    private Context context;
    private ArrayList<UploadTask> tasks = new ArrayList<>();
    private UploadListener listener;
    private ThreadPoolExecutor executor;
    private final int threadCount = 3; //线程数
    private SharedPreferences preferences;
    private UploadTask.TaskRemovedCallback taskRemovedCallback = null;
    private boolean uploadEnabled = false;
    private String userId = "";

    public UpLoadManager(Context context) {
        this.context = context;
        this.init(context);
    }

    /**
     * Core and maximum size are both 3, so at most three uploads transfer at once and the rest
     * wait in a queue of up to 2000; beyond that, execute is rejected by the executor's default
     * policy.
     */
    private void init(Context context) {
        //创建线程池
        executor = new ThreadPoolExecutor(threadCount, threadCount,
                30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2000));
        // Called by a task after it has dispatched onFinish; removes only the first task with a
        // matching id, and an unknown id leaves the list unchanged.
        taskRemovedCallback = new UploadTask.TaskRemovedCallback() {
            @Override
            public void onTaskRemoved(String taskId) {
                int taskLen = tasks.size();
                for (int i=0;i<taskLen;i++){
                    UploadTask task = tasks.get(i);
                    if (task.getTaskId().equals(taskId)){
                        tasks.remove(task);
                        break;
                    }
                }
            }
        };
        this.preferences = context.getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
        //获取当前用户ID
        userId = this.preferences.getString("UserID","");
        //加载任务
        this.loadTasks(this.context, userId);
    }

    /**
     * Pauses the previous list before replacing it, so those workers are cancelled and their
     * resumable progress saved instead of running on unreachable from this manager.
     */
    private void loadTasks(Context context, String userId){
        //先全部暂停
        this.pauseAll();
        //需加载列表
        tasks = new ArrayList<>();
        //需恢复的任务管理器
        UploadDataKeeper keeper = new UploadDataKeeper(context);
        //已保存信息的集合
        ArrayList<DownloadInfo> list;
        if (userId == null){
            list = keeper.getUnfinishedRecords();
        }else {
            list = keeper.getUnfinishedRecordsByUser(userId);
        }
        if (list.size() > 0){
            int len = list.size();
            for (int i=0;i<len;i++){
                DownloadInfo item = list.get(i);
                // Reloaded tasks get autoStart false, so no initial record is rewritten and
                // nothing runs until started; the current uploadEnabled becomes their resumable
                // flag.
                UploadTask task = new UploadTask(context, item, executor, userId, this.uploadEnabled, false);
                task.setRemovedCallback(taskRemovedCallback);
                task.addListener("public", listener);
                tasks.add(task);
            }
        }
    }

    /**
     * Only the off-to-on change touches existing tasks; switching off leaves them resumable and
     * affects only tasks created afterwards.
     */
    public void setUploadEnabled(boolean uploadEnabled){
        if (!this.uploadEnabled && uploadEnabled){
            int taskLen = tasks.size();
            for (int i=0;i<taskLen;i++){
                UploadTask task = tasks.get(i);
                task.setResumable(true);
            }
        }
        this.uploadEnabled = uploadEnabled;
    }

    public void setUserId(String userId){
        this.userId = userId;
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("UserID", userId);
        // commit writes synchronously, so the id is stored before the reload below filters tasks
        // by it.
        editor.commit();
        DbUserSession.setUserId(userId);
        //重新加载任务
        this.loadTasks(this.context, userId);
    }

    /**
     * The file name becomes the task id, so two files with the same name for one user share one
     * stored row and id lookups reach the earlier task first. Always returns 1.
     */
    public int addUploadTask(String requestUrl, FileInfoBean fileInfo){
        DownloadInfo info = new DownloadInfo();
        info.setUserId(this.userId);
        info.setDownLoadSize(0);
        info.setFileSize(fileInfo.getContentLength());
        info.setTaskId(fileInfo.getFilename());
        info.setFileName(fileInfo.getFilename());
        info.setUrl(requestUrl);
        info.setFilePath(fileInfo.getFilePath());

        // autoStart true makes the constructor save an initial record with size 0 when uploads are
        // enabled.
        UploadTask task = new UploadTask(this.context, info, executor, this.userId, this.uploadEnabled, true);
        task.setRemovedCallback(taskRemovedCallback);
        if (this.uploadEnabled){
            task.setResumable(true);
        }else {
            task.setResumable(false);
        }
        // start posts the start event to the task's handler; when this runs on that handler's
        // thread, the event is handled after this method returns, so the listener added below
        // still gets onStart.
        task.start();
        task.addListener("public", listener);
        tasks.add(task);

        return 1;
    }

    //获取正在上传的
    public ArrayList<DownloadTask> getUploadingTasks(){
        ArrayList<DownloadTask> items = new ArrayList<>();
        int len = tasks.size();
        for (int i=0;i<len;i++){
            UploadTask task = tasks.get(i);
            DownloadInfo info = task.refreshRecord();
            DownloadTask item = new DownloadTask();
            item.setFileName(info.getFileName());
            item.setFilePath(info.getFilePath());
            item.setUploading(true);
            item.setTaskId(info.getTaskId());
            item.setFileSize(info.getFileSize());
            item.setDownLoadSize(info.getDownLoadSize());
            items.add(item);
        }
        return items;
    }

    //获取已上传完成的
    public ArrayList<DownloadTask> getCompletedTasks(){

        // Read from the database rather than from the task list, so tasks already removed on
        // finish still appear.
        UploadDataKeeper keeper = new UploadDataKeeper(this.context);
        ArrayList<DownloadInfo> list;
        if (this.userId == null){
            list = keeper.getFinishedRecords();
        }else {
            list = keeper.getFinishedRecordsByUser(this.userId);
        }

        ArrayList<DownloadTask> items = new ArrayList<>();
        for (int i=0;i<list.size();i++){
            DownloadInfo info = list.get(i);
            DownloadTask item = new DownloadTask();
            item.setFileName(info.getFileName());
            item.setFilePath(info.getFilePath());
            item.setTaskId(info.getTaskId());
            item.setFileSize(info.getFileSize());
            item.setDownLoadSize(info.getDownLoadSize());
            item.setUploading(Boolean.parseBoolean(info.getIsDownLoadComplete()));
            item.setCompleteTime(info.getCompleteTime());
            items.add(item);
        }

        return items;
    }

    /**
     * Acts on the first task with this id; an unknown id does nothing, and start is ignored while
     * that task's worker exists.
     */
    public void startTask(String taskId){
        int taskLen = tasks.size();
        for (int i=0;i<taskLen;i++){
            UploadTask task = tasks.get(i);
            if (task.getTaskId().equals(taskId)){
                task.start();
                break;
            }
        }
    }

    public void pauseTask(String taskId){
        int taskLen = tasks.size();
        for (int i=0;i<taskLen;i++){
            UploadTask task = tasks.get(i);
            if (task.getTaskId().equals(taskId)){
                task.stop();
                break;
            }
        }
    }

    //开始/恢复所有任务
    public void startAll(){
        int len = tasks.size();
        for (int i=0;i<len;i++){
            UploadTask task = tasks.get(i);
            task.start();
        }
    }

    //暂停所有任务
    public void pauseAll(){
        int len = tasks.size();
        for (int i=0;i<len;i++){
            UploadTask task = tasks.get(i);
            task.stop();
        }
    }

    /**
     * Kept for tasks created later and set as the "public" entry on every existing task; null
     * removes that entry from them.
     */
    public void setTaskListener(UploadListener listener){
        this.listener = listener;
        int len = tasks.size();
        for (int i=0;i<len;i++){
            UploadTask task = tasks.get(i);
            task.addListener("public", listener);
        }
    }
}
