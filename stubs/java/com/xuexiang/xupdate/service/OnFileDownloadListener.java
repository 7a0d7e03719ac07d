package com.xuexiang.xupdate.service;

import java.io.File;

/**
 * Stand-in for XUpdate's OnFileDownloadListener. Called on the main thread.
 */
public interface OnFileDownloadListener {
    void onStart();

    void onProgress(float progress, long total);

    /**
     * Returns whether the file is to be installed.
     */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
