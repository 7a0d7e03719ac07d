package com.brarotia.xz.authentication.mvp.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;

import com.brarotia.xz.authentication.mvp.util.ThreadPoolUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * 富文本（HTML）解析，图片从 img 的 src 地址加载
 */
public class RichTextUtils {

    /**
     * Parses the HTML and loads its images on a pool thread, then sends the styled text to the
     * handler as msg.obj.
     */
    public static void showRichHtmlWithImageContent(Activity activity, Handler handler, String html) {
        int maxWidth = activity.getResources().getDisplayMetrics().widthPixels;
        ThreadPoolUtils.execute(() -> {
            Spanned spanned = Html.fromHtml(html, source -> loadImage(activity, source, maxWidth), null);
            Message msg = handler.obtainMessage();
            msg.obj = spanned;
            handler.sendMessage(msg);
        });
    }

    /**
     * An image wider than maxWidth is scaled down to it. An image that can't be loaded returns
     * null, and Html shows its placeholder instead.
     */
    private static Drawable loadImage(Activity activity, String source, int maxWidth) {
        try (InputStream is = new URL(source).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap == null) {
                return null;
            }
            Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            drawable.setBounds(0, 0, width, height);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
