/*
 * Runs work off the caller's thread through one cached pool shared by the whole app. The pool
 * reuses idle threads and creates new ones without a bound.
 */
package com.brarotia.xz.authentication.mvp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局共用的线程池
 */
public class ThreadPoolUtils {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
