/*
 * Feeds files to the Android media scanner, connecting first when needed and scanning the stored
 * path once the connection is up.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScannerWrapper implements MediaScannerConnection.MediaScannerConnectionClient {
    private String mimeType = "file/*";
    private MediaScannerConnection connection;
    private String path;
    private Context context;

    public MediaScannerWrapper(Context context){
        connection = new MediaScannerConnection(context,this);
        this.context=context;
    }

    /**
     * When already connected the path goes to the scanner as given; otherwise the last path set
     * before the connection comes up is the one scanned.
     */
    public void scanPath(String path){
        this.path=path;
        if(connection.isConnected()) {
            connection.scanFile(this.path, mimeType);
        }else{
            connection.connect();
        }
    }

    @Override
    public void onMediaScannerConnected() {
        scanFile(new File(path));
    }

    @Override
    public void onScanCompleted(String path, Uri uri){
    }

    /**
     * A file is scanned alone; for a folder only its direct child files are scanned, not
     * subfolders, and a null listing scans nothing.
     */
    private void scanFile(File file) {
        if(file.isFile()){
            LogUtils.logError("path", file.getAbsolutePath());
            connection.scanFile(file.getAbsolutePath(), mimeType);
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File file1 : files) {
            if (file1.isFile()) {
                LogUtils.logError("path", file1.getAbsolutePath());
                connection.scanFile(file1.getAbsolutePath(), mimeType);
            }
        }
    }

    /**
     * connection becomes null here, so scanPath must not be called after release.
     */
    public void release() {
        if(connection!=null && connection.isConnected()) {
            connection.disconnect();
            connection=null;
        }
    }
}
