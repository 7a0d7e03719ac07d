/*
 * Supplies the presenter to a BaseTActivity: each injectMembers call asks the held provider for a
 * presenter and hands it to the base activity's presenter injection.
 */
package com.brarotia.xz.authentication.app.base;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.mvp.IPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseTActivity_MembersInjector<P extends IPresenter> implements MembersInjector<BaseTActivity<P>> {
  private final Provider<P> mPresenterProvider;

  public BaseTActivity_MembersInjector(Provider<P> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends IPresenter> MembersInjector<BaseTActivity<P>> create(
      Provider<P> mPresenterProvider) {
    return new BaseTActivity_MembersInjector<P>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseTActivity<P> instance) {
    // The provider is queried on every call, so the scoping of P decides whether activities share
    // one presenter.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
