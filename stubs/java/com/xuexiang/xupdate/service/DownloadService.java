package com.xuexiang.xupdate.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.utils.PatchUtils;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for XUpdate's DownloadService. No Android service here: bindService hands the
 * connection a new DownloadBinder at once, which is all its callers use. The binder downloads
 * through the entity's IUpdateHttpService into its APK cache folder, checks the MD5, rebuilds a
 * patch (apkType 1) into the full APK from the installed one, and hands the APK to the system
 * installer when the listener's onCompleted returns true.
 */
public final class DownloadService {
    private static final int NOTIFICATION_ID = 1000;
    private static final String CHANNEL_ID = "xupdate_channel";

    private DownloadService() {
    }

    public static void bindService(ServiceConnection serviceConnection) {
        // Unlike Android's bindService, which returns first and calls onServiceConnected later on
        // the main thread, this calls it synchronously on the caller's thread, so the connection
        // already holds its binder when bindService returns.
        serviceConnection.onServiceConnected(new ComponentName(XUpdate.getContext(), DownloadService.class), new DownloadBinder());
    }

    public static class DownloadBinder extends Binder {
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private UpdateEntity mUpdateEntity;
        private OnFileDownloadListener mListener;
        private volatile boolean mIsStopped;
        private boolean mShowNotification;

        public void start(final UpdateEntity updateEntity, final OnFileDownloadListener listener) {
            mUpdateEntity = updateEntity;
            mListener = listener;
            String url = updateEntity.getDownloadUrl();
            updateEntity.getIUpdateHttpService().download(url, updateEntity.getApkCacheDir(), UpdateUtils.getFileNameByDownloadUrl(url), new IUpdateHttpService.DownloadCallback() {
                @Override
                public void onStart() {
                    post(listener::onStart);
                }

                @Override
                public void onProgress(float progress, long total) {
                    post(() -> {
                        listener.onProgress(progress, total);
                        if (mShowNotification) {
                            notifyProgress(progress);
                        }
                    });
                }

                @Override
                public void onSuccess(File file) {
                    // still on the download's thread: the MD5 and the patch take their time
                    File apk;
                    try {
                        apk = checkFile(file);
                    } catch (IOException e) {
                        onError(e);
                        return;
                    }
                    post(() -> {
                        cancelNotification();
                        if (listener.onCompleted(apk)) {
                            UpdateUtils.startActivity(IntentUtils.getInstallAppIntent(apk));
                        }
                    });
                }

                @Override
                public void onError(Throwable throwable) {
                    post(() -> {
                        cancelNotification();
                        listener.onError(throwable);
                    });
                }
            });
        }

        private File checkFile(File file) throws IOException {
            String md5 = mUpdateEntity.getMd5();
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(EncryptUtils.encryptMD5File2String(file))) {
                throw new IOException("MD5校验失败");
            }
            if (mUpdateEntity.getApkType() != 1) {
                return file;
            }
            File apk = new File(file.getPath() + ".apk");
            if (!PatchUtils.make(XUpdate.getContext(), apk.getPath(), file.getPath())) {
                throw new IOException("增量包合成失败");
            }
            return apk;
        }

        /**
         * Cancels the download; the listener's onError gets msg and hears nothing more.
         */
        public void stop(String msg) {
            if (mUpdateEntity == null || mIsStopped) {
                return;
            }
            mIsStopped = true;
            mUpdateEntity.getIUpdateHttpService().cancelDownload(mUpdateEntity.getDownloadUrl());
            cancelNotification();
            mListener.onError(new Exception(msg));
        }

        /**
         * Shows the download's progress as a notification from now on.
         */
        public void showNotification() {
            mShowNotification = true;
            notifyProgress(0);
        }

        private void post(Runnable runnable) {
            mMainHandler.post(() -> {
                if (!mIsStopped) {
                    runnable.run();
                }
            });
        }

        private void notifyProgress(float progress) {
            Context context = XUpdate.getContext();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
            }
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle("正在下载")
                    .setProgress(100, Math.round(progress * 100), false)
                    .setOngoing(true)
                    .build());
        }

        private void cancelNotification() {
            if (mShowNotification) {
                ((NotificationManager) XUpdate.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
            }
        }
    }
}
