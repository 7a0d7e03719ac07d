/*
 * Declares the Dagger component for LivingActivity, scoped to the activity and depending on
 * AppComponent. Its builder takes the view instance and the app component, and the generated
 * implementation fills in the activity's presenter in inject.
 */
package com.brarotia.xz.authentication.di.component;

import com.brarotia.xz.authentication.mvp.contract.LivingContract;
import com.brarotia.xz.authentication.mvp.ui.activity.LivingActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class)
public interface LivingComponent {
    //builder
    @Component.Builder
    interface  Builder{

        @BindsInstance
        //添加View实例
        Builder view(LivingContract.View view);
        //LivingComponent 属于依赖组件，因此必须依赖于 AppComponent 接口，所以这里需要声明AppComponent 实例
        Builder appComponent(AppComponent appComponent);
        //build 方法返回 LivingComponent
        LivingComponent build();
    }

    void inject(LivingActivity activity);//注入接口
}
