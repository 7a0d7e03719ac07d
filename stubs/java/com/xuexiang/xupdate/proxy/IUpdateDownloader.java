package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

/**
 * Stand-in for XUpdate's IUpdateDownloader.
 */
public interface IUpdateDownloader {
    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener downloadListener);

    void cancelDownload();

    void backgroundDownload();
}
