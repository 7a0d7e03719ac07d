/*
 * XPopup position popup that spans the screen width, uses the notification layout and is closed by
 * its own tvClose button.
 */
package com.brarotia.xz.authentication.mvp.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.brarotia.xz.authentication.R;
import com.lxj.xpopup.core.PositionPopupView;

public class NotificationMsgPopup extends PositionPopupView {


    public NotificationMsgPopup(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // The close view comes from the layout returned by getImplLayoutId; clicking it dismisses
        // the popup.
        findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getPopupWidth() {
        // Full screen width in pixels, from ScreenUtils.
        return ScreenUtils.getScreenWidth();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_notification_msg;
    }
}
