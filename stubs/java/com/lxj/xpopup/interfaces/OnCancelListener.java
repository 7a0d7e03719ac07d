// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnCancelListener (only what the app calls).
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
