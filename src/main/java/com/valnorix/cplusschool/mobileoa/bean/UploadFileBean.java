/*
 * Mutable holder for one attachment, with a getter and a setter per field and no logic of its own.
 * It is Serializable, so it can be placed in Intent extras or Bundles.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/** An attachment: its name, the server's address and preview address, and the local path. */
public class UploadFileBean implements Serializable {
    private String fileName;
    private String url;
    private String zhuanurl;
    /**
     * The only field that describes the device side; the other three describe the copy held on the
     * server.
     */
    private String filePath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZhuanurl() {
        return zhuanurl;
    }

    public void setZhuanurl(String zhuanurl) {
        this.zhuanurl = zhuanurl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
