/*
 * Base for dialogs built on a view binding. onCreate inflates the subclass's binding, sets it as
 * content, optionally makes the window full screen and applies a background, then calls
 * initWindowOther and initData in that order. Subclasses supply the binding and data step and tune
 * the window through the overridable hooks.
 */
package com.brarotia.xz.authentication.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brarotia.xz.authentication.R;

public abstract class BaseDialog<VB extends ViewBinding> extends Dialog {

    /**
     * Null until onCreate runs, which Dialog does on the first show or create, so subclass setters
     * touching it must check for null.
     */
    protected VB viewBind;

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.Dialog_Base);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewBind = onCreateViewBinding(getLayoutInflater());
        setContentView(viewBind.getRoot());
        //窗口属性
        Window window = getWindow();
        //全屏
        if (isFullScreen()) {
            initWindowFullScreen(window);
        }
        //窗口背景色
        if (getBackgroundDrawable() != null) {
            window.setBackgroundDrawable(getBackgroundDrawable());
        }
        initWindowOther();
        initData();
    }

    private void initWindowFullScreen(Window window) {
        // Layout-fullscreen plus layout-stable lets content draw behind the status bar; the
        // draw-bar-backgrounds flag is needed for the transparent bar colors below to apply.
        window.getDecorView().setSystemUiVisibility(getSystemUiVisibility());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0x00000000);
        window.setNavigationBarColor(0x00000000);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        //窗口类型：应用面板窗口
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

        // The cutout mode field exists only from API 28, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //当屏幕内容扩展到刘海屏时，允许窗口的内容区域扩展到刘海区域。
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(params);
    }

    protected boolean isFullScreen() {
        return false;
    }

    private int getSystemUiVisibility() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    }

    /**
     * 一些初始化控件操作
     */
    protected void initWindowOther() {
    }

    /**
     * 布局
     */
    protected abstract VB onCreateViewBinding(LayoutInflater inflater);


    /**
     * 绑定数据
     */
    protected abstract void initData();


    /**
     * 窗口背景色（可以根据不同的需要进行复写）
     */
    protected Drawable getBackgroundDrawable() {
        // Returning null leaves the window background as the theme set it.
        return null;
    }
}
