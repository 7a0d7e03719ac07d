/*
 * Base MVP activity like BaseTActivity, except that onCreate always runs the full setup: window
 * hook, super.onCreate, view binding, immersion bar and initData, and also starts a restart at the
 * login screen in a new task when saved state is present. @CallSuper requires overrides of
 * onCreate and initData to call up.
 */
package com.brarotia.xz.authentication.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.brarotia.xz.authentication.R;
import com.brarotia.xz.authentication.mvp.ui.activity.LoginActivity;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.mvp.IPresenter;

import timber.log.Timber;

public abstract class BaseXZActivity<P extends IPresenter> extends BaseActivity<P> {

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (immersionBarEnabled()) {
            immersionBarWindow();
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Timber.tag("tbg").d("app在后台被杀死，开始重建Activity =" + getClass().getSimpleName());
            // The restart is only requested here; with no else branch, binding, styling and
            // initData still run on this instance after it.
            startClearLastTask(this);
        }

        initViewBinding(savedInstanceState);

        if (immersionBarEnabled()) {
            initImmersionBar();
        }

        initData(savedInstanceState);
    }

    public static void startClearLastTask(Activity mActivity) {
        // LoginActivity becomes the root of a new task, and CLEAR_TASK drops every activity
        // already in that task.
        Intent intent = new Intent(mActivity, LoginActivity.class);
        // 在新任务中启动，并清空原有的Activity栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    protected abstract void initViewBinding(@Nullable Bundle savedInstanceState);

    @CallSuper
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    public void immersionBarWindow() {
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .autoDarkModeEnable(true).init();
    }

    protected boolean immersionBarEnabled() {
        return true;
    }
}
