// Stand-in for XPopup's com.lxj.xpopup.core.PopupInfo: the settings a Builder hands to its popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean hasNavigationBar = true;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean autoDismiss = true;
    public boolean isDestroyOnDismiss;
    public Integer navigationBarColor;
    public boolean isCenterHorizontal;
    public int offsetY;
    public int maxWidth;
    public int maxHeight;
}
