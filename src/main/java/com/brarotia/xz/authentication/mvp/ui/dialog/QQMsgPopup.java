/*
 * Minimal XPopup position popup that only supplies its layout; placement, showing and dismissal
 * are left to PositionPopupView and its caller.
 */
package com.brarotia.xz.authentication.mvp.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brarotia.xz.authentication.R;
import com.lxj.xpopup.core.PositionPopupView;

public class QQMsgPopup extends PositionPopupView {


    public QQMsgPopup(@NonNull Context context) {
        super(context);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_qq_msg;
    }
}
