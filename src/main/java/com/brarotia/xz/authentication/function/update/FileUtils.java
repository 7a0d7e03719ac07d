/*
 * Helpers for app storage paths, reading text assets, and downloading a file from a URL with
 * progress shown in a dialog. downloadFile builds an UpdateEntity pointing at the external files
 * directory and runs it through Downloader. Its listener drives the progress dialog, lets the user
 * cancel or move the download to the background, and reports the finished path or the error in a
 * toast. The context passed to downloadFile must be a FragmentActivity, because the dialog is
 * shown on its fragment manager.
 */
package com.brarotia.xz.authentication.function.update;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils
{
    public static String getCacheDir(Context context)
    {
        return context.getExternalCacheDir().getPath();
    }

    public static String getFileDir(Context context)
    {
        // Used in downloadFile as the cache directory for downloaded files.
        return context.getExternalFilesDir(null).getPath();
    }

    /**
     * Lines are joined without separators, since readLine drops line terminators, so a file
     * holding "a", a newline, then "b" yields "ab". On an IOException, the stack trace is printed
     * and whatever was read so far is returned.
     */
    public static String getJsonFromAsset(Context context, String jsonFileName)
    {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf;
        try
        {
            bf = new BufferedReader(new InputStreamReader(assetManager.open(jsonFileName), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null)
            {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    public static void downloadFile(Context context, final String downloadUrl)
    {
        String apkCacheDir = FileUtils.getFileDir(context);
        UpdateEntity updateEntity = new UpdateEntity();
        updateEntity.setDownloadUrl(downloadUrl);
        updateEntity.setApkCacheDir(apkCacheDir);
        updateEntity.setVersionName("other");
        updateEntity.setIUpdateHttpService(new OKHttpUpdateHttpService());
        updateEntity.setApkType(2);


        // The downloader gets the application context for unbinding, while the listener keeps the
        // original context for the dialog and toasts.
        Downloader downloader = new Downloader(context.getApplicationContext());
        downloader.startDownload(updateEntity, new OnFileDownloadListener()
        {
            boolean isBackground = false;
            private TbgProgressDialog progressDialog;

            @Override
            public void onStart()
            {
                isBackground = false;
                progressDialog = TbgProgressDialog.Builder
                        .newBuilder()
                        .build();

                // Cancel stops the download and unbinds the service; the positive button hands the
                // download to a notification through backgroundDownload.
                progressDialog.addOnNegativeButtonClickListener(v -> downloader.cancelDownload());
                progressDialog.addOnPositiveButtonClickListener(v -> {
                    isBackground = true;
                    downloader.backgroundDownload();
                });
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                progressDialog.show(fm, "download_dialog");
            }


            @Override
            public void onProgress(float progress, long total)
            {
                // Updates with a total of zero or less are skipped, so a download of unknown
                // length leaves the dialog unchanged.
                if (progressDialog != null && total > 0)
                {
                    progressDialog.setProgress(progress, total);
                }
            }

            @Override
            public boolean onCompleted(File file)
            {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                String fileName = UpdateUtils.getFileNameByDownloadUrl(downloadUrl);
                String filePath = file.getParent();
                File apkFile = new File(filePath, fileName);
                String toastText = "文件下载完毕，文件路径：" + file.getPath();
                Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
                Log.e("tbg",toastText);
                return false;
            }

            @Override
            public void onError(Throwable throwable)
            {
                Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }


        });
    }

    public static String getFileNameFromUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            // With no URL, the current time in milliseconds is used as the name.
            return String.valueOf(System.currentTimeMillis());
        }
        // Takes everything after the last slash, so "x/y/app.apk" gives "app.apk". With no slash,
        // lastIndexOf is -1 and the whole string is returned; a trailing slash gives an empty
        // name.
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
