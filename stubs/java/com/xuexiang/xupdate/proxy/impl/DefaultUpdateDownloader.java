package com.xuexiang.xupdate.proxy.impl;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateDownloader;
import com.xuexiang.xupdate.service.DownloadService;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

/**
 * Stand-in for XUpdate's DefaultUpdateDownloader: the download service's binder does the work.
 */
public class DefaultUpdateDownloader implements IUpdateDownloader {
    private DownloadService.DownloadBinder mDownloadBinder;

    @Override
    public void startDownload(final UpdateEntity updateEntity, final OnFileDownloadListener downloadListener) {
        DownloadService.bindService(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mDownloadBinder = (DownloadService.DownloadBinder) service;
                mDownloadBinder.start(updateEntity, downloadListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }

    @Override
    public void cancelDownload() {
        // In this stub the binder is set before startDownload returns, since bindService connects
        // at once; XUpdate's real service connects later.
        if (mDownloadBinder != null) {
            mDownloadBinder.stop("取消下载");
        }
    }

    @Override
    public void backgroundDownload() {
        if (mDownloadBinder != null) {
            mDownloadBinder.showNotification();
        }
    }
}
