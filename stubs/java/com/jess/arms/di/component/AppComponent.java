// Stand-in for MVPArms' com.jess.arms.di.component.AppComponent: what the application builds once
// from its ConfigModules' options.
package com.jess.arms.di.component;

import android.app.Application;

import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.integration.RepositoryManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class AppComponent {
    private final RepositoryManager mRepositoryManager;
    private final RxErrorHandler mRxErrorHandler;

    /**
     * Builds Retrofit and the error handler at once, whereas MVPArms' AppComponent is an interface
     * that Dagger builds.
     */
    public AppComponent(Application application, GlobalConfigModule module) {
        this.mRepositoryManager = new RepositoryManager(module.provideRetrofit(application));
        this.mRxErrorHandler = module.provideRxErrorHandler(application);
    }

    public RepositoryManager repositoryManager() {
        return mRepositoryManager;
    }

    public RxErrorHandler rxErrorHandler() {
        return mRxErrorHandler;
    }
}
