/*
 * isSuccess simply returns the base response's isOk result.
 */
package com.brarotia.xz.authentication.mvp.model.entity;

/**
 * 扫码登录结果，datas 为用户名
 */
public class ScanReqResult extends BaseResponse<String> {

    public boolean isSuccess() {
        return isOk();
    }
}
