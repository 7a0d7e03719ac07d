// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnSelectListener (only what the app calls).
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
