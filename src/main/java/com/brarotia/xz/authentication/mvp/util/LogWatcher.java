/*
 * Saves the device log under the app's cache. init picks a folder under getCacheDir, and
 * startWatch then launches a logcat process that writes into a new timestamped file in that
 * folder. One shared instance holds both the folder and the process. init must run before
 * startWatch, since mLogDir is null until then.
 */
package com.brarotia.xz.authentication.mvp.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 将应用日志保存到缓存目录下的指定文件夹
 */
public class LogWatcher {
    private static final LogWatcher sInstance = new LogWatcher();
    private File mLogDir;
    /**
     * Non-null once a logcat process has started. Nothing in this class stops that process.
     */
    private Process mProcess;

    public static LogWatcher getInstance() {
        return sInstance;
    }

    public LogWatcher init(Context context, String dirName) {
        mLogDir = new File(context.getCacheDir(), dirName);
        return this;
    }

    /**
     * logcat writes the log to a new file named by the start time; a second call does nothing.
     */
    public void startWatch() {
        if (mProcess != null) {
            return;
        }
        mLogDir.mkdirs();
        // The pattern gives digit-only names that sort in start order, one file per second of
        // start time.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".log";
        try {
            mProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f", new File(mLogDir, name).getAbsolutePath()});
        } catch (IOException e) {
            // On failure mProcess stays null, so a later startWatch call tries again.
            e.printStackTrace();
        }
    }
}
