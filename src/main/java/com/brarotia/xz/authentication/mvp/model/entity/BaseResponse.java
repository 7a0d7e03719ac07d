/*
 * Wraps a server reply: Gson fills value, message, errcode and datas, and isOk decides success. A
 * reply succeeds when value is true or errcode equals "00" in any case. On failure isOk rewrites
 * msg by error code and, for some codes, posts an EventModel on the default EventBus. getMsg never
 * returns null.
 */
package com.brarotia.xz.authentication.mvp.model.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.eventbus.EventBus;

/**
 * ================================================
 * 描    述：服务器返回的最外层对象的基类
 * ================================================
 */

public class BaseResponse<T> {
    private boolean value;//服务器返回结果,是否正常返回
    @SerializedName("message")
    private String msg;//服务器返回的错误提示
    /**
     * Compared case-insensitively in isOk against the two-digit codes "00" to "05".
     */
    private String errcode;
    //有时服务器会返回具体的信息,有时只是提示信息

    @SerializedName("datas")
    private T data;//服务器返回的具体要被解析的实体对象


    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public String getMsg() {
        // Maps a missing message to an empty string, so callers can show it without a null check.
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


    /**
     * Not a pure check: every call may overwrite msg and may post an event, so calling it twice
     * posts twice. Example: value false, errcode "02" and the server's expired message produce the
     * token-expired text in msg, post EventModel code 11 and return false.
     */
    public boolean isOk() {
        if (!(value || "00".equalsIgnoreCase(errcode))) {
            if ("01".equalsIgnoreCase(errcode)) {
                msg = "请求参数错误";
            } else if ("02".equalsIgnoreCase(errcode)) {
                if (TextUtils.isEmpty(msg)) {
                    msg = "服务器内部业务异常";
                } else if ("已失效".equals(msg)) {
                    msg = "token已失效，请重新登录";
                    EventBus.getDefault().post(new EventModel<>(11, null));
                }
            } else if ("03".equalsIgnoreCase(errcode)) {
                if (TextUtils.isEmpty(msg)) {
                    msg = "服务器内部异常";
                }
            }else if ("04".equalsIgnoreCase(errcode)) {
                // Codes "04" and "05" post codes 12 and 13 and then blank msg, so getMsg
                // afterwards returns "".
                EventBus.getDefault().post(new EventModel<>(12, null));
                msg="";
            }else if ("05".equalsIgnoreCase(errcode)) {
                EventBus.getDefault().post(new EventModel<>(13, null));
                msg="";
            } else {
                // Any other failing code keeps the server's own message and fills a default only
                // when it is empty.
                if (TextUtils.isEmpty(msg)) {
                    msg = "未知结果错误";
                }
            }
        }
        return value || "00".equalsIgnoreCase(errcode);
    }
}
