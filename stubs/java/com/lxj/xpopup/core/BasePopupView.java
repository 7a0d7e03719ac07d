// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView: the popup is shown in a full-screen
// translucent Dialog whose content is an overlay holding this view.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo;

    private Dialog dialog;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setClickable(true);
    }

    public BasePopupView show() {
        if (isShow()) {
            return this;
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Destroyed (or never built): inflate the layout again and let the subclass fill it.
        if (getChildCount() == 0) {
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        FrameLayout overlay = new FrameLayout(getContext());
        boolean position = this instanceof PositionPopupView;
        overlay.setBackgroundColor(position ? 0 : 0x7F000000);
        overlay.setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        });
        int gravity = !position ? Gravity.CENTER
                : Gravity.TOP | (popupInfo.isCenterHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        LayoutParams params = new LayoutParams(getPopupWidth() > 0 ? getPopupWidth() : LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, gravity);
        params.topMargin = popupInfo.offsetY;
        overlay.addView(this, params);

        Dialog shown = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        shown.setContentView(overlay);
        shown.setCancelable(popupInfo.dismissOnBackPressed);
        shown.setCanceledOnTouchOutside(false);
        if (popupInfo.navigationBarColor != null) {
            shown.getWindow().setNavigationBarColor(popupInfo.navigationBarColor);
        }
        // Closed by dismiss() or by the back key; a popup shown again meanwhile keeps its views.
        shown.setOnDismissListener(d -> {
            if (dialog == d || dialog == null) {
                dialog = null;
                if (popupInfo.isDestroyOnDismiss) {
                    removeAllViews();
                }
            }
        });
        dialog = shown;
        shown.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    protected void onCreate() {
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /**
     * The popup's width in pixels; 0 wraps its content.
     */
    protected int getPopupWidth() {
        return 0;
    }

    /**
     * An id or layout of the app's own resources, looked up by name.
     */
    protected int appRes(String name, String type) {
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(atMost(widthMeasureSpec, popupInfo.maxWidth), atMost(heightMeasureSpec, popupInfo.maxHeight));
    }

    private static int atMost(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int size = MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? max : Math.min(MeasureSpec.getSize(spec), max);
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }
}
