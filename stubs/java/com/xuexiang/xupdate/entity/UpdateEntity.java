/*
 * Plain fields only: unlike the setters of XUpdate's UpdateEntity, which return the entity for
 * chaining, these setters return nothing.
 */
package com.xuexiang.xupdate.entity;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

/**
 * Stand-in for XUpdate's UpdateEntity: one version on offer and where its package goes.
 */
public class UpdateEntity {
    private boolean mHasUpdate;
    private boolean mIsForce;
    private int mVersionCode;
    private String mVersionName;
    private String mUpdateContent;
    private String mDownloadUrl;
    /**
     * The package size in KB.
     */
    private long mSize;
    private String mMd5;
    /**
     * 0 full APK, 1 patch against the installed APK, other values any file.
     */
    private int mApkType;
    private String mApkCacheDir;
    private IUpdateHttpService mIUpdateHttpService;

    public boolean hasUpdate() {
        return mHasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        mHasUpdate = hasUpdate;
    }

    public boolean isForce() {
        return mIsForce;
    }

    public void setForce(boolean force) {
        mIsForce = force;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public String getUpdateContent() {
        return mUpdateContent;
    }

    public void setUpdateContent(String updateContent) {
        mUpdateContent = updateContent;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public int getApkType() {
        return mApkType;
    }

    public void setApkType(int apkType) {
        mApkType = apkType;
    }

    public String getApkCacheDir() {
        return mApkCacheDir;
    }

    public void setApkCacheDir(String apkCacheDir) {
        mApkCacheDir = apkCacheDir;
    }

    public IUpdateHttpService getIUpdateHttpService() {
        return mIUpdateHttpService;
    }

    public void setIUpdateHttpService(IUpdateHttpService updateHttpService) {
        mIUpdateHttpService = updateHttpService;
    }
}
