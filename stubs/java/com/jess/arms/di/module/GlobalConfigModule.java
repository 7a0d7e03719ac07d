// Stand-in for MVPArms' com.jess.arms.di.module.GlobalConfigModule: the options a ConfigModule sets
// in applyOptions, and the HTTP stack built from them.
package com.jess.arms.di.module;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.jess.arms.http.GlobalHttpHandler;
import com.jess.arms.http.log.RequestInterceptor;

import java.util.ArrayList;
import java.util.List;

import io.rx_cache2.internal.RxCache;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class GlobalConfigModule {
    private final String mBaseUrl;
    private final List<Interceptor> mInterceptors;
    private final GlobalHttpHandler mHandler;
    private final ResponseErrorListener mErrorListener;
    private final GsonConfiguration mGsonConfiguration;
    private final RetrofitConfiguration mRetrofitConfiguration;
    private final OkhttpConfiguration mOkhttpConfiguration;

    private GlobalConfigModule(Builder builder) {
        this.mBaseUrl = builder.baseUrl;
        this.mInterceptors = builder.interceptors;
        this.mHandler = builder.handler;
        this.mErrorListener = builder.errorListener;
        this.mGsonConfiguration = builder.gsonConfiguration;
        this.mRetrofitConfiguration = builder.retrofitConfiguration;
        this.mOkhttpConfiguration = builder.okhttpConfiguration;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Retrofit on the base URL (Gson converter, RxJava2 call adapter) over an OkHttpClient whose
     * first interceptor runs the GlobalHttpHandler hooks, followed by the added interceptors in
     * their order.
     */
    public Retrofit provideRetrofit(Context context) {
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        okhttpBuilder.addInterceptor(new RequestInterceptor(mHandler));
        for (Interceptor interceptor : mInterceptors) {
            okhttpBuilder.addInterceptor(interceptor);
        }
        // An Okhttp, Gson or Retrofit configuration that was never set is null here, and calling
        // it throws a NullPointerException, whereas MVPArms skips any configuration that was not
        // set.
        mOkhttpConfiguration.configOkhttp(context, okhttpBuilder);

        GsonBuilder gsonBuilder = new GsonBuilder();
        mGsonConfiguration.configGson(context, gsonBuilder);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(okhttpBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()));
        mRetrofitConfiguration.configRetrofit(context, retrofitBuilder);
        return retrofitBuilder.build();
    }

    public RxErrorHandler provideRxErrorHandler(Context context) {
        // A listener that was never set reaches RxErrorHandler as null, whereas MVPArms puts
        // ResponseErrorListener.EMPTY in its place.
        return new RxErrorHandler(context, mErrorListener);
    }

    public static final class Builder {
        private String baseUrl;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private GlobalHttpHandler handler;
        private ResponseErrorListener errorListener;
        private GsonConfiguration gsonConfiguration;
        private RetrofitConfiguration retrofitConfiguration;
        private OkhttpConfiguration okhttpConfiguration;

        private Builder() {
        }

        /** NONE is the only level: nothing is logged. */
        public Builder printHttpLogLevel(RequestInterceptor.Level level) {
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            this.interceptors.add(interceptor);
            return this;
        }

        public Builder baseurl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder globalHttpHandler(GlobalHttpHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder responseErrorListener(ResponseErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        public Builder gsonConfiguration(GsonConfiguration gsonConfiguration) {
            this.gsonConfiguration = gsonConfiguration;
            return this;
        }

        public Builder retrofitConfiguration(RetrofitConfiguration retrofitConfiguration) {
            this.retrofitConfiguration = retrofitConfiguration;
            return this;
        }

        public Builder okhttpConfiguration(OkhttpConfiguration okhttpConfiguration) {
            this.okhttpConfiguration = okhttpConfiguration;
            return this;
        }

        /** A cache would be configured when one is first used; this app uses none. */
        public Builder rxCacheConfiguration(RxCacheConfiguration rxCacheConfiguration) {
            return this;
        }

        public GlobalConfigModule build() {
            return new GlobalConfigModule(this);
        }
    }

    public interface GsonConfiguration {
        void configGson(Context context, GsonBuilder builder);
    }

    public interface RetrofitConfiguration {
        void configRetrofit(Context context, Retrofit.Builder builder);
    }

    public interface OkhttpConfiguration {
        void configOkhttp(Context context, OkHttpClient.Builder builder);
    }

    public interface RxCacheConfiguration {
        RxCache configRxCache(Context context, RxCache.Builder builder);
    }
}
