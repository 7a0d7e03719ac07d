/*
 * Non-cancellable loading dialog. Its layout is inflated and set in the constructor, so
 * setHintText works before show. show only goes through for an Activity that is not finishing, and
 * only when the dialog is not already open.
 */
package com.brarotia.xz.authentication.mvp.ui.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import com.brarotia.xz.authentication.R;
import com.brarotia.xz.authentication.databinding.DialogLoadBinding;

/**
 * 正在加载弹窗
 */
public class LoadDialog extends AppCompatDialog {

    private DialogLoadBinding mBinding;

    private Context mContext;

    public LoadDialog(Context context) {
        this(context, R.style.load_style);
    }

    public LoadDialog(Context context, int theme) {
        super(context, theme);
        // Kept so show can check the hosting Activity's state.
        this.mContext = context;
        init();
    }

    private void init() {
        mBinding = DialogLoadBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        //屏蔽掉空白处事件
        setCancelable(false);
    }

    /**
     * 设置提示内容
     */
    public LoadDialog setHintText(CharSequence charSequence) {
        if (mBinding.tvLoad != null) {
            mBinding.tvLoad.setText(charSequence);
        }
        return this;
    }

    @Override
    public void show() {
        // Non-Activity contexts never show the dialog.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // Skips re-showing an open dialog and showing over a finishing Activity.
            if (!isShowing() && activity != null && !activity.isFinishing()) {
                super.show();
            }
        }
    }
}
