package com.brarotia.xz.authentication.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.brarotia.xz.authentication.R;

/**
 * The title bar's back arrow (iv_back) closes the screen as the back key does.
 */
public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The content view is set after onActivityCreated, so the arrow is looked up here.
        View ivBack = activity.findViewById(R.id.iv_back);
        if (ivBack != null) {
            ivBack.setOnClickListener(v -> activity.onBackPressed());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
