/*
 * Holds one device file for the upload pickers: its path, name and byte size. It also has a title,
 * which falls back to the file name when unset, and a text duration for timed media. Two
 * independent selection flags, selected and checked, each carry their own number.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.bean;

/**
 * A file on the device offered for upload (document, image, music or video pickers).
 */
public class UploadFileItem {
    private String filePath;
    private String fileName;
    private long contentLength;
    private String title;
    /** Play time in milliseconds, as text. */
    private String duration = "0";
    private boolean selected;
    private int selectNumber;
    private boolean checked;
    private int checkNum;

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getContentLength() { return contentLength; }
    public void setContentLength(long contentLength) { this.contentLength = contentLength; }
    /**
     * Unlike getTitle, this always returns the file name.
     */
    public String getDisplayName() { return fileName; }
    public String getTitle() { return title == null ? fileName : title; }
    public void setTitle(String title) { this.title = title; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public int getSelectNumber() { return selectNumber; }
    public void setSelectNumber(int selectNumber) { this.selectNumber = selectNumber; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public int getCheckNum() { return checkNum; }
    public void setCheckNum(int checkNum) { this.checkNum = checkNum; }
}
