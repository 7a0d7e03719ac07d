package com.xuexiang.xupdate.proxy.impl;

import com.blankj.utilcode.util.AppUtils;
import com.xuexiang.xupdate.entity.UpdateEntity;

import org.json.JSONObject;

/**
 * Stand-in for XUpdate's DefaultUpdateParser, reading the server's UpdateBean fields. There is an
 * update only when Code is 0, UpdateStatus is not 0 (1 forces it) and VersionCode is above the
 * app's.
 */
public class DefaultUpdateParser {

    public UpdateEntity parseJson(String json) throws Exception {
        JSONObject bean = new JSONObject(json);
        int updateStatus = bean.optInt("UpdateStatus");
        int versionCode = bean.optInt("VersionCode");
        UpdateEntity entity = new UpdateEntity();
        entity.setHasUpdate(bean.optInt("Code", 1) == 0 && updateStatus != 0 && versionCode > AppUtils.getAppVersionCode());
        entity.setForce(updateStatus == 1);
        entity.setVersionCode(versionCode);
        entity.setVersionName(bean.optString("VersionName"));
        entity.setUpdateContent(bean.optString("ModifyContent"));
        entity.setSize(bean.optLong("ApkSize"));
        entity.setDownloadUrl(bean.optString("DownloadUrl"));
        entity.setMd5(bean.optString("ApkMd5"));
        entity.setApkType(bean.optInt("ApkType"));
        return entity;
    }
}
