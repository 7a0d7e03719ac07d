/*
 * Builds the activity-scoped dependency graph for LivingActivity. The builder collects the view
 * and the app component, initialize wires a presenter provider on top of the view, and inject
 * hands a presenter to the activity. build must run before inject, and it throws unless both view
 * and appComponent were set.
 */
package com.brarotia.xz.authentication.di.component;

import com.brarotia.xz.authentication.mvp.contract.LivingContract;
import com.brarotia.xz.authentication.mvp.presenter.LivingPresenter;
import com.brarotia.xz.authentication.mvp.presenter.LivingPresenter_Factory;
import com.brarotia.xz.authentication.mvp.ui.activity.LivingActivity;
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerLivingComponent implements LivingComponent {
  private Provider<LivingContract.View> viewProvider;

  private Provider<LivingPresenter> livingPresenterProvider;

  private DaggerLivingComponent(AppComponent appComponent, LivingContract.View viewParam) {
    initialize(appComponent, viewParam);
  }

  public static LivingComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final AppComponent appComponent, final LivingContract.View viewParam) {
    // Wraps the supplied view so every request for LivingContract.View returns that same object.
    this.viewProvider = InstanceFactory.create(viewParam);

    // DoubleCheck creates the presenter on the first get and reuses it afterwards, so repeated
    // inject calls on one component share a single LivingPresenter.
    this.livingPresenterProvider = DoubleCheck.provider(LivingPresenter_Factory.create(viewProvider));
  }

  @Override
  public void inject(LivingActivity livingActivity) {
    injectLivingActivity(livingActivity);
  }

  private LivingActivity injectLivingActivity(LivingActivity instance) {
    // Sets the activity's mPresenter through the base activity's members injector.
    BaseActivity_MembersInjector.injectMPresenter(instance, livingPresenterProvider.get());
    return instance;
  }

  private static final class Builder implements LivingComponent.Builder {
    private LivingContract.View view;

    private AppComponent appComponent;

    private Builder() {
    }

    @Override
    public Builder view(LivingContract.View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public LivingComponent build() {
      // Throws an IllegalStateException naming the missing type when a setter was skipped. The
      // setters themselves reject null arguments.
      Preconditions.checkBuilderRequirement(view, LivingContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerLivingComponent(appComponent, view);
    }
  }
}
