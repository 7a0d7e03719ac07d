/*
 * OkHttp interceptor that removes the encrypt marker header from every request. Only when that
 * header parses as true does it wrap the exchange in the native CUtils encoding. POST bodies are
 * URL-encoded, encrypted and sent inside a TbgData JSON. GET requests are decoded only when the
 * URL contains Api.SCAN_SERVICE_NAME. A decoded response replaces the original body, and one that
 * cannot be decoded cancels the call and throws DATA_FORMAT_ERROR.
 */
package com.brarotia.xz.authentication.app;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brarotia.util.CUtils;
import com.brarotia.xz.authentication.app.utils.MyOkUtils;
import com.brarotia.xz.authentication.mvp.model.api.Api;
import com.brarotia.xz.authentication.mvp.model.entity.TbgData;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class EncryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        String encryptHeaderValue = MyOkUtils.obtainHeader(request, Api.ENCRYPT_HEADER_NAME);
        // The header is stripped before any branch, so it never reaches the server, even when
        // encryption is off.
        Request newRequest = request.newBuilder().removeHeader(Api.ENCRYPT_HEADER_NAME).build();
        // Boolean.parseBoolean ignores case, so TRUE counts, but values like 1 or yes leave the
        // request unencrypted.
        if (!TextUtils.isEmpty(encryptHeaderValue) && Boolean.parseBoolean(encryptHeaderValue)) {
            if ("post".equalsIgnoreCase(method)) {
                return encryptRequestPost(chain, newRequest);
            }
            // Every non-POST method, PUT and DELETE included, takes the GET path.
            return encryptRequestGet(chain, newRequest);
        }
        return chain.proceed(newRequest);
    }

    private Response encryptRequestPost(Interceptor.Chain chain, Request request) throws IOException {
        String requestParStr = MyOkUtils.getRequestBodyString(request);
        Gson gson = new Gson();
        // An empty body is sent unchanged, but its response is still decoded.
        if (!TextUtils.isEmpty(requestParStr)) {
            // URL-encoding as UTF-8 before encryption is reversed by URLDecoder in
            // getDecodeResponse after decryption.
            String urlEncodedParStr = URLEncoder.encode(requestParStr, "UTF-8");
            String paramsEncode = CUtils.setEncryptSm4(urlEncodedParStr);
            TbgData tbgData = new TbgData(paramsEncode);
            String newBodyStr = gson.toJson(tbgData);
            MediaType mediaType = MyOkUtils.getMediaType();
            RequestBody encryptRequestBody = RequestBody.create(mediaType, newBodyStr);
            Request newRequest = request.newBuilder().post(encryptRequestBody).build();
            return getDecodeResponse(chain, newRequest, gson);
        }
        return getDecodeResponse(chain, request, gson);
    }

    private Response getDecodeResponse(Interceptor.Chain chain, Request request, Gson gson) throws IOException {
        Response response = chain.proceed(request);
        String bodyString = MyOkUtils.getResponseBodyString(response);
        if (!TextUtils.isEmpty(bodyString)) {
            // A body that is not valid JSON makes fromJson throw outside the try, so that Gson
            // exception propagates instead of DATA_FORMAT_ERROR.
            TbgData tbgVO = gson.fromJson(bodyString, TbgData.class);
            if (tbgVO != null && !TextUtils.isEmpty(tbgVO.getData())) {
                String encryData = tbgVO.getData();
                try {
                    String encodeDataStr = CUtils.setEncryptSm4Decode(encryData);
                    if (!TextUtils.isEmpty(encodeDataStr)) {
                        String dataStr = URLDecoder.decode(encodeDataStr, "UTF-8");
                        ResponseBody resBody = ResponseBody.create(response.body().contentType(), dataStr);
                        return response.newBuilder().body(resBody).build();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on an empty body, a missing data field, or a decrypt that throws or returns
        // empty. TbgRuntimeException is unchecked, so it can leave intercept even though only
        // IOException is declared.
        chain.call().cancel();
        throw new TbgRuntimeException(TbgRuntimeException.DATA_FORMAT_ERROR);
    }

    private Response encryptRequestGet(Interceptor.Chain chain, Request request) throws IOException {
        Gson gson = new Gson();
        // Other GET URLs pass through with their response untouched.
        if (request.url().toString().contains(Api.SCAN_SERVICE_NAME)) {
            return getDecodeResponse(chain, request, gson);
        }
        return chain.proceed(request);
    }
}
