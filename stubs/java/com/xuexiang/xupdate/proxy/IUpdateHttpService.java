package com.xuexiang.xupdate.proxy;

import java.io.File;

/**
 * Stand-in for XUpdate's IUpdateHttpService: the requests the update check and the download
 * make. Callbacks may come on any thread.
 */
public interface IUpdateHttpService {
    void asyncGet(String url, Callback callBack);

    void asyncPost(String url, Callback callBack);

    /**
     * Downloads url into the file fileName of the folder path.
     */
    void download(String url, String path, String fileName, DownloadCallback callback);

    void cancelDownload(String url);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable error);
    }

    interface DownloadCallback {
        void onStart();

        /**
         * progress runs from 0 to 1; total is the size in bytes, 0 or less when unknown.
         */
        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
