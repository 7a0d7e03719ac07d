/*
 * Reports a click as a fast repeat when it arrives under 800 ms after the last accepted click;
 * only accepted clicks update the shared static timestamp, so the first call always passes.
 */
package com.brarotia.xz.authentication.mvp.util;

/**
 * 快速重复点击判断
 */
public class DoubleUtils {
    private static long lastClickTime;
    private static final long TIME = 800;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
