/*
 * Holds the reply to the update check: a result code and message, the update mode, the package
 * type, version number and name, size, download address and checksum. It has only getters and
 * setters and no logic, so the meanings in the field comments decide how callers read Code,
 * UpdateStatus and ApkType.
 */
package com.brarotia.xz.authentication.mvp.model.entity;

public class UpdateBean {
    private int Code; //0是成功，1代表失败

    private String Msg; //错误信息
    private int ApkType; //APK类型，0为镜像包，1为增量包
    private int UpdateStatus; //升级状态，0为不升级，1为强制升级，2为非强制升级
    private int VersionCode; //版本号
    private String VersionName; //版本名,日志显示
    private String UploadTime; //上传时间
    private String ModifyContent; //升级描述
    /**
     * A long, so package sizes above the int range still fit.
     */
    private long ApkSize; //包大小
    private String DownloadUrl; //下载路径
    private String ApkMd5; //检查码

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        // No "this." is needed because the lowercase parameter name differs from the capitalized
        // field.
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public int getUpdateStatus() {
        return UpdateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        UpdateStatus = updateStatus;
    }

    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getUploadTime() {
        return UploadTime;
    }

    public void setUploadTime(String uploadTime) {
        UploadTime = uploadTime;
    }

    public String getModifyContent() {
        return ModifyContent;
    }

    public void setModifyContent(String modifyContent) {
        ModifyContent = modifyContent;
    }


    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public String getApkMd5() {
        return ApkMd5;
    }

    public void setApkMd5(String apkMd5) {
        ApkMd5 = apkMd5;
    }

    public int getApkType() {
        return ApkType;
    }

    public void setApkType(int apkType) {
        ApkType = apkType;
    }

    public long getApkSize() {
        return ApkSize;
    }

    public void setApkSize(long apkSize) {
        ApkSize = apkSize;
    }
}
