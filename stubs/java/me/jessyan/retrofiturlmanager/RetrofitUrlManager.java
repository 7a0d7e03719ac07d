// Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager): the app only hooks it into its
// OkHttpClient.Builder and never registers another host, so every request keeps the base URL.
package me.jessyan.retrofiturlmanager;

import okhttp3.OkHttpClient;

public class RetrofitUrlManager {
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    /**
     * No host is ever swapped in this app, so there is nothing to add to the builder.
     */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder;
    }
}
