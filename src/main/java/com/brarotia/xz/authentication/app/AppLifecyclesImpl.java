/*
 * Application lifecycle hook for the app. attachBaseContext chooses the base URL from a system
 * property. onCreate runs only in the main process: it installs a global RxJava error handler,
 * then starts a background thread that deletes the old face-model folder and initializes the face
 * SDK. It also configures the update library, crash reporting and the native library. sBaseUrl is
 * shared with GlobalConfiguration, which passes it to the HTTP builder.
 */
package com.brarotia.xz.authentication.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.brarotia.util.CUtils;
import com.brarotia.xz.authentication.function.update.FileUtils;
import com.brarotia.xz.authentication.function.update.OKHttpUpdateHttpService;
import com.brarotia.xz.authentication.mvp.model.api.Api;
import com.brarotia.xz.authentication.mvp.util.CommonUtils;
import com.brarotia.xz.authentication.mvp.util.LogWatcher;
import com.jess.arms.base.delegate.AppLifecycles;
import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.lorvivan.seetaface.SeetaFace;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class AppLifecyclesImpl implements AppLifecycles {
    /**
     * Shared static slot for the face engine; this class never assigns it.
     */
    public static SeetaFace mSeetaFace;
    public static String sBaseUrl;

    @Override
    public void attachBaseContext(Context base) {
        // Falls back to Api.BASE_DEFAULT_URL when the base.url system property is not set.
        sBaseUrl = System.getProperty("base.url", Api.BASE_DEFAULT_URL);
    }

    @Override
    public void onCreate(Application application) {
        // Secondary processes of the app skip all SDK, update and crash-report setup below.
        if (ProcessUtils.isMainProcess()) {
            initLog();
            setRxJavaErrorHandler();
            // Runs on its own thread so folder deletion and SDK initialization do not block
            // onCreate. Deletion comes first on the same thread, so initSDK always runs after the
            // old model folder is gone.
            new Thread(() -> {
                String modelFileDirOld = SeetaFace.getModelFileDirOld(application);
                File oldModelDir = new File(modelFileDirOld);
                CommonUtils.deleteFolder(oldModelDir);
                SeetaFace.initSDK(application);
            }).start();
            initUpdateConfig(application);
            initBugly(application);
            // Referencing CUtils loads hrlib through its static block before this native call
            // runs.
            CUtils.initHrSdk(application);
        }
    }

    /**
     * Tags crash reports with the device model, a unique device id, a fixed channel, and the app
     * version and package name. The device is marked as not a development device.
     */
    private void initBugly(Application application) {
        CrashReport.setIsDevelopmentDevice(application.getApplicationContext(), false);
        String customDeviceName = Build.MODEL;
        String customDeviceID = DeviceUtils.getUniqueDeviceId();
        String packageName = AppUtils.getAppPackageName();
        String versionName = AppUtils.getAppVersionName();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application.getApplicationContext());
        strategy.setDeviceID(customDeviceID);
        strategy.setDeviceModel(customDeviceName);
        strategy.setAppChannel("brarotia");
        strategy.setAppVersion(versionName);
        strategy.setAppPackageName(packageName);
        CrashReport.initCrashReport(application.getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private void initUpdateConfig(Application application) {
        // Sets up update checks in manual, non-auto mode, sent over GET on any network, with
        // silent install off. Failures only print a stack trace. The HTTP service and APK cache
        // directory are set before init.
        XUpdate.get().debug(false).isWifiOnly(false).isGet(true).isAutoMode(false).setOnUpdateFailureListener(new OnUpdateFailureListener() {
            @Override
            public void onFailure(UpdateError error) {
                error.printStackTrace();
            }
        }).supportSilentInstall(false).setIUpdateHttpService(new OKHttpUpdateHttpService()).setApkCacheDir(FileUtils.getCacheDir(application)).init(application);
    }

    private void startLogWatcher(Application application) {
        LogWatcher.getInstance().init(application.getApplicationContext(), "logcat").startWatch();
    }

    private void initLog() {
    }

    private void setRxJavaErrorHandler() {
        // Installed globally so errors RxJava cannot deliver to a subscriber, such as those raised
        // after disposal, come here. UndeliverableException is logged with its cause. IOException
        // and InterruptedException are dropped. Other unknown types are only logged.
        RxJavaPlugins.setErrorHandler((e) -> {
            Timber.d(e, "RxJava2 取消订阅后，抛出的异常无法捕获，导致页面或程序发生崩溃，这是设置全局可以捕获且页面不崩溃");
            if (e instanceof UndeliverableException) {
                Log.d("tbg", "UndeliverableException=" + e.getCause());
            } else if (e instanceof IOException) {
            } else {
                if (e instanceof InterruptedException) {
                } else if (e instanceof NullPointerException || e instanceof IllegalArgumentException) {
                    // NullPointerException and IllegalArgumentException, like
                    // IllegalStateException below, go to the thread's uncaught-exception handler,
                    // so they still surface as crashes instead of being swallowed.
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                } else if (e instanceof IllegalStateException) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                } else {
                    Log.d("tbg", "unknown exception=" + e);
                }
            }
        });
    }

    @Override
    public void onTerminate(Application application) {
    }
}
