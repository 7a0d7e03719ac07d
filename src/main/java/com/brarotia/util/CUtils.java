/*
 * Declares native entry points implemented in the hrlib library, which the static block loads when
 * the class is first initialized, before any of them can run.
 */
package com.brarotia.util;

import android.content.Context;

public class CUtils {
    public static native int initHrSdk(Context context);

    public static native String testFromJNI();

    public static native String setEncryptMD5(String str);

    public static native String setEncryptSm4(String str);

    public static native String setEncryptSm4Decode(String str);

    static {
        System.loadLibrary("hrlib");
    }
}
