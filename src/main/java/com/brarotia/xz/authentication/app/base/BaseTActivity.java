/*
 * Base MVP activity that styles the window and bars around creation and, when rebuilt from saved
 * state, skips the restore and restarts the app at the login screen in a fresh task. On a normal
 * start it inflates the layout through setContentView, applies the immersion bar, then calls
 * initData.
 */
package com.brarotia.xz.authentication.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.brarotia.xz.authentication.R;
import com.brarotia.xz.authentication.mvp.ui.activity.LoginActivity;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.mvp.IPresenter;

import timber.log.Timber;

public abstract class BaseTActivity<P extends IPresenter> extends BaseActivity<P> {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (immersionBarEnabled()) {
            // Runs before super.onCreate so window-level settings are in place before the base
            // class sets up the activity.
            immersionBarWindow();
        }
        super.onCreate(savedInstanceState);
        // A non-null bundle marks a rebuild from saved state; on that path no layout, styling or
        // data setup happens here.
        if (savedInstanceState != null) {
            Timber.tag("tbg").d("app在后台被杀死，开始重建Activity =%s", getClass().getSimpleName());
            // 这里做法是当app已经被杀死时，直接清空Activity栈，重新打开app
            startClearLastTask(this);
        } else {
            setContentView();
            if (immersionBarEnabled()) {
                initImmersionBar();
            }
            initData(savedInstanceState);
        }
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

    protected abstract void setContentView();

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
