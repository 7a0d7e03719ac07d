/*
 * Contract for fragments that decide whether and how to style the system bars.
 */
package com.brarotia.xz.authentication.app.base;

public interface SimpleImmersionOwner {
    /**
     * 是否启用沉浸式
     */
    boolean immersionBarEnabled();

    /**
     * 初始化沉浸式
     */
    void initImmersionBar();

}
