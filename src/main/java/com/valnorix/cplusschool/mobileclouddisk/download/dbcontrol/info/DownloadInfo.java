/*
 * Carries one transfer record between the database tables and the managers, one field per table
 * column. DownLoadManager writes downLoadSize after every chunk and uses it as the resume offset.
 * It sets fileSize from Content-Length, and on completion stores completeTime in TimeHelper's
 * format and isDownLoadComplete as the text "true".
 */
package com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.info;

/**
 * A row of the downloadinfo or uploadinfo table.
 */
public class DownloadInfo {
    private String userId;
    private String taskId;
    private long downLoadSize;
    private String fileName;
    private String filePath;
    private long fileSize;
    private String url;
    /**
     * Text rather than boolean, to match the TEXT column, which defaults to 'false'.
     */
    private String isDownLoadComplete;
    private String completeTime;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public long getDownLoadSize() { return downLoadSize; }
    public void setDownLoadSize(long downLoadSize) { this.downLoadSize = downLoadSize; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getIsDownLoadComplete() { return isDownLoadComplete; }
    public void setIsDownLoadComplete(String isDownLoadComplete) { this.isDownLoadComplete = isDownLoadComplete; }
    public String getCompleteTime() { return completeTime; }
    public void setCompleteTime(String completeTime) { this.completeTime = completeTime; }
}
