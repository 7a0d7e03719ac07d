package com.xuexiang.xupdate.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.xuexiang.xupdate.XUpdate;

/**
 * Stand-in for XUpdate's UpdateUtils.
 */
public final class UpdateUtils {
    private UpdateUtils() {
    }

    /**
     * Starts the intent from the application context; false when nothing handles it.
     */
    public static boolean startActivity(Intent intent) {
        try {
            XUpdate.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * The last segment of the URL's path.
     */
    public static String getFileNameByDownloadUrl(String downloadUrl) {
        String path = Uri.parse(downloadUrl).getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
