// Stand-in for XPopup's com.lxj.xpopup.impl.ConfirmPopupView: fills tv_title, tv_content, tv_cancel and
// tv_confirm of its layout (the app's xpopup_center_impl_confirm unless another is given).
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {

    private final int bindLayoutId;
    private final CharSequence title;
    private final CharSequence content;
    private final CharSequence cancelText;
    private final CharSequence confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean isHideCancel;

    public ConfirmPopupView(Context context, int bindLayoutId, CharSequence title, CharSequence content,
                            CharSequence cancelText, CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        this.bindLayoutId = bindLayoutId;
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId != 0 ? bindLayoutId : appRes("xpopup_center_impl_confirm", "layout");
    }

    /**
     * Title and content are set even when empty, so their views stay on screen, whereas XPopup's
     * ConfirmPopupView hides an empty title.
     */
    @Override
    protected void onCreate() {
        ((TextView) findViewById(appRes("tv_title", "id"))).setText(title);
        ((TextView) findViewById(appRes("tv_content", "id"))).setText(content);
        findViewById(appRes("et_input", "id")).setVisibility(GONE);
        TextView tvCancel = findViewById(appRes("tv_cancel", "id"));
        TextView tvConfirm = findViewById(appRes("tv_confirm", "id"));
        // Without a text the layout's own button text stays.
        if (cancelText != null) {
            tvCancel.setText(cancelText);
        }
        if (confirmText != null) {
            tvConfirm.setText(confirmText);
        }
        tvCancel.setVisibility(isHideCancel ? GONE : VISIBLE);
        tvCancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            if (popupInfo.autoDismiss) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            if (popupInfo.autoDismiss) {
                dismiss();
            }
        });
    }

    @Override
    protected int getPopupWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }
}
