package com.valnorix.cplusschool.mobileclouddisk.upload;

import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.info.DownloadInfo;

/**
 * 上传服务监听接口
 */
public interface UploadListener {

    /**
     * 上传开始
     */
    void onStart(DownloadInfo info);

    /**
     * 上传进度
     */
    void onProgress(DownloadInfo info, boolean resumable);

    /**
     * 上传完成
     */
    void onFinish(DownloadInfo info);

    /**
     * 上传停止
     */
    void onStop(DownloadInfo info, boolean resumable);

    /**
     * 上传错误
     */
    void onError(DownloadInfo info);
}
