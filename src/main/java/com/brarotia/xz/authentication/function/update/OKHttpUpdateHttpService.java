/*
 * Serves XUpdate's HTTP calls: asyncGet and asyncPost pass the response text or an error to
 * Callback, and download streams a file to path/fileName while reporting progress. One shared
 * client runs every request. A URL-keyed map of running downloads is shared between download's
 * OkHttp callbacks and cancelDownload. That map is a ConcurrentHashMap because entries are added
 * on the caller's thread and removed on OkHttp's threads.
 */
package com.brarotia.xz.authentication.function.update;

import androidx.annotation.NonNull;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * XUpdate's HTTP service over OkHttp: the update information and the package downloads. The
 * callbacks come on OkHttp's threads.
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {
    /**
     * With 20-second connect and read timeouts, a download that gets no data for 20 seconds ends
     * in onError with an IOException.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * Running downloads by URL, for cancelDownload.
     */
    private final Map<String, Call> mDownloadCalls = new ConcurrentHashMap<>();

    @Override
    public void asyncGet(String url, Callback callBack) {
        request(new Request.Builder().url(url).build(), callBack);
    }

    @Override
    public void asyncPost(String url, Callback callBack) {
        // A POST request needs a body, so an empty one with no media type is sent.
        request(new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build(), callBack);
    }

    private void request(Request request, Callback callBack) {
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // try-with-resources closes the body after either branch, so the connection is
                // released even on an HTTP error.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory; if that read fails, the
                        // IOException goes back to OkHttp and the callback is not called.
                        callBack.onSuccess(body.string());
                    } else {
                        // A non-2xx response is passed to the callback as an IOException carrying
                        // only the status code.
                        callBack.onError(new IOException("HTTP " + response.code()));
                    }
                }
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, DownloadCallback callback) {
        Call call = mOkHttpClient.newCall(new Request.Builder().url(url).build());
        // A second download of the same URL overwrites the entry, so cancelDownload then cancels
        // only the newer call.
        mDownloadCalls.put(url, call);
        // onStart runs on the caller's thread before enqueueing; every later callback runs on an
        // OkHttp thread.
        callback.onStart();
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mDownloadCalls.remove(url);
                callback.onError(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                File file = new File(path, fileName);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; progress then stays 0.
                    long total = body.contentLength();
                    // If the folder can't be created, the FileOutputStream constructor fails and
                    // the catch reports the error.
                    new File(path).mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // reported once a percent, not once a buffer
                            float progress = total > 0 ? done / (float) total : 0;
                            // For example, with 1,000,000 bytes and 8192-byte reads, the first
                            // read gives 0.008192, which rounds to 1 percent and is reported.
                            // Later reads are reported only when the rounded percent changes, so
                            // about 100 calls are made instead of about 123. With an unknown
                            // length, only the first read is reported.
                            if (Math.round(progress * 100) != lastPercent) {
                                lastPercent = Math.round(progress * 100);
                                callback.onProgress(progress, total);
                            }
                        }
                    }
                } catch (IOException e) {
                    // This catch also covers a cancelled call whose stream read fails, so a cancel
                    // ends in onError; the entry is removed before that callback.
                    mDownloadCalls.remove(url);
                    callback.onError(e);
                    return;
                }
                mDownloadCalls.remove(url);
                callback.onSuccess(file);
            }
        });
    }

    @Override
    public void cancelDownload(String url) {
        // The entry is removed first, so a second cancel for the same URL does nothing.
        Call call = mDownloadCalls.remove(url);
        if (call != null) {
            call.cancel();
        }
    }
}
