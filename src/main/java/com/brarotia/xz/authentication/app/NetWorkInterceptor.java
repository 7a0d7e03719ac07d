package com.brarotia.xz.authentication.app;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * With no network connection the call fails with NETWORK_IS_NOT_CONNECTED before it goes out.
 */
public class NetWorkInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (!NetworkUtils.isConnected()) {
            throw new TbgRuntimeException(TbgRuntimeException.NETWORK_IS_NOT_CONNECTED);
        }
        return chain.proceed(chain.request());
    }
}
