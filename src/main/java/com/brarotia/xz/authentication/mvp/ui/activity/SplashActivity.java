/*
 * A full-screen splash whose initData wires two buttons to update tests, one for a full APK and
 * one for a patch. A camera permission flow, once granted, applies an update described by a JSON
 * asset through XUpdate and then opens LoginActivity. A one-second countdown records the remaining
 * seconds in currTime. Its Disposable is kept in mSubscribe so onStop and onDestroy can cancel it.
 */
package com.brarotia.xz.authentication.mvp.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.brarotia.xz.authentication.app.base.BaseVBActivity;
import com.brarotia.xz.authentication.databinding.ActivitySplashBinding;
import com.brarotia.xz.authentication.function.update.FileUtils;
import com.brarotia.xz.authentication.function.update.MyUpdateUtils;
import com.brarotia.xz.authentication.mvp.util.DialogUtils;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IPresenter;
import com.jess.arms.mvp.IView;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.PermissionUtil;
import com.jess.arms.utils.Preconditions;
import com.lxj.xpopup.core.BasePopupView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import timber.log.Timber;

public class SplashActivity<P extends IPresenter> extends BaseVBActivity<P, ActivitySplashBinding> implements IView {

    /**
     * Kept because the permission request and the countdown each need its RxErrorHandler after
     * setup.
     */
    private AppComponent appComponent;
    private Disposable mSubscribe;
    /**
     * Both the number of ticks the countdown takes and the value it counts down from.
     */
    private int mTotalTime = 2;
    private BasePopupView mBasePopupView;
    private int currTime = 0;
    private boolean isFirst = true;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    protected ActivitySplashBinding onCreateViewBinding(LayoutInflater inflater) {
        return ActivitySplashBinding.inflate(getLayoutInflater());
    }

    @Override
    public void immersionBarWindow() {
        // Hides the status bar and makes the bars transparent, so the splash fills the screen.
        ImmersionBar.with(this).reset().hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .transparentBar().init();
    }

    private void checkPermission() {
        // Only CAMERA is requested. A plain failure is handled exactly like a never-ask failure,
        // by a blocking hint dialog. The hint is picked by which permissions appear in the denied
        // list; with only CAMERA listed, the last branch applies.
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                Timber.d("权限：已获得相机和存储权限");
                okGo();
            }

            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                onRequestPermissionFailureWithAskNeverAgain(permissions);
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                Timber.d("权限：没有获得相机和存储权限");
                String hint;
                if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && permissions.contains(Manifest.permission.CAMERA)) {
                    hint = "应用需要读写手机存储权限和系统相机权限，否则无法使用";
                } else if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    hint = "应用需要读写手机存储权限，否则无法使用";
                } else {
                    hint = "应用需要系统相机权限，否则无法使用";
                }
                mBasePopupView = DialogUtils.showPermissionDialog(SplashActivity.this, hint);
            }
        },
                new RxPermissions(this),
                appComponent.rxErrorHandler(),
                Manifest.permission.CAMERA);
    }

    private void okGo() {
        // Reads the update description from the update_test.json asset. A parse or update failure
        // is only printed, and LoginActivity opens either way.
        String updateJsonStr = FileUtils.getJsonFromAsset(this, "update_test.json");
        try {
            UpdateEntity entity = new DefaultUpdateParser().parseJson(updateJsonStr);
            XUpdate.newBuild(this)
                    .supportBackgroundUpdate(true)
                    .build()
                    .update(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArmsUtils.startActivity(new Intent(this, LoginActivity.class));
    }


    @Override
    public void showMessage(String message) {
        Preconditions.checkNotNull(message);
        ArmsUtils.snackbarText(message);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mVB.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUpdateUtils.testUpdateApk(SplashActivity.this);
            }
        });

        mVB.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUpdateUtils.testUpdatePatch(SplashActivity.this);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.stopCountDown();
    }


    private void startCountDown() {
        // interval emits 0, 1, 2 and so on, one per second, and map turns them into remaining
        // seconds. With mTotalTime 2, take(2) yields 2 then 1 and completes, leaving currTime at
        // 1. Ticks are produced on the io scheduler but delivered on the main thread.
        Observable.interval(1, TimeUnit.SECONDS)
                .map(aLong -> mTotalTime - aLong)
                .take(mTotalTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<Long>(appComponent.rxErrorHandler()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Captures the Disposable so stopCountDown can cancel the timer before it
                        // finishes.
                        mSubscribe = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Timber.e("time = %s", aLong);
                        currTime = aLong.intValue();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onComplete() {
                        Timber.e("我调用了");
                    }
                });
    }

    private void letsGo() {
        // Opens LoginActivity when the tvDes binding exists; otherwise it starts the countdown.
        if (mVB.tvDes != null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startCountDown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.stopCountDown();
    }

    private void stopCountDown() {
        // Clearing the field after dispose turns a second call, such as onStop followed by
        // onDestroy, into a no-op.
        if (mSubscribe != null && !mSubscribe.isDisposed()) {
            mSubscribe.dispose();
            mSubscribe = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void initImmersionBar() { }
}
