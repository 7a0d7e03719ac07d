/*
 * One update check, from a fetched or given UpdateEntity to a download prompt built from plain
 * views in a Dialog rather than XUpdate's own prompt layout. Unlike the library, it keeps no
 * record of ignored versions, so a version closed with "忽略" is offered again on the next check.
 */
package com.xuexiang.xupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateDownloader;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateDownloader;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateParser;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;

/**
 * Stand-in for XUpdate's UpdateManager: one update check. update() fetches the update URL through
 * the IUpdateHttpService set on XUpdate and goes on as update(entity), which prompts for a newer
 * version (version, size, content; "忽略" unless forced) and on "更新" downloads it through the
 * downloader with progress in the prompt. No newer version, a failed fetch and a failed download
 * reach XUpdate's OnUpdateFailureListener.
 */
public class UpdateManager {
    private final Builder mBuilder;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UpdateManager(Builder builder) {
        mBuilder = builder;
    }

    public void update() {
        XUpdate xUpdate = XUpdate.get();
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                mMainHandler.post(() -> {
                    try {
                        update(new DefaultUpdateParser().parseJson(result));
                    } catch (Exception e) {
                        XUpdate.onUpdateError(new UpdateError("解析更新信息失败", e));
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                mMainHandler.post(() -> XUpdate.onUpdateError(new UpdateError("获取更新信息失败", error)));
            }
        };
        if (xUpdate.mIsGet) {
            xUpdate.mIUpdateHttpService.asyncGet(mBuilder.mUpdateUrl, callback);
        } else {
            xUpdate.mIUpdateHttpService.asyncPost(mBuilder.mUpdateUrl, callback);
        }
    }

    public void update(UpdateEntity updateEntity) {
        if (updateEntity == null || !updateEntity.hasUpdate()) {
            XUpdate.onUpdateError(new UpdateError("已是最新版本", null));
            return;
        }
        if (updateEntity.getIUpdateHttpService() == null) {
            updateEntity.setIUpdateHttpService(XUpdate.get().mIUpdateHttpService);
        }
        if (updateEntity.getApkCacheDir() == null) {
            updateEntity.setApkCacheDir(XUpdate.get().mApkCacheDir);
        }
        showPrompt(updateEntity);
    }

    private void showPrompt(final UpdateEntity updateEntity) {
        Context context = mBuilder.mContext;
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (mBuilder.mTopResId != 0) {
            ImageView ivTop = new ImageView(context);
            ivTop.setImageResource(mBuilder.mTopResId);
            ivTop.setAdjustViewBounds(true);
            root.addView(ivTop);
        }
        TextView tvTitle = new TextView(context);
        tvTitle.setText("是否升级到" + updateEntity.getVersionName() + "版本？");
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(17);
        TextView tvContent = new TextView(context);
        tvContent.setText("新版本大小：" + Formatter.formatShortFileSize(context, updateEntity.getSize() * 1024)
                + "\n\n" + updateEntity.getUpdateContent());
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressTintList(ColorStateList.valueOf(mBuilder.mThemeColor));
        progressBar.setVisibility(View.GONE);
        Button btnUpdate = new Button(context);
        btnUpdate.setText("更新");
        btnUpdate.setTextColor(mBuilder.mButtonTextColor);
        btnUpdate.setBackgroundColor(mBuilder.mThemeColor);
        Button btnBackground = new Button(context);
        btnBackground.setText("后台更新");
        btnBackground.setTextColor(mBuilder.mButtonTextColor);
        btnBackground.setBackgroundColor(mBuilder.mThemeColor);
        btnBackground.setVisibility(View.GONE);
        TextView tvIgnore = new TextView(context);
        tvIgnore.setText("忽略");
        tvIgnore.setGravity(Gravity.CENTER);
        tvIgnore.setVisibility(updateEntity.isForce() ? View.GONE : View.VISIBLE);
        for (View view : new View[]{tvTitle, tvContent, progressBar, btnUpdate, btnBackground, tvIgnore}) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(padding, padding / 2, padding, padding / 2);
            root.addView(view, params);
        }

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(!updateEntity.isForce());
        btnUpdate.setOnClickListener(v -> {
            btnUpdate.setEnabled(false);
            tvIgnore.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            btnBackground.setVisibility(mBuilder.mSupportBackgroundUpdate ? View.VISIBLE : View.GONE);
            mBuilder.mUpdateDownloader.startDownload(updateEntity, new OnFileDownloadListener() {
                @Override
                public void onStart() {
                    progressBar.setProgress(0);
                }

                @Override
                public void onProgress(float progress, long total) {
                    progressBar.setProgress(Math.round(progress * 100));
                }

                @Override
                public boolean onCompleted(File file) {
                    // a forced update stays on screen, to install again
                    if (updateEntity.isForce()) {
                        btnUpdate.setEnabled(true);
                    } else {
                        dialog.dismiss();
                    }
                    // In XUpdate a true return lets the library install the downloaded file; this
                    // prompt does nothing with the file beyond closing, or re-enabling "更新" for a
                    // forced update.
                    return true;
                }

                @Override
                public void onError(Throwable throwable) {
                    XUpdate.onUpdateError(new UpdateError("下载失败", throwable));
                    if (mBuilder.mPromptIgnoreDownloadError) {
                        btnUpdate.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        btnBackground.setVisibility(View.GONE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        });
        btnBackground.setOnClickListener(v -> {
            dialog.dismiss();
            mBuilder.mUpdateDownloader.backgroundDownload();
        });
        tvIgnore.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public static class Builder {
        final Context mContext;
        String mUpdateUrl;
        IUpdateDownloader mUpdateDownloader = new DefaultUpdateDownloader();
        boolean mPromptIgnoreDownloadError;
        int mThemeColor = 0xFFE94339;
        int mButtonTextColor = Color.WHITE;
        int mTopResId;
        boolean mSupportBackgroundUpdate;

        Builder(Context context) {
            mContext = context;
        }

        public Builder updateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder updateDownLoader(IUpdateDownloader updateDownloader) {
            mUpdateDownloader = updateDownloader;
            return this;
        }

        /**
         * With true, a failed download leaves the prompt open to try again.
         */
        public Builder promptIgnoreDownloadError(boolean ignore) {
            mPromptIgnoreDownloadError = ignore;
            return this;
        }

        public Builder promptThemeColor(int themeColor) {
            mThemeColor = themeColor;
            return this;
        }

        public Builder promptButtonTextColor(int buttonTextColor) {
            mButtonTextColor = buttonTextColor;
            return this;
        }

        public Builder promptTopResId(int topResId) {
            mTopResId = topResId;
            return this;
        }

        /**
         * Offers "后台更新" during the download: the prompt closes and a notification shows it.
         */
        public Builder supportBackgroundUpdate(boolean support) {
            mSupportBackgroundUpdate = support;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }

        public void update() {
            build().update();
        }
    }
}
