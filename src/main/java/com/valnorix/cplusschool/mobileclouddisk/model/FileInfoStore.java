package com.valnorix.cplusschool.mobileclouddisk.model;

import com.valnorix.cplusschool.Utils.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * downloadDirectory is built once when this class loads, so BaseApplication must already have an
 * instance by then.
 */
public class FileInfoStore {

    public static List<FileInfoBean> downloadQueue = new ArrayList<>();
    public static List<FileInfoBean> downloadFiles = new ArrayList<>();
    // the main screen's multi-selection; the list adapter's row actions share it
    public static List<FileInfoBean> selectedFiles = new ArrayList<>();
    //云盘中的文件下载到本地的目录
    public static final String downloadDirectory = BaseApplication.getInstance().getDownLoadLocalParentPath() + "/downloads/";
}
