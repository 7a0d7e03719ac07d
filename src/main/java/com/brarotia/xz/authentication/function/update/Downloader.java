/*
 * Runs app-update downloads through the update library's DownloadService. startDownload checks the
 * entity's URL and binds to the service; once the connection arrives, it hands the entity and
 * listener to the service binder. cancelDownload and backgroundDownload then act on that stored
 * binder. Because the binder and connection are kept in fields, those calls only take effect after
 * a start whose service connection has already arrived.
 */
package com.brarotia.xz.authentication.function.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateDownloader;
import com.xuexiang.xupdate.service.DownloadService;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

/**
 * 自定义下载器
 */
public class Downloader implements IUpdateDownloader {

    /**
     * Used only to unbind the service in cancelDownload; unbinding is skipped when it is null.
     */
    private Context mAppContext;
    private DownloadService.DownloadBinder mDownloadBinder;
    private ServiceConnection mServiceConnection;
    /**
     * Tracks whether the service connection is live, so cancelDownload unbinds only once, and only
     * after a connection.
     */
    private boolean mIsBound;

    public Downloader(Context context) {
        mAppContext = context;
    }

    @Override
    public void startDownload(@NonNull final UpdateEntity updateEntity, @Nullable final OnFileDownloadListener downloadListener) {
        String url = updateEntity.getDownloadUrl();

        // A null or empty URL is reported through the listener, when one is given, and nothing is
        // bound.
        if (TextUtils.isEmpty(url)) {
            if (downloadListener != null) {
                downloadListener.onError(new Exception("download url is empty!"));
            }
            return;
        }

        if (isCanDownloadUrl(url)) {
            // Each call creates a new connection that replaces the stored one, so cancelDownload
            // can only unbind the most recent connection.
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mIsBound = true;
                    startDownload((DownloadService.DownloadBinder) service, updateEntity, downloadListener);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mIsBound = false;
                }
            };
            // Binding is asynchronous: the download starts in onServiceConnected, not here.
            DownloadService.bindService(mServiceConnection);
        } else {
            boolean success = UpdateUtils.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateEntity.getDownloadUrl())));
            if (downloadListener != null) {
                if (success) {
                    if (!updateEntity.isForce()) {
                        downloadListener.onCompleted(null);
                    }
                } else {
                    downloadListener.onError(null);
                }
            }
        }
    }

    private void startDownload(DownloadService.DownloadBinder binder, UpdateEntity updateEntity, OnFileDownloadListener downloadListener) {
        mDownloadBinder = binder;
        mDownloadBinder.start(updateEntity, downloadListener);
    }

    @Override
    public void cancelDownload() {
        if (mDownloadBinder != null) {
            mDownloadBinder.stop("取消下载");
        }

        if (mIsBound && mServiceConnection != null) {
            if (mAppContext != null) {
                mAppContext.unbindService(mServiceConnection);
            }
            mIsBound = false;
        }
    }

    @Override
    public void backgroundDownload() {
        // Before the service connects there is no binder, so this call does nothing.
        if (mDownloadBinder != null) {
            mDownloadBinder.showNotification();
        }
    }

    private boolean isCanDownloadUrl(String downloadUrl) {
        return true;
    }
}
