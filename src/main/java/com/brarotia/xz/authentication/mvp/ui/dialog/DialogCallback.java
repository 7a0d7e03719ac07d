/*
 * Cancel and confirm hooks with empty defaults; override only what's needed.
 */
package com.brarotia.xz.authentication.mvp.ui.dialog;

public interface DialogCallback {

    /**
     * 取消
     */
    default void onCancel() {

    }

    /**
     * 确认
     */
    default void onConfirm() {

    }
}
