package com.brarotia.xz.authentication.mvp.util;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;
import com.brarotia.xz.authentication.R;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * White status bar; dark true gives it dark icons and text.
     */
    public static void darkMode(Activity activity, boolean dark) {
        ImmersionBar.with(activity)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(dark)
                .init();
    }
}
