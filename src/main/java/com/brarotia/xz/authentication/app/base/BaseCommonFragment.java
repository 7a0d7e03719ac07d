/*
 * Base MVP fragment that runs a pre-view data hook in onCreate and, once the view exists, looks up
 * an optional status-bar placeholder and toolbar and asks ImmersionBar to offset content from the
 * status bar. The offset is applied again on every configuration change, while setListener runs
 * once per created view.
 */
package com.brarotia.xz.authentication.app.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.brarotia.xz.authentication.R;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.mvp.IPresenter;

public abstract class BaseCommonFragment<P extends IPresenter> extends BaseFragment<P> {
    protected String mTag = this.getClass().getSimpleName();

    protected View statusBarView;
    protected Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses can read arguments or restore state before any
        // view exists.
        initDataBeforeView(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        statusBarView = view.findViewById(R.id.status_bar_view);
        toolbar = view.findViewById(R.id.toolbar);
        fitsLayoutOverlap();
        setListener();
    }

    protected void initDataBeforeView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void setData(@Nullable Object data) {

    }

    protected void setListener() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fitsLayoutOverlap();
    }

    private void fitsLayoutOverlap() {
        // The placeholder view takes priority; the toolbar is used only when the layout has no
        // status_bar_view.
        if (statusBarView != null) {
            ImmersionBar.setStatusBarView(this, statusBarView);
        } else {
            ImmersionBar.setTitleBar(this, toolbar);
        }
    }
}
