/*
 * Shows the splash screen layout and nothing more. onCreateView inflates R.layout.fragment_splash
 * into the container without attaching it. setupFragmentComponent is empty, so no dependencies are
 * injected, and newInstance sets no arguments bundle.
 */
package com.brarotia.xz.authentication.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarotia.xz.authentication.R;
import com.brarotia.xz.authentication.app.base.BaseCommonFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IPresenter;

/**
 * 启动页
 */
public class SplashFragment<P extends IPresenter> extends BaseCommonFragment<P> {

    /**
     * Returns a raw type with the presenter parameter unbound and no arguments bundle.
     */
    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // passing true would give the view a parent twice and throw.
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }
}
