// Stand-in for MVPArms' com.jess.arms.http.log.RequestInterceptor: runs the GlobalHttpHandler hooks
// around each call. Level NONE (the only level the app uses) logs nothing.
package com.jess.arms.http.log;

import com.jess.arms.http.GlobalHttpHandler;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {
    private final GlobalHttpHandler mHandler;

    public RequestInterceptor(GlobalHttpHandler handler) {
        this.mHandler = handler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = mHandler.onHttpRequestBefore(chain, chain.request());
        Response response = chain.proceed(request);
        // peekBody leaves the body unread for the caller.
        String httpResult = response.peekBody(Long.MAX_VALUE).string();
        return mHandler.onHttpResultResponse(httpResult, chain, response);
    }

    public enum Level {
        NONE
    }
}
