/*
 * Builds LivingPresenter instances for Dagger. The factory holds a provider of
 * LivingContract.View, and each get() asks that provider for a view and passes it to newInstance,
 * which calls the presenter constructor, so each get() returns a new presenter.
 */
package com.brarotia.xz.authentication.mvp.presenter;

import com.brarotia.xz.authentication.mvp.contract.LivingContract;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LivingPresenter_Factory implements Factory<LivingPresenter> {
  private final Provider<LivingContract.View> rootViewProvider;

  public LivingPresenter_Factory(Provider<LivingContract.View> rootViewProvider) {
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public LivingPresenter get() {
    return newInstance(rootViewProvider.get());
  }

  public static LivingPresenter_Factory create(
      Provider<LivingContract.View> rootViewProvider) {
    return new LivingPresenter_Factory(rootViewProvider);
  }

  /**
   * Lets callers build a presenter straight from a view without creating a factory.
   */
  public static LivingPresenter newInstance(LivingContract.View rootView) {
    return new LivingPresenter(rootView);
  }
}
