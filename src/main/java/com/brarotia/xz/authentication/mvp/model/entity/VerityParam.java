/*
 * Holds the uuid, the user and the pic1 strings. Each has a setter, and none of them is read
 * anywhere in this class.
 */
package com.brarotia.xz.authentication.mvp.model.entity;

/**
 * 人证核验参数，pic1 为人脸照片（base64 JPEG）
 */
public class VerityParam {
    private String uuid;
    private String user;
    private String pic1;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }
}
