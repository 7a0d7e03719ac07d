/*
 * Global configuration for the app framework. It turns HTTP logging off, adds the network and
 * encryption interceptors, and takes the base URL from AppLifecyclesImpl.sBaseUrl. It also sets
 * the handler, error listener, Gson, OkHttp and cache options, and registers the app, activity and
 * fragment lifecycle callbacks.
 */
package com.brarotia.xz.authentication.app;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.http.log.RequestInterceptor;
import com.jess.arms.integration.ConfigModule;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

public final class GlobalConfiguration implements ConfigModule {
    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder builder) {
        builder.printHttpLogLevel(RequestInterceptor.Level.NONE);
        builder.addInterceptor(new NetWorkInterceptor());
        builder.addInterceptor(new EncryptInterceptor());
        builder.baseurl(AppLifecyclesImpl.sBaseUrl).globalHttpHandler(new GlobalHttpHandlerImpl(context)).responseErrorListener(new ResponseErrorListenerImpl()).gsonConfiguration((context1, gsonBuilder) -> {
            // serializeNulls writes null fields instead of omitting them. Complex map key
            // serialization writes maps with object keys as arrays of key/value pairs.
            gsonBuilder.serializeNulls().enableComplexMapKeySerialization();
        }).retrofitConfiguration((context1, retrofitBuilder) -> {
        }).okhttpConfiguration((context1, okhttpBuilder) -> {
            // A request exceeding these 20-second limits fails with SocketTimeoutException, which
            // ResponseErrorListenerImpl turns into its timeout toast.
            okhttpBuilder.connectTimeout(20L, TimeUnit.SECONDS);
            okhttpBuilder.readTimeout(20L, TimeUnit.SECONDS);
            okhttpBuilder.writeTimeout(20L, TimeUnit.SECONDS);
            // Lets RetrofitUrlManager swap request base URLs at run time on this client.
            RetrofitUrlManager.getInstance().with(okhttpBuilder);
        }).rxCacheConfiguration((context1, rxCacheBuilder) -> {
            // Cached data past its expiry is still served when loading fresh data fails.
            rxCacheBuilder.useExpiredDataIfLoaderNotAvailable(true);
            return null;
        });
    }

    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        lifecycles.add(new AppLifecyclesImpl());
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        lifecycles.add(new ActivityLifecycleCallbacksImpl());
    }

    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
        lifecycles.add(new FragmentLifecycleCallbacksImpl());
    }
}
