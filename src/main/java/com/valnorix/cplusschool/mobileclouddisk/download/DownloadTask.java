/*
 * Holds one transfer row's display state, copied from a DownloadInfo by DownLoadManager.toItem and
 * then updated by TransferAdapter. Sizes are byte counts, and progress is downLoadSize over
 * fileSize, where a fileSize of 0 shows as 0%.
 */
package com.valnorix.cplusschool.mobileclouddisk.download;

import java.util.UUID;

/**
 * A row of the transfer lists (a download or an upload). A new row has a task id of its own.
 */
public class DownloadTask {
    /**
     * A new row gets a random UUID; toItem replaces it with the record's taskId, and callbacks
     * match rows on that id.
     */
    private String taskId = UUID.randomUUID().toString();
    private String fileName;
    private long fileSize;
    private String filePath;
    private long downLoadSize;
    /**
     * TransferAdapter shows true as 传输中 and false as 已暂停, and flips it on a tap.
     */
    private boolean started;
    private boolean uploading;
    private String completeTime;

    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public long getDownLoadSize() { return downLoadSize; }
    public void setDownLoadSize(long downLoadSize) { this.downLoadSize = downLoadSize; }
    public boolean isStarted() { return started; }
    public void setStarted(boolean started) { this.started = started; }
    public boolean isUploading() { return uploading; }
    public void setUploading(boolean uploading) { this.uploading = uploading; }
    public String getCompleteTime() { return completeTime; }
    public void setCompleteTime(String completeTime) { this.completeTime = completeTime; }
}
