/*
 * Full-screen two-button confirm dialog over DialogConfirmTwoBinding. The chained setters store
 * title and content in fields, and initData copies them into the views when the dialog is created.
 * Setters called after creation also update the views directly. Button clicks go to the XPopup
 * confirm and cancel listeners.
 */
package com.brarotia.xz.authentication.mvp.ui.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.brarotia.xz.authentication.databinding.DialogConfirmTwoBinding;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public final class FullDialog extends BaseDialog<DialogConfirmTwoBinding> {

    private OnConfirmListener mOnConfirmListener;
    private com.lxj.xpopup.interfaces.OnCancelListener mOnCancelListener;

    /**
     * Defaults to false, so confirm leaves the dialog open unless isAutoDismiss(true) was called.
     */
    private boolean autoDismiss;

    private String mTitle = "";
    private String mContent = "";


    public FullDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected DialogConfirmTwoBinding onCreateViewBinding(LayoutInflater inflater) {
        return DialogConfirmTwoBinding.inflate(inflater);
    }

    @Override
    protected void initData() {
        viewBind.tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Beyond 14 lines the text scrolls inside the view through the scrolling movement method
        // set above.
        viewBind.tvContent.setMaxLines(14);
        viewBind.tvTitle.setText(mTitle);
        viewBind.tvContent.setText(mContent);
        viewBind.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the listener, so the callback fires with the dialog already
                // dismissed.
                if (autoDismiss) {
                    dismiss();
                }
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm();
                }
            }
        });

        viewBind.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always dismisses, regardless of autoDismiss.
                dismiss();
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel();
                }
            }
        });

    }

    public FullDialog setOnCancelListener(com.lxj.xpopup.interfaces.OnCancelListener listener) {
        mOnCancelListener = listener;
        return this;
    }

    public FullDialog setOnConfirmListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
        return this;
    }

    public FullDialog isCancelEnable(boolean canceled) {
        // With false, neither back press nor an outside touch cancels the dialog.
        super.setCancelable(canceled);
        return this;
    }

    public FullDialog isAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public FullDialog setTitleStr(int resID) {
        return setTitleStr(getContext().getString(resID));
    }

    public FullDialog setTitleStr(String titleStr) {
        mTitle = titleStr;
        // viewBind is null before onCreate; the value then waits in mTitle for initData.
        if (viewBind != null && viewBind.tvTitle != null) {
            viewBind.tvTitle.setText(mTitle);
        }
        return this;
    }

    public FullDialog setContentStr(int resID) {
        return setContentStr(getContext().getString(resID));
    }

    public FullDialog setContentStr(String contentStr) {
        mContent = contentStr;
        if (viewBind != null && viewBind.tvContent != null) {
            viewBind.tvContent.setText(mContent);
        }
        return this;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

}
