/*
 * Runs a scan-to-login flow. The login button checks the camera permission and opens a scanner. A
 * scanned http URL with a uuid is sent to the server with the app version code appended. If the
 * server accepts it and returns user data, the uuid and user are kept in the shared VerityParam,
 * and either a terms dialog (confirmed through MyHandler) or the liveness screen follows. A
 * successful liveness result sends the captured face as Base64, along with the same VerityParam,
 * for identity verification.
 */
package com.brarotia.xz.authentication.mvp.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.brarotia.xz.authentication.R;
import com.brarotia.xz.authentication.app.AppLifecyclesImpl;
import com.brarotia.xz.authentication.app.base.BaseVBActivity;
import com.brarotia.xz.authentication.app.utils.RxUtils;
import com.brarotia.xz.authentication.databinding.ActivityLoginBinding;
import com.brarotia.xz.authentication.function.update.MyUpdateUtils;
import com.brarotia.xz.authentication.mvp.model.api.Api;
import com.brarotia.xz.authentication.mvp.model.api.service.CommonService;
import com.brarotia.xz.authentication.mvp.model.entity.EventModel;
import com.brarotia.xz.authentication.mvp.model.entity.ScanReqResult;
import com.brarotia.xz.authentication.mvp.model.entity.UpdateBean;
import com.brarotia.xz.authentication.mvp.model.entity.VerifyResult;
import com.brarotia.xz.authentication.mvp.model.entity.VerityParam;
import com.brarotia.xz.authentication.mvp.ui.dialog.LoadDialog;
import com.brarotia.xz.authentication.mvp.ui.dialog.RichTextUtils;
import com.brarotia.xz.authentication.mvp.util.CommonUtils;
import com.brarotia.xz.authentication.mvp.util.DialogUtils;
import com.brarotia.xz.authentication.mvp.util.DoubleUtils;
import com.brarotia.xz.authentication.mvp.util.PermissionCallback;
import com.brarotia.xz.authentication.mvp.util.StatusBarUtil;
import com.brarotia.xz.authentication.mvp.util.ThreadPoolUtils;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.IPresenter;
import com.jess.arms.mvp.IView;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.Preconditions;
import com.king.zxing.CameraScan;
import com.king.zxing.util.CodeUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lorvivan.seetaface.SeetaFace;

import java.io.IOException;
import java.lang.ref.WeakReference;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class LoginActivity<P extends IPresenter> extends BaseVBActivity<P, ActivityLoginBinding> implements IView, View.OnClickListener {

    /**
     * Request codes tell results apart in onActivityResult, which acts only on REQUEST_CODE_SCAN
     * and REQUEST_CODE_LIVING.
     */
    public static final int REQUEST_CODE_SCAN = 1;
    public static final int REQUEST_CODE_PHOTO = 2;
    public static final int REQUEST_CODE_LIVING = 3;
    private CommonService mCommonService;
    private LoadDialog mLoadDialog;
    /**
     * Built once per activity, then filled in stages: uuid in parseScan, user in requestLogin and
     * pic1 in doVerifyUser before it is sent. Values from an earlier attempt stay until a later
     * step overwrites them.
     */
    private VerityParam mVerityParam;
    /**
     * Holds the last permission hint dialog so showHintDialog can close it before opening another.
     */
    private BasePopupView mBasePopupView;
    /**
     * Shows the terms dialog for requestLogin. It keeps only a weak reference, so a queued message
     * does not keep a finished activity reachable. msg.obj must be a CharSequence, because the
     * cast throws on anything else. Confirming goes on to liveness detection; cancelling does
     * nothing, so the flow stops there.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LoginActivity> mActivity;

        public MyHandler(LoginActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null here means the activity has been collected, and the message is dropped.
            LoginActivity activity = mActivity.get();
            if (activity != null) {
                DialogUtils.showRichTextDialog(activity, "用户条款", (CharSequence) msg.obj, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        activity.goLiving();
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    private MyHandler mMyHandler = new MyHandler(this);
    private RxErrorHandler mRxErrorHandler;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // checkUpdate, requestLogin and doVerifyUser all use these fields, so this setup must run
        // before any of them.
        mCommonService = appComponent.repositoryManager().obtainRetrofitService(CommonService.class);
        mRxErrorHandler = appComponent.rxErrorHandler();
        mLoadDialog = new LoadDialog(this);
        mVerityParam = new VerityParam();
    }

    @Override
    protected ActivityLoginBinding onCreateViewBinding(LayoutInflater inflater) {
        return ActivityLoginBinding.inflate(getLayoutInflater());
    }

    /**
     * Both outcomes re-enable the login button. On success a non-null bean opens the update prompt
     * first. The mVB null checks skip UI work when the binding is gone by the time the response
     * arrives.
     */
    public void checkUpdate() {
        mCommonService.updateCheck().compose(RxUtils.applySchedulers(this)).
                subscribe(new ErrorHandleSubscriber<UpdateBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(UpdateBean bean) {
                        if (mVB == null) return;
                        if (bean != null) {
                            MyUpdateUtils.showUpdate(LoginActivity.this, bean);
                        }
                        mVB.btnLogin.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (mVB == null) return;
                        mVB.btnLogin.setEnabled(true);
                    }
                });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        checkUpdate();
        mVB.btnLogin.setOnClickListener(this);

        testInfo();
    }

    /**
     * Builds the version label. It has a plain prefix when sBaseUrl equals Api.RELEASE_URL;
     * otherwise it has a test prefix, plus a port suffix for either of the two known test servers.
     * For example, versionName 1.4 on the 30014 server gives the test prefix followed by v1.4,
     * 30014.
     */
    private void testInfo() {
        StringBuilder sb = new StringBuilder();
        String versionName = DeviceUtils.getVersionName(this);
        if (AppLifecyclesImpl.sBaseUrl.equals(Api.RELEASE_URL)) {
            sb.append("版本v").append(versionName);
        } else {
            sb.append("测试版本v").append(versionName);
            if (AppLifecyclesImpl.sBaseUrl.equals("http://app-server.example:30004")) {
                sb.append(", 30004");
            } else if (AppLifecyclesImpl.sBaseUrl.equals("http://app-server.example:30014")) {
                sb.append(", 30014");
            }
        }
        mVB.testTvInfo.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            // Drops rapid repeat taps so the permission check and the scanner are not started
            // twice.
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }
            checkMyPermission();
        }
    }

    /**
     * If the camera permission is already granted, the scanner opens at once. Otherwise an
     * explanatory popup sits below the status bar while the system request runs. onComplete
     * dismisses that popup whatever the outcome. A plain denial does nothing more; a denial marked
     * never-ask shows the settings hint dialog.
     */
    private void checkMyPermission(){
        boolean permission = CommonUtils.checkPermission3(this, Manifest.permission.CAMERA);
        if (permission) {
            letsGo();
        }else {
            BasePopupView popupView = DialogUtils.showPermissionPop(this, DeviceUtils.getStatuBarHeight(this), R.string.pop_permission_camera);
            CommonUtils.checkPermission(new PermissionCallback() {
                @Override
                public void onSuccess() {
                    letsGo();
                }

                @Override
                public void onFail(boolean neverAsk) {
                    if (neverAsk) {
                        showHintDialog();
                    }
                }

                @Override
                public void onComplete() {
                    if (popupView != null) {
                        popupView.dismiss();
                    }
                }
            }, this, Manifest.permission.CAMERA);
        }
    }

    private void letsGo(){
        startActForResult(CaptureActivity.class, REQUEST_CODE_SCAN);
    }

    /**
     * Closes any hint dialog still showing, so at most one opened here is visible at a time.
     */
    private void showHintDialog() {
        if (mBasePopupView != null) {
            if (mBasePopupView.isShow()) {
                mBasePopupView.dismiss();
            }
        }
        mBasePopupView = DialogUtils.showPermissionDialog(this, R.string.pop_permission_camera);
    }

    @Override
    public void showMessage(String message) {
        Preconditions.checkNotNull(message);
        ArmsUtils.snackbarText(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results with no Intent, are ignored silently for both scan and
        // liveness.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == REQUEST_CODE_SCAN) {
                    parseScan(data);
                } else if (requestCode == REQUEST_CODE_LIVING) {
                    doVerifyUser(data);
                }
            }
        }
    }

    /**
     * All checks must pass: non-empty, starts with http, contains uuid somewhere, and parses as an
     * HttpUrl. The parse check comes first because HttpUrl.get throws on text that HttpUrl.parse
     * rejects. If uuid appears only outside the query, queryParameter returns null and null is
     * stored as the uuid.
     */
    private void parseScan(Intent data) {
        String result = CameraScan.parseScanResult(data);
        Timber.d("result:%s", result);
        if (!TextUtils.isEmpty(result) && result.startsWith("http") && result.contains("uuid") && HttpUrl.parse(result) != null) {
            HttpUrl httpUrl = HttpUrl.get(result);
            String uuid = httpUrl.queryParameter("uuid");
            mVerityParam.setUuid(uuid);

            requestLogin(result);
        } else {
            ToastUtils.showShort(R.string.hint_scan_fail);
        }
    }

    /**
     * Reads the picked image on the calling thread, decodes the QR code on the pool, and shows the
     * decoded text on the UI thread. A read failure is only printed.
     */
    private void parsePhoto(Intent data) {
        try {
            ContentResolver resolver = getContentResolver();
            // 照片的原始资源地址
            Uri originalUri = data.getData();
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);

            ThreadPoolUtils.execute(() -> {
                // 解析二维码
                String result = CodeUtils.parseCode(bitmap);
                runOnUiThread(() -> {
                    Timber.d("result:%s", result);
                    ToastUtils.showShort(result);
                });
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The liveness screen reports success as a boolean extra that defaults to false. The face
     * itself is read from the static SeetaFace.faceBitmap, not from the Intent, so a missing
     * bitmap counts as failure with the same toast. The server's message is toasted whether
     * verification succeeds or fails; a null response gets a generic toast.
     */
    private void doVerifyUser(Intent data) {
        boolean result = data.getBooleanExtra(CommonUtils.PARAM_KEY1, false);
        if (result) {
            Bitmap bitmap = SeetaFace.faceBitmap;
            if (bitmap == null) {
                ToastUtils.showShort("活体检测失败");
                return;
            }
            String base64 = CommonUtils.bitmapToBase64(bitmap);
            mVerityParam.setPic1(base64);
            if (mLoadDialog != null) {
                mLoadDialog.setHintText("正在进行人证核验");
            }
            mCommonService.verifyUser(mVerityParam)
                    .compose(RxUtils.applySchedulers(this))
                    .subscribe(new ErrorHandleSubscriber<VerifyResult>(mRxErrorHandler) {
                        @Override
                        public void onNext(VerifyResult response) {
                            if (response != null) {
                                if (response.isSuccess()) {
                                    ToastUtils.showShort(response.getMsg());
                                } else {
                                    ToastUtils.showShort(response.getMsg());
                                }
                            } else {
                                ToastUtils.showShort("数据异常");
                            }
                        }
                    });
        } else {
            ToastUtils.showShort("活体检测失败");
        }
    }

    /**
     * The scanned URL is used as the request address, with the version code added as another query
     * parameter. This assumes a query already exists, which parseScan's uuid check makes likely.
     * For example, a URL ending in ?uuid=ab12 with version code 12 becomes ?uuid=ab12&vc=12.
     */
    private void requestLogin(String result) {
        if (mLoadDialog != null) {
            String hint = getString(R.string.hint_load_info);
            mLoadDialog.setHintText(hint);
        }
        //添加版本号
        final String append = "&vc=" + DeviceUtils.getVersionCode(this);
        result = result + append;

        mCommonService.toLogin(result)
                .compose(RxUtils.applySchedulers(this))
                .subscribe(new ErrorHandleSubscriber<ScanReqResult>(mRxErrorHandler) {
                    @Override
                    public void onNext(ScanReqResult response) {
                        String msg = response.getMsg();
                        // On success with non-empty data, the data becomes the user field. A
                        // non-empty msg is shown as rich terms content whose confirm reaches
                        // goLiving through mMyHandler; an empty msg goes straight to goLiving. On
                        // failure, the server msg is toasted, or a default retry hint if msg is
                        // empty.
                        if(response.isSuccess()){
                            String data = response.getData();
                            if (!TextUtils.isEmpty(data)) {
                                mVerityParam.setUser(data);
                                if (!TextUtils.isEmpty(msg)) {
                                    RichTextUtils.showRichHtmlWithImageContent(LoginActivity.this, mMyHandler, msg);
                                }else{
                                    goLiving();
                                }
                            }else{
                                ToastUtils.showShort("用户名异常");
                            }
                        }else{
                            if(!TextUtils.isEmpty(msg)){
                                ToastUtils.showShort(msg);
                            }else{
                                ToastUtils.showShort("扫码验证失败，可刷新二维码重新尝试");
                            }
                        }
                    }
                });
    }

    /**
     * Opens liveness detection; its result comes back to doVerifyUser through REQUEST_CODE_LIVING.
     */
    private void goLiving(){
        mVB.btnLogin.setEnabled(false);
        startActForResult(LivingActivity.class, REQUEST_CODE_LIVING);
    }

    /**
     * Re-enables the login button and starts clz for a result, using the in and out animations for
     * the transition.
     */
    private void startActForResult(Class<?> clz, int requestCode) {
        mVB.btnLogin.setEnabled(true);
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.in, R.anim.out);
        Intent intent = new Intent(this, clz);
        ActivityCompat.startActivityForResult(this, intent, requestCode, optionsCompat.toBundle());
    }


    @Override
    public void showLoading() {
        // The isShowing check stops a second show call on an already visible dialog.
        if (mLoadDialog != null && !mLoadDialog.isShowing()) {
            mLoadDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each stop posts a check that runs 180000 ms (3 * 60 * 1000) later. If the app is still
        // in the background then, every activity is closed through AppManager. If the app is back
        // in front, the check does nothing.
        mVB.getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isAppForeground()) {
                    //应用已经退出到后台
                    Timber.e("在后台时间太长了，我要关闭了");
                    AppManager.getAppManager().appExit();
                }
            }
        }, 3 * 60 * 1000);
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void receiveMessage(EventModel<Integer> eventModel) {
        eventModel.getType();
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        // The status bar mode is set here because immersionBarEnabled returns true.
        StatusBarUtil.darkMode(this, true);
    }

    private long mFirstPressedTime = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
