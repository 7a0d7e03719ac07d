/*
 * Turns errors from request streams into a short toast. Each Throwable is logged under the tag
 * Catch-Error, then matched by type to a Chinese message, with HTTP errors mapped by status code.
 * No toast is shown when the chosen message is empty.
 */
package com.brarotia.xz.authentication.app;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import org.json.JSONException;

import retrofit2.HttpException;

import timber.log.Timber;

public class ResponseErrorListenerImpl implements ResponseErrorListener {
    @Override
    public void handleResponseError(Context context, Throwable t) {
        String msg;
        Timber.tag("Catch-Error").w(t);
        // Of the TbgRuntimeException codes, only NETWORK_IS_NOT_CONNECTED yields a message.
        // DATA_FORMAT_ERROR and any other code give an empty string and so no toast.
        if (t instanceof TbgRuntimeException) {
            int code = ((TbgRuntimeException) t).code();
            if (code == TbgRuntimeException.NETWORK_IS_NOT_CONNECTED) {
                msg = "网络未连接，请检查";
            } else {
                msg = "";
            }
        } else if (t instanceof SSLPeerUnverifiedException) {
            msg = "服务器域名验证失败";
        } else if (t instanceof UnknownHostException) {
            msg = "服务器DNS解析失败";
        } else if (t instanceof ConnectException) {
            msg = "服务器无法连接";
        } else if (t instanceof SocketTimeoutException) {
            msg = "请求网络超时";
        } else if (t instanceof HttpException) {
            HttpException e = (HttpException) t;
            msg = convertStatusCode(e);
        } else if (t instanceof JsonParseException || t instanceof ParseException || t instanceof JSONException) {
            msg = "数据解析错误";
        } else if (t instanceof SocketException) {
            msg = "服务器连接发生错误";
        } else {
            msg = "未知错误";
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(msg);
        }
    }

    /**
     * Fixed messages exist only for 500, 404, 403 and 307; any other status, for example 401,
     * falls back to the exception's own message.
     */
    private String convertStatusCode(HttpException error) {
        if (error.code() == 500) {
            return "服务器发生错误";
        }
        if (error.code() == 404) {
            return "请求地址不存在";
        }
        if (error.code() == 403) {
            return "请求被服务器拒绝";
        }
        if (error.code() == 307) {
            return "请求被重定向到其他页面";
        }
        return error.message();
    }
}
