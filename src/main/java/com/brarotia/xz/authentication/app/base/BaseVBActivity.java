/*
 * Activity base that builds its content from a ViewBinding created by the subclass and keeps it in
 * mVB for view access.
 */
package com.brarotia.xz.authentication.app.base;

import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.jess.arms.mvp.IPresenter;

public abstract class BaseVBActivity<P extends IPresenter, VB extends ViewBinding>
        extends BaseTActivity<P> {

    public VB mVB;

    @Override
    protected void setContentView() {
        mVB = onCreateViewBinding(getLayoutInflater());
        // A null binding leaves the activity without a content view.
        if (mVB != null) {
            setContentView(mVB.getRoot());
        }
    }

    protected abstract VB onCreateViewBinding(LayoutInflater layoutInflater);
}
