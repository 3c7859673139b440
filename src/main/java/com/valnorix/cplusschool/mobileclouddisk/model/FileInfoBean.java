/*
 * Describes a file or folder, built either empty for a device file or from a WebDAV listing entry.
 * The listing constructor makes the href absolute, keeps it encoded as fileUri, decodes it into
 * filePath and takes the last path segment as the name. checked and showBottomMenu hold list
 * selection state, not server data.
 */
package com.valnorix.cplusschool.mobileclouddisk.model;

import android.net.Uri;

import com.valnorix.cplusschool.mobileclouddisk.service.response.FileResponse;

import java.io.Serializable;

/**
 * A file or folder: on the cloud disk (fileUri is its absolute, encoded URI; filePath the same URI
 * decoded; filename the decoded name) or on the device before upload (filePath is the local path).
 */
public class FileInfoBean implements Serializable {
    private String filename;
    private String filePath;
    private String fileUri;
    /**
     * Byte size from the listing; 0 when the server gave none.
     */
    private long contentLength;
    private boolean directory;
    /**
     * Milliseconds since the epoch; 0 when the date was missing or could not be parsed.
     */
    private long modifiedTimestamp;
    private boolean checked;
    private boolean showBottomMenu;

    public FileInfoBean() {
    }

    public FileInfoBean(FileResponse response, String baseUrl) {
        String href = response.getHref();
        if (!href.startsWith("http") && baseUrl != null) {
            Uri base = Uri.parse(baseUrl);
            href = base.getScheme() + "://" + base.getEncodedAuthority() + href;
        }
        fileUri = href;
        filePath = Uri.decode(href);
        // split drops trailing empty strings, so a folder href ending in / still yields its own
        // name; e.g. .../docs/ gives docs.
        String[] segments = filePath.split("/");
        filename = segments[segments.length - 1];
        directory = response.isDirectory();
        contentLength = response.getContentLength();
        modifiedTimestamp = response.getLastModified();
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public boolean isDirectory() {
        return directory;
    }

    public long getModifiedTimestamp() {
        return modifiedTimestamp;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowBottomMenu() {
        return showBottomMenu;
    }

    public void setShowBottomMenu(boolean showBottomMenu) {
        this.showBottomMenu = showBottomMenu;
    }
}
