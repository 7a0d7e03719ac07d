package com.lorvivan.seetaface;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LivingUtils {
    private LivingUtils() {
    }

    //把asset中的assetFileName复制到cacheFile，已存在且不覆盖时跳过
    public static void copyFromAsset(Context context, String assetFileName, File cacheFile, boolean isCoverage) {
        // Skips only when the file exists and overwriting is off. Otherwise any existing content
        // is replaced.
        if (cacheFile.exists() && !isCoverage) return;
        try {
            cacheFile.createNewFile();
            // Errors are only printed, so callers get no failure signal beyond the missing file.
            InputStream is = context.getAssets().open(assetFileName);
            copyInStreamToFile(is, cacheFile);
        } catch (IOException e) {
            // A part-written file is removed, so the next call copies it again.
            cacheFile.delete();
            e.printStackTrace();
        }
    }


    /**
     * Also closes the caller's input stream once the copy finishes or fails.
     */
    private static void copyInStreamToFile(InputStream inputStream, File newFile) throws IOException {
        try (InputStream in = inputStream; FileOutputStream outputStream = new FileOutputStream(newFile)) {
            copyFile(in, outputStream);
            outputStream.flush();
        }
    }


    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Creates the directory if it is missing. The mkdirs result is not checked.
     */
    public static String getACacheDir(Context context, String dirName) {
        String cacheDir = getAppPrivateCacheDir(context);
        File dir = new File(cacheDir, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }


    private static String getAppPrivateCacheDir(Context context) {
        String dir = "";
        // Uses internal cache when external storage is both unmounted and removable.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.isExternalStorageRemovable()) {
            dir = context.getCacheDir().getAbsolutePath();
        } else {
            try {
                // If getExternalCacheDir fails, the exception is caught and the internal cache is used.
                dir = context.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                dir = context.getCacheDir().getAbsolutePath();
            }
        }
        return dir;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isExists(String path, String name) {
        File file = new File(path + "/" + name);
        return file.exists();
    }

}
