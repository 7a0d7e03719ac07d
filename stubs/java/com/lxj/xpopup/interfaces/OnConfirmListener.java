// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnConfirmListener (only what the app calls).
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
