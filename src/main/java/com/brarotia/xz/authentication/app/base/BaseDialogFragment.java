/*
 * Base dialog fragment that themes itself as a non-floating dialog in onCreate, sets up the
 * immersion bar, view and data once the view exists, and in onStart sizes its window to the app
 * screen width minus a margin, centred, with content-wrapping height. Subclasses change behaviour
 * through the protected hooks, while the lifecycle callbacks fix their order.
 */
package com.brarotia.xz.authentication.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.brarotia.xz.authentication.R;

import timber.log.Timber;

public class BaseDialogFragment extends DialogFragment {
    private static String tag;

    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Static, so it holds the class name of the most recently attached dialog.
        tag = this.getClass().getSimpleName();
        Timber.tag(tag).d("onAttach");
        // The host context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.tag(tag).d("onCreate");
        // setStyle takes effect only before the dialog is created, which is why it is called from
        // onCreate.
        setWindowStyle();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Timber.tag(tag).d("onViewCreated");
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        initView();
        initData();
    }

    @Override
    public void onStart() {
        Timber.tag(tag).d("onStart");
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        setWindowParams(dialogWindow);
    }

    protected void setWindowParams(Window dialogWindow) {
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Example: a 1080 px wide app screen with dp_60 resolving to 180 px gives a 900 px wide
        // dialog.
        params.width = ScreenUtils.getAppScreenWidth() - getResources().getDimensionPixelSize(R.dimen.dp_60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 屏幕对齐方式
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    /**
     * 是否启用沉浸式
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 设置窗口样式
     */
    protected void setWindowStyle() {
        //设置对话框的theme主题
        setStyle(STYLE_NORMAL, R.style.Dialog_NonFloating);
    }

    /**
     * 初始化view
     */
    protected void initView() {
    }

    /**
     * 初始化data
     */
    protected void initData() {
    }

}
