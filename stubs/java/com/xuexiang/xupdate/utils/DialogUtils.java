package com.xuexiang.xupdate.utils;

import android.app.Activity;
import android.view.Window;

/**
 * Stand-in for XUpdate's DialogUtils.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    /**
     * Gives the dialog's window the activity's system UI visibility.
     */
    public static void syncSystemUiVisibility(Activity activity, Window window) {
        if (activity != null && window != null) {
            window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        }
    }
}
