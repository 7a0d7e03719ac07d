/*
 * isSuccess simply returns the base response's isOk result.
 */
package com.brarotia.xz.authentication.mvp.model.entity;

/**
 * 人证核验结果
 */
public class VerifyResult extends BaseResponse<Object> {

    public boolean isSuccess() {
        return isOk();
    }
}
