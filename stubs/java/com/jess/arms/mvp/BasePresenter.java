// Stand-in for MVPArms' com.jess.arms.mvp.BasePresenter.
package com.jess.arms.mvp;

public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {
    protected M mModel;
    protected V mRootView;

    public BasePresenter(V rootView) {
        this.mRootView = rootView;
    }

    @Override
    public void onDestroy() {
        // Unlike MVPArms, this does not call the model's onDestroy before dropping it.
        this.mModel = null;
        this.mRootView = null;
    }
}
