package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

/**
 * Stand-in for XUpdate's entry point (com.xuexiang.xupdate.XUpdate): the settings the app makes
 * once at start, and newBuild for one update check.
 */
public final class XUpdate {
    private static final XUpdate sInstance = new XUpdate();

    Application mContext;
    boolean mIsGet;
    IUpdateHttpService mIUpdateHttpService;
    String mApkCacheDir;
    private OnUpdateFailureListener mOnUpdateFailureListener;

    private XUpdate() {
    }

    public static XUpdate get() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance.mContext;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    /**
     * The app passes what this stand-in does anyway: no debug log, any network, a prompt before
     * the download and the system installer.
     */
    public XUpdate debug(boolean isDebug) {
        return this;
    }

    public XUpdate isWifiOnly(boolean isWifiOnly) {
        return this;
    }

    public XUpdate isAutoMode(boolean isAutoMode) {
        return this;
    }

    public XUpdate supportSilentInstall(boolean supportSilentInstall) {
        return this;
    }

    /**
     * Whether the update URL is fetched with GET (else POST).
     */
    public XUpdate isGet(boolean isGet) {
        mIsGet = isGet;
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        mOnUpdateFailureListener = listener;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService updateHttpService) {
        mIUpdateHttpService = updateHttpService;
        return this;
    }

    public XUpdate setApkCacheDir(String apkCacheDir) {
        mApkCacheDir = apkCacheDir;
        return this;
    }

    public void init(Application application) {
        mContext = application;
    }

    static void onUpdateError(UpdateError error) {
        if (sInstance.mOnUpdateFailureListener != null) {
            sInstance.mOnUpdateFailureListener.onFailure(error);
        }
    }
}
