/*
 * Holds one document row as plain getter and setter pairs with no checks, so each value is
 * returned exactly as it was set. Because it implements Serializable, a whole row can travel as
 * one Intent or Bundle extra.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A document in the document list: id, title, release time and department, read state ("0"
 * unread), attachment address and count.
 */
public class NewBean implements Serializable {
    private String newsID;
    private String news_title;
    /**
     * Kept as text. Nothing here parses or formats it, so its form is whatever the setter
     * supplied.
     */
    private String time;
    private String news_Info;
    private String state;
    private String attachAddress;
    /**
     * As a primitive, this reads 0 until it is set, so an absent count looks the same as no
     * attachments.
     */
    private int fileCount;

    public String getNewsID() {
        return newsID;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNews_Info() {
        return news_Info;
    }

    public void setNews_Info(String news_Info) {
        this.news_Info = news_Info;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAttachAddress() {
        return attachAddress;
    }

    public void setAttachAddress(String attachAddress) {
        this.attachAddress = attachAddress;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
}
