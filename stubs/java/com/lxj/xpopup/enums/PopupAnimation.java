// Stand-in for XPopup's com.lxj.xpopup.enums.PopupAnimation (only what the app calls).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromTop
}
