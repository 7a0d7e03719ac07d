/*
 * Static helpers for an Android app. They cover cache directory lookup and creation, bitmap
 * transforms and conversions (rotate, scale, resize, NV21 frame to bitmap, JPEG file save, Base64
 * both ways), recursive folder deletion, permission checks and requests, opening the app's
 * settings page, a connectivity check and string normalizing. The directory helpers all build on
 * getAppPrivateCacheDir, which prefers the external cache and falls back to the internal one.
 * Permission requests from an activity or fragment funnel into the RxPermissions overload of
 * checkPermission, which maps the library's three outcomes onto PermissionCallback. No state is
 * kept between calls.
 */
package com.brarotia.xz.authentication.mvp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.PermissionUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import timber.log.Timber;

public final class CommonUtils {

    public final static String PARAM_KEY1 = "param_key1";


    /**
     * The name is fixed, so every capture overwrites the same path; only the parent folder is
     * created here, not the file itself.
     */
    public static File getTempCaptureFile(final Context context) {
        final File dir = getTempCapturePicDir(context);
        return new File(dir, "temp_capture_pic.jpg");
    }

    private static File getTempCapturePicDir(final Context context) {
        final String dir = getAppPrivateCacheDir(context);
        // mkdir creates just this one level, which works because the cache directory above it is
        // expected to exist already.
        final File editImageDir = new File(dir, "capture");

        if (!editImageDir.exists()) {
            editImageDir.mkdir();
        }

        return editImageDir;
    }

    /**
     * 根据目录名，返回app目录名文件路径
     *
     * @param context
     * @param cacheFolder
     * @return
     */

    public static String getACacheDir(final Context context, final String cacheFolder) {
        // For example, cacheFolder "logs" returns the absolute path of <app cache>/logs, creating
        // that folder on first use.
        final String dir = getAppPrivateCacheDir(context);
        final File cacheDir = new File(dir, cacheFolder);

        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        return cacheDir.getAbsolutePath();
    }

    /**
     * 返回 系统内存卡上 app私有目录
     *
     * @param context
     * @return
     */
    public static String getAppPrivateCacheDir(final Context context) {
        // Falls back to the internal cache if the external cache lookup throws.
        String appCacheDir = "";

        // getExternalCacheDir can return null, and the resulting NullPointerException from
        // getAbsolutePath is caught so the internal cache is used instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            try {
                appCacheDir = context.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                appCacheDir = context.getCacheDir().getAbsolutePath();
            }
        } else {
            appCacheDir = context.getCacheDir().getAbsolutePath();
        }

        return appCacheDir;
    }


    /**
     * 返回 手机内存上 app私有目录
     *
     * @param context
     * @return
     */
    public static String getPrivateFilesDir(final Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 图片旋转
     *
     * @param bitmap
     * @param rotationDegree
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotationDegree) {
        if (bitmap == null)
            return null;
        // The matrix holds only a rotation; createBitmap applies it to the whole source and sizes
        // the result to the rotated bounds, so 90 degrees turns 640x480 into 480x640.
        Matrix matrix = new Matrix();
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        matrix.postRotate(rotationDegree);
        Bitmap rotatedBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bmWidth,
                bmHeight,
                matrix,
                false
        );
        // With an identity matrix (for example rotationDegree 0), createBitmap can return the
        // source instance itself, and recycling it would destroy the result; in every other case
        // the caller's bitmap is recycled and must not be used afterwards.
        if (rotatedBitmap.equals(bitmap)) {
            return rotatedBitmap;
        }
        bitmap.recycle();
        return rotatedBitmap;
    }

    /**
     * byte[] to bitmap
     *
     * @param data
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getBitmapFromByte(byte[] data, int width, int height) {

        // data must be an NV21 frame of width x height, which is width*height*3/2 bytes; the frame
        // is round-tripped through JPEG at quality 50 because BitmapFactory cannot decode raw
        // NV21.
        final YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);
        if (!image.compressToJpeg(new Rect(0, 0, width, height), 50, os)) {
            return null;
        }
        byte[] tmp = os.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving memory at the cost of alpha and
        // colour depth.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bmp = BitmapFactory.decodeByteArray(tmp, 0, tmp.length, options);
        return bmp;
    }

    /**
     * bitmap save to sysdcard
     *
     * @param context
     * @param bitmap
     * @param quality
     */
    public static void saveJPGE_After(Context context, Bitmap bitmap, String filePath,
                                      int quality) {
        File file = new File(filePath);

        // Missing parent directories are created first, otherwise FileOutputStream would throw
        // FileNotFoundException.
        makeDir(file);

        try (FileOutputStream stream = new FileOutputStream(file)) {

            // If compress fails the stream is not flushed, but the file still exists and is still
            // passed to the media scanner; I/O errors are only printed, never rethrown.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)) {
                stream.flush();
            }
            CommonUtils.updateResources(context, file.getPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void makeDir(File file) {
        // getParent returns null for a bare file name, and new File(null) then throws, so filePath
        // must include a directory.
        File parent = new File(file.getParent());
        if (!parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * 更新图库
     *
     * @param context
     * @param filePath
     */
    public static void updateResources(Context context, String filePath) {
        // The scan runs asynchronously; a null MIME type lets the scanner infer it from the file
        // extension.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    // 删除文件夹
    public synchronized static void deleteFolder(File delFile) {
        if (!delFile.exists()) {
            return;
        }

        // listFiles returns null for a plain file or on an I/O error; in that case only delFile
        // itself is deleted below. Failed deletes are ignored.
        File[] childFiles = delFile.listFiles();

        if (childFiles != null) {
            for (File file : childFiles) {
                if (file.isDirectory()) {
                    deleteFolder(file);
                } else {
                    file.delete();
                }
            }
        }

        delFile.delete();
    }

    /**
     * 图像缩放
     *
     * @param compressBitmap
     * @param k
     * @return
     */
    public static Bitmap bitMapScale(Bitmap compressBitmap, float k) {
        Matrix matrix = new Matrix();
        // For example, k = 0.5 turns 800x600 into 400x300; the source bitmap is left alive for the
        // caller.
        matrix.postScale(k, k); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(compressBitmap, 0, 0, compressBitmap.getWidth(),
                compressBitmap.getHeight(), matrix, true);
    }

    public static void launchAppDetailsSettings(Context context) {
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, which
        // is added below.
        context = context.getApplicationContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // Returns silently when no activity can handle the settings intent, instead of letting
        // startActivity throw ActivityNotFoundException.
        if (!isIntentAvailable(context, intent)) {
            return;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT, the same
        // set that startActivity can launch.
        List list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    ////bitmap到base64转换的方法
    public static String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap or on IOException; otherwise the bitmap is encoded as a
        // JPEG at quality 100, and Base64.DEFAULT inserts line breaks into the output.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // full buffer after close.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * ////base64到bitmap转换
     *
     * @param base64Data
     * @return
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    public static void checkPermission(final PermissionCallback callback, FragmentActivity activity, String... permissions) {
        // The RxErrorHandler comes from the app component that the activity's context resolves to.
        AppComponent appComponent = ArmsUtils.obtainAppComponentFromContext(activity);
        checkPermission(callback, appComponent.rxErrorHandler(), new RxPermissions(activity), permissions);
    }

    public static void checkPermission(final PermissionCallback callback, Fragment fragment, String... permissions) {
        // requireContext throws if the fragment is not attached, so call this only while it is
        // attached.
        AppComponent appComponent = ArmsUtils.obtainAppComponentFromContext(fragment.requireContext());
        checkPermission(callback, appComponent.rxErrorHandler(), new RxPermissions(fragment), permissions);
    }


    public static void checkPermission(final PermissionCallback callback, RxErrorHandler rxErrorHandler, RxPermissions rxPermissions, String[] permissions) {
        // Each outcome calls exactly one of onSuccess, onFail(false) or onFail(true), always
        // followed by onComplete. onFail(true) means the user chose "never ask again", so only the
        // settings page can grant it. With a null callback the request still runs but its result
        // is dropped.
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                    callback.onComplete();
                }
            }

            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                if (callback != null) {
                    callback.onFail(false);
                    callback.onComplete();
                }
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                if (callback != null) {
                    callback.onFail(true);
                    callback.onComplete();
                }
            }
        }, rxPermissions, rxErrorHandler, permissions);
    }

    /**
     * 检查权限
     *
     * @param context     上下文
     * @param permissions 要申请的权限
     * @return true-权限已申请，false-权限未申请
     */
    public static boolean checkPermission1(Context context, String... permissions) {
        // Asks PackageManager about this package name. All three checkPermission variants stop at
        // the first permission not granted and log it, and an empty permissions array returns
        // true.
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int result;

        for (String permission : permissions) {
            result = pm.checkPermission(permission, packageName);
            if (PackageManager.PERMISSION_DENIED == result) {
                Timber.w("required permission not granted . permission = %s", permission);
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermission2(Context context, String... permissions) {
        for (String permission : permissions) {
            // Checks the permission against the calling process's own pid and uid.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                Timber.w("required permission not granted . permission = %s", permission);
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermission3(Context context, String... permissions) {
        for (String permission : permissions) {
            // ContextCompat.checkSelfPermission checks against the calling process and also works
            // on API levels before runtime permissions.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                Timber.w("required permission not granted . permission = %s", permission);
                return false;
            }
        }
        return true;
    }


    /**
     * 调整图片大小
     *
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        // Each axis is scaled on its own, so aspect ratio is not kept: 400x300 resized to 200x200
        // gives factors 0.5 and about 0.667. The float cast avoids integer division, which would
        // give 0.
        float scaleWidth = (float) width / originalWidth;
        float scaleHeight = (float) height / originalHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
    }

    /**
     * 是否联网
     *
     * @return
     */
    public static boolean isConnected() {
        if (NetworkUtils.isConnected()) {
            return true;
        }
        // As a side effect, shows a short toast saying the network is not connected.
        ToastUtils.showShort("您的网络未连接");
        return false;
    }

    public static String trimStr(String src) {
        // null, "", "  " and " NULL " all return ""; " ab " returns "ab".
        if (TextUtils.isEmpty(src) || "null".equalsIgnoreCase(src.trim())) {
            return "";
        } else {
            return src.trim();
        }
    }


}
