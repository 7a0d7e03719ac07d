/*
 * Hosts a SplashFragment in fl_content and shows it while the activity component is being set up.
 * It reuses a fragment already registered under its tag instead of adding a duplicate. It also
 * offers a static helper that makes a view taller by the status bar height.
 */
package com.brarotia.xz.authentication.mvp.ui.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.brarotia.xz.authentication.R;
import com.brarotia.xz.authentication.app.base.BaseVBActivity;
import com.brarotia.xz.authentication.databinding.ActivityMainBinding;
import com.brarotia.xz.authentication.mvp.ui.fragment.SplashFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IPresenter;

public class MainActivity<P extends IPresenter> extends BaseVBActivity<P, ActivityMainBinding> {

    private SplashFragment mSplashFragment;


    @Override
    protected ActivityMainBinding onCreateViewBinding(LayoutInflater inflater) {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initImmersionBar() {

    }

    private void showSplash() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The tag is the fragment's simple class name. A fragment found and still added is just
        // shown; one found but detached is removed and replaced, in the same transaction.
        // commitAllowingStateLoss lets the commit go through even after state is saved, and such a
        // commit can be lost on restore.
        mSplashFragment = (SplashFragment) getSupportFragmentManager().findFragmentByTag(SplashFragment.class.getSimpleName());
        if (mSplashFragment != null) {
            if (mSplashFragment.isAdded()) {
                transaction.show(mSplashFragment).commitAllowingStateLoss();
            } else {
                transaction.remove(mSplashFragment);

                mSplashFragment = SplashFragment.newInstance();
                transaction.add(R.id.fl_content, mSplashFragment, SplashFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        } else {
            // 创建fragment
            mSplashFragment = SplashFragment.newInstance();
            transaction.add(R.id.fl_content, mSplashFragment, SplashFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // The splash is shown from component setup, not from initData.
        showSplash();
    }

    /**
     * Adds the status bar height to the view's current height. With no layout params, a
     * WRAP_CONTENT (-2) height is created, so a 72 px bar gives a fixed 70 px height. An existing
     * height of 100 becomes 172. Existing params that are not MarginLayoutParams make the cast
     * throw.
     */
    public static void increaseViewHeightByStatusBarHeight(Activity activity, View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        int statusBarHeight = ImmersionBar.getStatusBarHeight(activity);
        marginLayoutParams.height += statusBarHeight;
        view.setLayoutParams(marginLayoutParams);
    }
}
