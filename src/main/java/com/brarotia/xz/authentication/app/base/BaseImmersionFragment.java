/*
 * Base MVP fragment that styles the system bars with white colours and automatic dark mode only
 * when it is visible to the user and its activity has finished creating. Visibility arrives
 * through setUserVisibleHint or onHiddenChanged and readiness through onActivityCreated, and each
 * path re-checks the same conditions. The placeholder or toolbar found in onViewCreated offsets
 * content after configuration changes, and the lifecycle callbacks log creation, recreation and
 * destruction under one tag.
 */
package com.brarotia.xz.authentication.app.base;

import android.content.Context;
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

import timber.log.Timber;

public abstract class BaseImmersionFragment<P extends IPresenter> extends BaseFragment<P>
        implements SimpleImmersionOwner {

    /**
     * 布局是否初始化
     */
    private boolean mIsActivityCreated;

    protected View statusBarView;
    protected Toolbar toolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if(savedInstanceState != null){
            Timber.tag("tbg").d(getClass().getSimpleName()+"重建，在onCreate获取原页面状态数据");
        }else {
            Timber.tag("tbg").d(getClass().getSimpleName()+"开始创建，onCreate");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if(savedInstanceState != null){
            Timber.tag("tbg").d(getClass().getSimpleName()+"重建，在onViewCreated获取原页面状态数据");
        }
        // Either view may be null when the layout lacks that id.
        statusBarView = view.findViewById(R.id.status_bar_view);
        toolbar = view.findViewById(R.id.toolbar);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both run again, with the styling still subject to the visibility and readiness checks in
        // setImmerSionBar.
        setImmerSionBar();
        fitsLayoutOverlap();
    }

    private void fitsLayoutOverlap() {
        if (statusBarView != null) {
            ImmersionBar.setStatusBarView(this, statusBarView);
        } else {
            ImmersionBar.setTitleBar(this, toolbar);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if(savedInstanceState != null){
            Timber.tag("tbg").d(getClass().getSimpleName()+"重建，在onActivityCreated获取原页面状态数据");
        }
        super.onActivityCreated(savedInstanceState);
        // 已创建完毕
        mIsActivityCreated = true;
        // The flag is set just before this call so it can pass the readiness check; earlier calls
        // from setUserVisibleHint are ignored until now.
        setImmerSionBar();
    }

    private void setImmerSionBar() {
        // 1.用户可见
        // 2.启用了沉浸式
        // 3.布局初始化完毕
        if (getUserVisibleHint() && immersionBarEnabled() && mIsActivityCreated)
            initImmersionBar();
    }

    @Override
    public void initImmersionBar() {
        // reset clears settings from an earlier configuration of the bar before keyboard
        // adjustment, white bars and auto dark mode are applied.
        ImmersionBar.with(this)
                .reset()
                .keyboardEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .init();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Maps show and hide transactions onto the visibility hint, so a hidden fragment fails the
        // visibility check and a shown one restyles the bars.
        setUserVisibleHint(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // May be called before the activity is created; the readiness flag then blocks styling
        // until onActivityCreated.
        super.setUserVisibleHint(isVisibleToUser);
        setImmerSionBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timber.tag("tbg").d(getClass().getSimpleName()+"将要被销毁了，onDestroyView");
    }

    @Override
    public void onDestroy() {
        Timber.tag("tbg").d(getClass().getSimpleName()+"被销毁，onDestroy");
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Timber.tag("tbg").d(getClass().getSimpleName()+"将要被销毁了，开始保存页面状态数据");

        super.onSaveInstanceState(outState);
    }

    /**
     * 覆写强制隐藏
     */
    @Deprecated
    @Override
    public void setData(@Nullable Object data) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs right after attachment, before onCreate, giving subclasses an early point to read
        // their arguments.
        initArguments();
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    public void initArguments() {
    }
}
