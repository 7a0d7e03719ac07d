/*
 * Shows app-update prompts through the XUpdate library from three sources: a remote JSON URL, the
 * bundled asset update_test.json, or a server-supplied UpdateBean. The asset and bean paths first
 * turn their input into a JSON string, parse it with DefaultUpdateParser into an UpdateEntity, and
 * hand that entity to a configured XUpdate builder's update call. The methods share no state; each
 * needs only a Context to start the builder. Exceptions from parsing or prompting in the asset and
 * bean paths are printed and swallowed, so bad input produces no prompt instead of a crash.
 */
package com.brarotia.xz.authentication.function.update;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.brarotia.xz.authentication.R;
import com.brarotia.xz.authentication.mvp.model.entity.UpdateBean;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateDownloader;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateParser;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import timber.log.Timber;

/**
 * @updateDes updateUtil类封装
 */
public final class MyUpdateUtils {

    /**
     * Private constructor so the class is used only through its static methods.
     */
    private MyUpdateUtils() {
        //empty
    }

    /**
     * 主动进行版本更新
     *
     * @param updateEntity
     */
    private static void updatePrompter(Context context, final UpdateEntity updateEntity, boolean isWifi) {
        // Wraps DefaultUpdateDownloader so that starting a download is logged first, and sets
        // promptIgnoreDownloadError(true) on the prompt.
        XUpdate.newBuild(context)
                .updateDownLoader(new DefaultUpdateDownloader() {
                            @Override
                            public void startDownload(UpdateEntity updateEntity, OnFileDownloadListener downloadListener) {
                                // Debug log only; the default downloader still does all the work
                                // after it.
                                Timber.d("开始下载apk");
                                super.startDownload(updateEntity, downloadListener);
                            }

                            @Override
                            public void cancelDownload() {
                                super.cancelDownload();
                            }

                            @Override
                            public void backgroundDownload() {
                                super.backgroundDownload();
                            }
                        }
                )
                .promptIgnoreDownloadError(true)
                .promptThemeColor(0xFFFFAC5D)
                .promptThemeColor(0xFF39C1E9)
                .promptButtonTextColor(0xFFFFFFFF)
                .build()
                .update(updateEntity);
    }

    /**
     * No entity is passed here, so XUpdate fetches and parses the JSON at the URL itself, unlike
     * the asset-based methods.
     */
    public static void testUpdatePatch(Context context) {
        XUpdate.newBuild(context).updateUrl("https://demo.example/jsonapi/update_test.json").update();
    }

    public static void testUpdateApk(Context context) {
        XUpdate.newBuild(context).updateUrl("https://demo.example/jsonapi/update_apk.json").update();
    }


    public static void checkUpdate1(Context context) {
        // Reads the raw JSON text of the asset update_test.json, which the parser below turns into
        // an UpdateEntity.
        String updateJson = FileUtils.getJsonFromAsset(context, "update_test.json");

        UpdateEntity updateEntity = null;
        try {
            DefaultUpdateParser parser = new DefaultUpdateParser();
            updateEntity = parser.parseJson(updateJson);
            // Enables background update on the prompt, then shows it for the parsed entity without
            // any version check.
            XUpdate.newBuild(context)
                    .supportBackgroundUpdate(true)
                    .build()
                    .update(updateEntity);
        } catch (Exception e) {
            // Any failure while parsing or prompting ends here, so a malformed asset only prints a
            // stack trace.
            e.printStackTrace();
        }

    }

    public static void checkUpdate2(Context context) {

        String updateJson = FileUtils.getJsonFromAsset(context, "update_test.json");

        boolean upgrade = false;
        UpdateEntity updateEntity = null;
        try {
            DefaultUpdateParser parser = new DefaultUpdateParser();
            updateEntity = parser.parseJson(updateJson);
            // Prompts only when the installed version code is lower than the asset's. For example,
            // installed 5 and asset 6 gives 5 < 6 and shows the dialog, while installed 6 and
            // asset 6 shows nothing.
            upgrade = AppUtils.getAppVersionCode() < updateEntity.getVersionCode();
            if (upgrade) {
                showPromptDialog(context, updateEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Its only caller is checkUpdate2, which reaches it after the version check has passed. It
     * uses the same logging downloader wrapper and prompt settings as updatePrompter, with a
     * single theme color.
     */
    private static void showPromptDialog(Context context, final UpdateEntity updateEntity) {
        XUpdate.newBuild(context)
                .updateDownLoader(new DefaultUpdateDownloader() {
                            @Override
                            public void startDownload(UpdateEntity updateEntity, OnFileDownloadListener downloadListener) {
                                Timber.d("开始下载apk");
                                super.startDownload(updateEntity, downloadListener);
                            }

                            @Override
                            public void cancelDownload() {
                                super.cancelDownload();
                            }

                            @Override
                            public void backgroundDownload() {
                                super.backgroundDownload();
                            }
                        }
                )
                .promptIgnoreDownloadError(true)
                .promptThemeColor(0xFF39C1E9)
                .promptButtonTextColor(0xFFFFFFFF)
                .build()
                .update(updateEntity);
    }

    public static void showUpdate(Context context, UpdateBean updateBean){
        try {
            Gson gson = new Gson();
            // Serializes the bean back to JSON so that DefaultUpdateParser can read it. The parse
            // therefore depends on UpdateBean's Gson field names matching the keys that parser
            // reads.
            String updateJson = gson.toJson(updateBean);
            DefaultUpdateParser parser = new DefaultUpdateParser();
            UpdateEntity updateEntity = parser.parseJson(updateJson);
            // Background update is disabled here, and the prompt uses the app's own top image
            // resource.
            XUpdate.newBuild(context)
                    .supportBackgroundUpdate(false)
                    .promptThemeColor(0xFF39C1E9)
                    .promptButtonTextColor(0xFFFFFFFF)
                    .promptTopResId(R.mipmap.top_3)
                    .build()
                    .update(updateEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
