/*
 * Runs BigNews patch building and applying, either against the installed package's own APK file or
 * against three caller-given paths, and reports success only when the native call returns true and
 * a checked file exists afterwards.
 */
package com.xuexiang.xupdate.utils;

import android.content.Context;

import ha.excited.BigNews;

import java.io.File;

/**
 * 差分包工具类
 *
 */
public final class PatchUtils {

    public static boolean make(Context context, String newApkPath, String patchPath) {
        // The running app's APK path is passed as the old file.
        boolean ret = BigNews.make(context.getPackageResourcePath(), newApkPath, patchPath);
        return  ret && new File(newApkPath).exists();
    }

    public static boolean diff(Context context, String newApkPath,String patchPath) {
        boolean ret = BigNews.diff(context.getPackageResourcePath(), newApkPath, patchPath);
        return ret && new File(patchPath).exists();
    }

    public static boolean make1(String old, String patch, String result) {
        boolean ret = BigNews.make(old, patch, result);
        return  ret && new File(patch).exists();
    }

    public static boolean diff1(String old, String patch, String result) {
        boolean ret = BigNews.diff(old, patch, result);
        return  ret && new File(result).exists();
    }
}
