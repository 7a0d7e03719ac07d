/*
 * Wraps one string, set in the constructor and read back through getData.
 */
package com.brarotia.xz.authentication.mvp.model.entity;

/**
 * 加密传输的外层对象：{"data":"密文"}
 */
public class TbgData {
    private String data;

    public TbgData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
