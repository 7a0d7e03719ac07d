/*
 * Full-screen consent variant of the two-button confirm dialog. It takes CharSequence title and
 * content so styled text can be passed, and it relabels the buttons with fixed agree and disagree
 * text. Chained setters hold values in fields until initData copies them into the views at
 * creation; later calls update the views at once.
 */
package com.brarotia.xz.authentication.mvp.ui.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.brarotia.xz.authentication.databinding.DialogConfirmTwoBinding;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public final class FullTextDialog extends BaseDialog<DialogConfirmTwoBinding> {

    private OnConfirmListener mOnConfirmListener;
    private com.lxj.xpopup.interfaces.OnCancelListener mOnCancelListener;

    private boolean autoDismiss;

    /**
     * CharSequence keeps spans of passed text, while the int overloads go through getString and
     * yield plain Strings.
     */
    private CharSequence mTitle = "";
    private CharSequence mContent = "";


    public FullTextDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected DialogConfirmTwoBinding onCreateViewBinding(LayoutInflater inflater) {
        return DialogConfirmTwoBinding.inflate(inflater);
    }

    @Override
    protected void initData() {
        // Unlike FullDialog, no line cap is set, so scrolling starts only once the text exceeds
        // the view's height.
        viewBind.tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        viewBind.tvTitle.setText(mTitle);
        viewBind.tvContent.setText(mContent);
        // These labels override whatever the shared layout sets on the buttons.
        viewBind.tvConfirm.setText("同意");
        viewBind.tvCancel.setText("不同意");
        viewBind.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the dialog only when isAutoDismiss(true) was set; otherwise the
                // listener must dismiss it.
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
                // Decline always closes the dialog before notifying the listener.
                dismiss();
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel();
                }
            }
        });

    }

    public FullTextDialog setOnCancelListener(com.lxj.xpopup.interfaces.OnCancelListener listener) {
        mOnCancelListener = listener;
        return this;
    }

    public FullTextDialog setOnConfirmListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
        return this;
    }

    public FullTextDialog isCancelEnable(boolean canceled) {
        // false blocks both back-press and outside-touch cancelling.
        super.setCancelable(canceled);
        return this;
    }

    public FullTextDialog isAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public FullTextDialog setTitleStr(int resID) {
        return setTitleStr(getContext().getString(resID));
    }

    public FullTextDialog setTitleStr(CharSequence titleStr) {
        mTitle = titleStr;
        // Before onCreate the binding is null, so the value is kept for initData.
        if (viewBind != null && viewBind.tvTitle != null) {
            viewBind.tvTitle.setText(mTitle);
        }
        return this;
    }

    public FullTextDialog setContentStr(int resID) {
        return setContentStr(getContext().getString(resID));
    }

    public FullTextDialog setContentStr(CharSequence contentStr) {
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
