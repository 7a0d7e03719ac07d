/*
 * Runs a QR code scanner screen. Start-up looks up the preview, viewfinder and flashlight views,
 * creates a DefaultCameraScan on the preview and starts the camera once the CAMERA permission is
 * granted. A permission denial finishes the screen. The title bar's right button opens the image
 * picker, and a picked image is decoded on a pool thread. A non-empty result is returned to the
 * caller under CameraScan.SCAN_RESULT before the screen finishes. A mask and a loading dialog
 * cover the screen while an image is decoded, and the camera is released after a live scan result
 * and in onDestroy.
 */
package com.brarotia.xz.authentication.mvp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.Result;
import com.gyf.immersionbar.ImmersionBar;
import com.brarotia.xz.authentication.R;
import com.brarotia.xz.authentication.app.base.BaseVBActivity;
import com.brarotia.xz.authentication.databinding.ActivityCaptureBinding;
import com.brarotia.xz.authentication.databinding.IncludeTitleBinding;
import com.brarotia.xz.authentication.mvp.ui.dialog.LoadDialog;
import com.brarotia.xz.authentication.mvp.util.ThreadPoolUtils;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IPresenter;
import com.king.zxing.CameraScan;
import com.king.zxing.DefaultCameraScan;
import com.king.zxing.ViewfinderView;
import com.king.zxing.util.CodeUtils;
import com.king.zxing.util.LogUtils;
import com.king.zxing.util.PermissionUtils;

import java.io.IOException;

/**
 * ================================================
 * 描    述：二维码/条码扫码界面
 * ================================================
 */

@SuppressLint("NonConstantResourceId")
public class CaptureActivity<P extends IPresenter> extends BaseVBActivity<P, ActivityCaptureBinding> implements CameraScan.OnScanResultCallback {


    /**
     * Matches the permission callback to this screen's own camera request. 0X86 is 134.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0X86;
    /**
     * Stays null until initCameraScan runs, so every method that uses it checks for null first.
     */
    private CameraScan mCameraScan;


    /**
     * The next three views are found in initUI, and the viewfinder and flashlight stay null when
     * their id getter returns 0.
     */
    protected PreviewView previewView;
    protected View ivFlashlight;
    protected ViewfinderView viewfinderView;
    /**
     * 加载框
     */
    private LoadDialog mLoadDialog;

    @Override
    protected ActivityCaptureBinding onCreateViewBinding(LayoutInflater inflater) {
        return ActivityCaptureBinding.inflate(getLayoutInflater());
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Delegates all set-up to initUI, so the camera starts as part of initData.
        initUI();
    }

    public void initUI() {
        //初始化预览控件
        previewView = findViewById(getPreviewViewId());
        int viewfinderViewId = getViewfinderViewId();
        // A 0 id lets a subclass leave out the viewfinder or the flashlight, and the lookup is
        // then skipped.
        if (viewfinderViewId != 0) {
            viewfinderView = findViewById(viewfinderViewId);
        }
        int flashlightId = getFlashlightId();
        if (flashlightId != 0) {
            ivFlashlight = findViewById(flashlightId);
            // findViewById returns null when the layout lacks the view, so the listener is
            // attached only when the view exists.
            if (ivFlashlight != null) {
                ivFlashlight.setOnClickListener(v -> onClickFlashlight());
            }
        }
        initCameraScan();
        startCamera();
    }

    @Override
    protected void onResume() {
        // Sets the title text, colours and the "album" button again on every resume, replacing the
        // previous click listener.
        super.onResume();
        IncludeTitleBinding titleBinding = mVB.toolbar1;
        titleBinding.tvTitle.setText("扫一扫");
        titleBinding.tvTitle.setTextColor(Color.WHITE);
        titleBinding.ivBack.setImageResource(R.drawable.ic_baseline_arrow_back_ios_24_white);
        titleBinding.tvRight.setText("相册");
        titleBinding.tvRight.setVisibility(View.VISIBLE);
        titleBinding.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPhotoCode();
            }
        });
    }

    //打开相册 识别条码
    private void startPhotoCode() {
        // Picks from external images, and the result is routed by LoginActivity's photo request
        // code, which onActivityResult checks below.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, LoginActivity.REQUEST_CODE_PHOTO);
    }

    //相册选择结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, a null intent or another request code is ignored, so nothing changes
        // on the screen.
        if (resultCode == RESULT_OK) {
            //相册中选择的一张图片 进行图片解析
            if (data != null) {
                if (requestCode == LoginActivity.REQUEST_CODE_PHOTO) {
                    //图片解析
                    parsePhoto(data);
                }
            }
        }
    }


    /**
     * Decodes the picked image into a Bitmap on the calling thread, then parses the QR code on a
     * pool thread and goes back to the UI thread to act on the result. The mask is hidden on each
     * exit path: no bitmap, an IOException, and after the parse.
     */
    private void parsePhoto(Intent data) {
        try {
            //开启等待蒙板
            mVB.viewMask.setVisibility(View.VISIBLE);
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            if (bitmap == null) {
                ToastUtils.showShort("未获取到图片");
                mVB.viewMask.setVisibility(View.INVISIBLE);
                return;
            }
            showLoading();
            ThreadPoolUtils.execute(() -> {
                // An image without a readable code yields an empty or null result, and
                // TextUtils.isEmpty treats both as a failure.
                String result = CodeUtils.parseQRCode(bitmap);
                // The dialog, the toast and the mask are views, so they are changed only on the UI
                // thread.
                runOnUiThread(() -> {
                    hideLoading();
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.showShort("无法识别该图像");
                    } else {
                        Intent intent = new Intent();
                        // Uses the same extra key as a camera scan, so the caller reads both
                        // results the same way.
                        intent.putExtra(CameraScan.SCAN_RESULT, result);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    //关闭等待蒙板
                    mVB.viewMask.setVisibility(View.INVISIBLE);
                });
            });
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort("未获取到图片");
            mVB.viewMask.setVisibility(View.INVISIBLE);
        }

    }

    public void showLoading() {
        // The dialog is created once with its hint text, and the isShowing check stops repeated
        // calls from showing it again.
        if (mLoadDialog == null) {
            mLoadDialog = new LoadDialog(this);
            mLoadDialog.setHintText("正在扫描");
        }
        if (mLoadDialog != null && !mLoadDialog.isShowing()) {
            mLoadDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing when showLoading has never created the dialog.
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
    }

    /**
     * 点击切换闪光灯（手电筒）
     */
    protected void onClickFlashlight() {
        toggleTorchState();
    }


    /**
     * 初始化CameraScan
     */
    @CallSuper
    public void initCameraScan() {
        mCameraScan = new DefaultCameraScan(this, previewView);
        mCameraScan.setOnScanResultCallback(this);
        // The scanner plays a beep and vibrates when it finds a code.
        getCameraScan().setPlayBeep(true)
                .setVibrate(true);
    }

    /**
     * 开始预览相机
     */
    public void startCamera() {
        if (mCameraScan != null) {
            // Without permission the request goes out with CAMERA_PERMISSION_REQUEST_CODE, and the
            // answer returns through onRequestPermissionsResult, which calls this method again
            // after a grant.
            if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
                mCameraScan.startCamera();
            } else {
                LogUtils.d("checkPermissionResult != PERMISSION_GRANTED");
                PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * 释放相机
     */
    private void releaseCamera() {
        if (mCameraScan != null) {
            mCameraScan.release();
        }
    }

    /**
     * 切换闪光灯状态（开启/关闭）
     */
    protected void toggleTorchState() {
        if (mCameraScan != null) {
            // Reads the current torch state and sets the opposite, then mirrors it in the button's
            // selected state: a torch that is off becomes on, and the button becomes selected.
            boolean isTorchEnabled = mCameraScan.isTorchEnabled();
            mCameraScan.enableTorch(!isTorchEnabled);
            if (ivFlashlight != null) {
                ivFlashlight.setSelected(!isTorchEnabled);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the superclass call above.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            requestCameraPermissionResult(permissions, grantResults);
        }
    }

    /**
     * 请求Camera权限回调结果
     */
    private void requestCameraPermissionResult(String[] permissions, int[] grantResults) {
        if (PermissionUtils.requestPermissionsResult(Manifest.permission.CAMERA, permissions, grantResults)) {
            startCamera();
        } else {
            // A denied camera permission closes the screen, since it cannot scan.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The camera is released before super.onDestroy tears the activity down.
        releaseCamera();
        super.onDestroy();
    }

    public CameraScan getCameraScan() {
        return mCameraScan;
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        // Releases the camera on the first decoded code, so live scanning stops after one result,
        // and returns false to the scanner.
        releaseCamera();
        return false;
    }


    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }


    @Override
    protected void initImmersionBar() {
        // Makes the status bar transparent, places the toolbar below it and sets a white
        // navigation bar.
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .titleBar(mVB.toolbar1.toolbar)
                .autoDarkModeEnable(true)
                .addViewSupportTransformColor(mVB.toolbar1.toolbar)
                .transparentStatusBar()
                .init();
    }

    /**
     * The id getters are override points, and getFlashlightId or getViewfinderViewId returning 0
     * skips that view in initUI.
     */
    public int getFlashlightId() {
        return R.id.ivFlashlight;
    }

    public int getLayoutId() {
        return R.layout.zxl_capture;
    }


    public int getPreviewViewId() {
        return R.id.previewView;
    }

    public int getViewfinderViewId() {
        return R.id.viewfinderView;
    }

    /**
     * Returns true for every camera id.
     */
    public boolean isContentView(int cameraId) {
        return true;
    }
}
