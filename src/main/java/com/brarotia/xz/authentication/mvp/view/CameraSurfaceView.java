/*
 * Shows the front-camera preview for the liveness check and passes each frame to a callback.
 * initCamera opens the first front-facing camera, sets a 640 x 480 preview, turns the display 90
 * degrees and attaches mPreviewCallback. The preview starts once both the camera and the surface
 * exist, whichever comes last: surfaceCreated starts a camera that is already open, and initCamera
 * starts at once if mSurfaceReady is set. setPreviewCallback must come before initCamera, because
 * the callback is handed to the camera only there. releaseCamera undoes all of this and does
 * nothing when no camera is open.
 */
package com.brarotia.xz.authentication.mvp.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import timber.log.Timber;

/**
 * 活体检测的相机预览：打开前置摄像头，预览到自身，每一帧交给预览回调
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    private Camera mCamera;
    private Camera.PreviewCallback mPreviewCallback;
    private boolean mSurfaceReady = false;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        mPreviewCallback = previewCallback;
    }

    /**
     * 打开前置摄像头；预览在界面就绪后开始
     */
    public void initCamera() {
        // Releasing first lets initCamera run again without leaving the earlier camera open.
        releaseCamera();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Only the first front camera found is opened. With none, mCamera stays null and
                // the method returns below.
                mCamera = Camera.open(i);
                break;
            }
        }
        if (mCamera == null) {
            Timber.e("未找到前置摄像头");
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        mCamera.setParameters(parameters);
        // Rotates only the on-screen preview. Frame data still reaches the callback in the
        // sensor's 640 x 480 landscape layout.
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewCallback(mPreviewCallback);
        if (mSurfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止预览并释放摄像头
     */
    public void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopPreview, so no frame reaches it while the camera
            // is being released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open, so a new surface restarts the preview through surfaceCreated.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
