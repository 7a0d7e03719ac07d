package com.brarotia.xz.authentication.mvp.util;

/**
 * 权限申请结果回调，onComplete 在 onSuccess 或 onFail 之后调用
 */
public interface PermissionCallback {
    void onSuccess();

    /**
     * @param neverAsk 用户选择了不再询问
     */
    void onFail(boolean neverAsk);

    void onComplete();
}
