// Stand-in for XPopup's com.lxj.xpopup.core.PositionPopupView: a popup placed at the top, offsetY down.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public class PositionPopupView extends BasePopupView {

    public PositionPopupView(@NonNull Context context) {
        super(context);
    }
}
