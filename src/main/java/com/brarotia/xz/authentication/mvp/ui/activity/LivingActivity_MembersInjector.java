/*
 * Gives a LivingActivity its presenter: the Provider passed in through the constructor or create
 * is kept, and each injectMembers call takes a presenter from it and hands it to the base-activity
 * injector.
 */
package com.brarotia.xz.authentication.mvp.ui.activity;

import com.brarotia.xz.authentication.mvp.presenter.LivingPresenter;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LivingActivity_MembersInjector implements MembersInjector<LivingActivity> {
  private final Provider<LivingPresenter> mPresenterProvider;

  public LivingActivity_MembersInjector(Provider<LivingPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<LivingActivity> create(Provider<LivingPresenter> mPresenterProvider) {
    return new LivingActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(LivingActivity instance) {
    // mPresenter is read in initData and onResume, so it stays null until this has run.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
