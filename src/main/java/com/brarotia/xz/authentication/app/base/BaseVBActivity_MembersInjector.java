/*
 * Injects the presenter into a BaseVBActivity the same way as for other activities: the provider
 * passed to the constructor or create is held and queried once per injectMembers call. The binding
 * type VB plays no part in injection.
 */
package com.brarotia.xz.authentication.app.base;

import androidx.viewbinding.ViewBinding;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.mvp.IPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseVBActivity_MembersInjector<P extends IPresenter, VB extends ViewBinding>
    implements MembersInjector<BaseVBActivity<P, VB>> {
  private final Provider<P> mPresenterProvider;

  public BaseVBActivity_MembersInjector(Provider<P> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends IPresenter, VB extends ViewBinding> MembersInjector<BaseVBActivity<P, VB>> create(
      Provider<P> mPresenterProvider) {
    return new BaseVBActivity_MembersInjector<P, VB>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseVBActivity<P, VB> instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
