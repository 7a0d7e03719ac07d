/*
 * Runs face liveness checking on camera preview frames. onPreviewFrame turns each frame into a
 * rotated, mirrored Bitmap and passes it through a stack to a worker thread started in the
 * constructor. The worker locates the face, runs quality checks against a fixed face frame and
 * waits for consecutive good frames. It then runs a silent liveness score check and a check for a
 * requested head move or blink. Progress and failures go out as (flag, code, message) calls on
 * IRegisterCallback, and one frame goes to ICaptureCallback when checking starts. The SeetaFace
 * engine loads asynchronously, and frames are ignored until it is ready; initLivingData resets a
 * session and onDestroy stops and joins the worker.
 */
package com.brarotia.xz.authentication.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brarotia.xz.authentication.app.AppLifecyclesImpl;
import com.brarotia.xz.authentication.app.utils.RxUtils;
import com.brarotia.xz.authentication.mvp.contract.LivingContract;
import com.brarotia.xz.authentication.mvp.ui.activity.LivingActivity;
import com.brarotia.xz.authentication.mvp.util.CommonUtils;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.lorvivan.seetaface.SeetaFace;
import com.lorvivan.seetaface.SeetaRect;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Stack;

import javax.inject.Inject;

import timber.log.Timber;

@ActivityScope
public class LivingPresenter extends BasePresenter<LivingContract.Model, LivingContract.View> implements Camera.PreviewCallback {

    /**
     * Result values for faceStaticStatus and faceInteractStatus: a check stays at FRAME_DETECTING
     * (0) until it succeeds (1) or fails (-1), and the worker runs a check only while it is 0.
     */
    public final static int FRAME_DETECT_FAILED = -1;
    public final static int FRAME_DETECT_SUCCESS = 1;
    public final static int FRAME_DETECTING = 0;
    /**
     * Set once the engine is ready; onPreviewFrame returns without work while it is false, so no
     * frame reaches the worker before the models load.
     */
    private boolean isInitComplete = false;
    private LivingActivity mActivity;
    private HandlerThread mFaceTrackThread; // 人脸框绘制和识别的线程
    private MyHandler mHandler1; // 获取数据的 Handler
    private MyHandler mHandler2; // 获取数据的 Handler
    private MyHandler mHandler3; // 获取数据的 Handler
    private SeetaFace mSeetaFace;
    private Thread mStackThread; // 取帧检测的线程
    private SeetaRect mFaceFrameRect; // 人脸框的矩形 ，基于屏幕显示区域的矩形
    private Stack<Bitmap> mStack = new Stack<>();
    /**
     * Keeps the StackOOPC loop running; it is set before the thread starts and cleared by
     * onDestroy.
     */
    private boolean isXunhuan=false;
    /**
     * Counts consecutive frames that pass qualityCheck before checking starts; any failing frame
     * sets it back to 0.
     */
    private int locatSuccCount = 0;   // 连续检测到人脸次数
    // 比率 = 小屏幕宽 / 原大的摄像头宽
    private float mScreenPicRate;

    private IRegisterCallback mIRegisterCallback;
    private ICaptureCallback mICaptureCallback;



    /**
     * While true, onPreviewFrame drops every frame; initLivingData clears it.
     */
    public boolean isFinish;

    // 开始活体检测
    private boolean isStartThread = false;

    /* ------------------------    配置开始    ---------------------------- */

    /* 真假人脸的 清晰度、真实度 阈值 */
    private static final float LIVING_CLARITY = 0.35F;
    /**
     * Also used directly by staticLivingCheck as the score a frame must exceed.
     */
    private static final float LIVING_REALITY = 0.88F;

    /* 是否第一次活体检测标志 */
    private boolean mFirstLivingFlag = false;

    /* ------------------------    配置结束     ---------------------------- */

    public int faceStaticStatus = FRAME_DETECTING; // 0 待定 1 成功 -1 失败
    public int faceInteractStatus = FRAME_DETECTING; // 0 待定 1 成功  -1 失败

    /**
     * Frames seen by the silent check in this round; it is reset when the check reaches a final
     * result.
     */
    private int livingDetectCount = 0;  // 静默检测 的帧数计数
    private int livingSuccCount = 0; // 活体检测 成功 的累加
    private int livingFailCount = 0; // 活体检测 失败 的累加

    /**
     * 向左 向右 向上 向下 眨眼
     * 1    2    3    4    5
     */
    public int livingOrder = -1; // 传入的动作指令
    /**
     * Once true, interactLivingCheck returns at once, so the requested action is accepted only
     * once per session.
     */
    public boolean interactSucc = false; // 互动动作活体检测是否成功。True，表示成功
    /**
     * For a blink: 0 until a frame with both eyes open is seen, then 1; a later frame with both
     * eyes closed completes the blink.
     */
    public int nMotionState = 0;  // 存储交互式活体检测的状态，目前用于眨眼的状态记录


    @Inject
    public LivingPresenter(LivingContract.View view) {
        super(view);
        // The activity is the context initLiving uses to find and load the model files.
        mActivity = (LivingActivity) view.getActivity();
        // The SeetaFace engine is shared through a static field in AppLifecyclesImpl once its models
        // have loaded. Later presenters reuse the engine and are ready at once; until then each
        // presenter loads its own.
        if (AppLifecyclesImpl.mSeetaFace != null) {
            this.mSeetaFace = AppLifecyclesImpl.mSeetaFace;
            isInitComplete = true;
        } else {
            this.mSeetaFace = new SeetaFace();
            initLiving();
        }
        // The face frame is scaled by this rate: width 230 / 0.5625 + 0.5 = 409.4, truncated to
        // 409; x = 36 and y = 116 the same way. So a face must lie within x 36..445 and y 116..525
        // of the processed frame.
        mScreenPicRate = 0.5625f;
        mFaceFrameRect = new SeetaRect();
        mFaceFrameRect.width = (int) (230 / mScreenPicRate + 0.5f);
        mFaceFrameRect.height = mFaceFrameRect.width;
        mFaceFrameRect.x = (int) (20 / mScreenPicRate + 0.5f);
        mFaceFrameRect.y = (int) (65 / mScreenPicRate + 0.5f);
        Timber.e("人脸框矩形区域：%s", mFaceFrameRect.toString());
        // Must be set before start(), or run() would see false and return at once.
        isXunhuan=true;
        // The worker polls mStack for frames pushed by onPreviewFrame; it runs until onDestroy
        // clears isXunhuan.
        mStackThread = new Thread(new StackOOPC());
        mStackThread.start();
    }

    public void setIRegisterCallback(IRegisterCallback mIRegisterCallback) {
        this.mIRegisterCallback = mIRegisterCallback;
    }

    public void setICaptureCallback(ICaptureCallback mICaptureCallback) {
        this.mICaptureCallback = mICaptureCallback;
    }

    /**
     * Emits one Boolean telling whether the models loaded; the observer then marks the presenter
     * ready and, on success, shares the engine.
     */
    private void initLiving() {
        Observable.create(e -> {
            String sdkDir = SeetaFace.getModelFileDirOld(mActivity);
            File sdkDirFile = new File(sdkDir);
            // The older model folder is deleted on every load, before the SDK sets up its files.
            CommonUtils.deleteFolder(sdkDirFile);

            SeetaFace.initSDK(mActivity);

            boolean success;
            if (mSeetaFace.initModel(mActivity)) {
                Log.i("加载模型:", "成功");
                // The same reality value is also compared against liveDetect's result in
                // staticLivingCheck.
                mSeetaFace.InitLiveThreshold(LIVING_CLARITY, LIVING_REALITY);
                success = true;
            } else {
                Log.e("加载模型:", "失败");
                success = false;
            }
            e.onNext(success);
            e.onComplete();



        }).compose(RxUtils.applySchedulers(mRootView)).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean success) {
                // Only a successful load is published to the static field, so a failed engine is
                // never handed to later presenters.
                isInitComplete = success;
                if (success) {
                    AppLifecyclesImpl.mSeetaFace = mSeetaFace;
                    Log.i("加载模型:", "成功");
                } else {
                    Log.e("加载模型:", "失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error isInitComplete keeps its previous value, which is false on this path,
                // so detection never starts, and the engine is not shared.
                Log.e("加载模型:", "初始化活体检测sdk失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroy() {
        //停止
        isXunhuan=false;
        // Clearing isXunhuan lets the worker exit; destroyThread waits for it, so the fields below
        // are cleared only once no frame is using them.
        this.destroyThread();
        mActivity = null;
        mIRegisterCallback = null;
        mICaptureCallback = null;
        super.onDestroy();
    }

    /**
     * Resets all per-session counters and statuses, so a new attempt must again pass quality
     * checks on stable frames before any liveness check runs. livingOrder returns to -1, which
     * matches no action until the caller sets one.
     */
    public void initLivingData() {

        isStartThread = false; // 开始活体检测
        locatSuccCount = 0;   // 连续检测到人脸次数
        faceStaticStatus = FRAME_DETECTING; // 0 待定 1 成功 -1 失败
        faceInteractStatus = FRAME_DETECTING; // 0 待定 1 成功  -1 失败
        livingDetectCount = 0;  // 静默检测 的帧数计数
        livingSuccCount = 0; // 活体检测 成功 的累加
        livingFailCount = 0; // 活体检测 失败 的累加
        mFirstLivingFlag = false;
        interactSucc = false;
        nMotionState = 0;
        livingOrder = -1;
        isFinish = false;
    }

    // 绘制人脸框
    private void drawFaceRect(Message message) {

        // mRootView may already be gone when a queued message is handled.
        if (mRootView != null) {
            mRootView.drawFaceRect((int[]) message.obj);
        }
    }

    // 人脸框整体逻辑处理
    private void handleMessage1(Message message) {
        /**
         * 一、开始检测人脸
         * 二、提示：未检测到人脸
         * 三、人脸位置正确
         * 四、质量检测（清晰度、亮度、分辨率、完整性）
         * 五、提示：请勿遮挡人脸
         * 六、调整人离摄像头的远近
         * 七、根据人脸框的大小显示
         *    1.与人脸框大小一致，提示：请稍微离远一点   2.  提示：再往前靠一点
         * 八、启动检测线程：开始检测，请保持不动（提示只需要一次，不要动）
         */
        Timber.e("1、开始检测人脸");
        // Same flow as StackOOPC.run, reached through MyHandler with flag 1. Here detectFace gets
        // null instead of a frame bitmap, three stable frames are needed instead of two, and the
        // capture callback receives null.
        int[] faceInfo = this.mSeetaFace.detectFace(null);
        // 第二步：质量检测判断
        if (!qualityCheck(faceInfo)) {
            locatSuccCount = 0;    // 多次定位成功标志
            return;
        }

        if (!isStartThread) {
            locatSuccCount++;
            // For example, three passing frames in a row reach 3 and start checking; a failure at
            // the second frame resets the count to 0 in the branch above.
            if (locatSuccCount >= 3) { // 多次定位成功，使用3次确认
                Timber.e("多次定位成功，镜头稳定，可以准备开启检测线程了");
                if (this.mIRegisterCallback != null) {
                    this.mIRegisterCallback.registerCallback(1, 12, "即将开始检测，请保持...");
                }

                locatSuccCount = 0;
                isStartThread = true;
            }
        } else {

            if (isStartThread) {

                if(mICaptureCallback!=null) {
                    mICaptureCallback.captureCallback(null);
                    mICaptureCallback=null;
                }
                if (faceStaticStatus == FRAME_DETECTING) {
                    staticLivingCheck(faceInfo);
                }
                if (faceInteractStatus == FRAME_DETECTING) {
                    //不判断交互结果
                    interactLivingCheck(faceInfo);
                }
            }
        }



    }
    /**
     * Camera preview callback. It turns the raw frame into a Bitmap and offers it to the worker.
     * Frames are dropped while the engine is loading or after isFinish is set.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if(!isInitComplete){
            return;
        }
        if(isFinish){
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is decoded at the preview size, rotated by -90 degrees, then mirrored by
        // convertBitmap; face boxes from detectFace are compared with mFaceFrameRect in this
        // processed frame.
        Bitmap image = CommonUtils.rotateBitmap(CommonUtils.getBitmapFromByte(data, size.width, size.height), -90); // 将Byte数据转 Bitmap，并旋转 -90 度
        image=convertBitmap(image);
        // A frame is pushed only when the previous one has been taken, so the worker never has a
        // backlog; frames arriving while one waits are dropped.
        if(mStack.empty()){
            mStack.push(image);
        }else{
            try {
                // Blocks the thread that delivers preview frames for 50 ms while the worker still
                // holds an untaken frame.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    // 静默活体检测   =============   仅活体值可信
    private void staticLivingCheck(int[] faceInfo) {
        // Silent liveness check on one frame. Two passing frames in a row succeed, five failing
        // frames in a row fail, and otherwise the check fails once 15 frames have been seen.
        // Example: pass, fail, pass, pass succeeds on the fourth frame. A strict pass/fail
        // alternation never builds a streak and ends as failed at frame 15.
        livingDetectCount++; // 总检测帧数

        Timber.e("11、静默活体检, 第" + livingDetectCount + "帧次检测");

        // 置活体检测结果为 false
        boolean staticDetectRet = false;
        float liveValue = 0;

        int points_number = 5; // 人脸特征点使用得点的数量：选用5点

        // In the worker faceInfo is never null here, because qualityCheck rejects a null result
        // first.
        mSeetaFace.landmark(points_number);     // 特征点
        if (faceInfo != null) {
            liveValue = mSeetaFace.liveDetect();    // 真实度值（百分比）

            // Strictly above the reality threshold that InitLiveThreshold is given too.
            staticDetectRet = liveValue > LIVING_REALITY;

        }

        /**
         * 根据检测结果及所用秒数进行记录
         */
        // 根据检测结果，累加标志
        if (staticDetectRet) {
            livingSuccCount++;
            livingFailCount = 0;
        } else {
            livingFailCount++;
            // The two counters are streaks, not totals: a result of one kind clears the other.
            livingSuccCount = 0; // 有一方失败，则说明中间有打断，则置0
        }
        // 连续2次 或是成功 或是 连续5次失败，结束本次检测
        if (livingSuccCount >= 2) {
            faceStaticStatus = FRAME_DETECT_SUCCESS; // 1 成功

            if (this.mIRegisterCallback != null) {
                Timber.tag("tbg").e("静默活体成功");
                this.mIRegisterCallback.registerCallback(2, 1, "静默活体成功，继续活体判断");
            }

            Timber.e("12、静默活体成功，继续活体判断");
        } else if (livingFailCount >= 5) {
            faceStaticStatus = FRAME_DETECT_FAILED; // -1 失败
            if (this.mIRegisterCallback != null) {
                this.mIRegisterCallback.registerCallback(3, 1, "静默活体失败，结束");
            }

            Timber.e("13、静默活体失败，结束");
        } else if (livingDetectCount >= 15) { // 多次活体检测 未果，进行休息
            // Reached only when neither streak has ended the check, so the 15-frame cap limits a
            // mixed run of results.
            faceStaticStatus = FRAME_DETECT_FAILED; // -1 失败
            if (this.mIRegisterCallback != null) {
                this.mIRegisterCallback.registerCallback(3, 2, "静默活体15帧未果，结束");
            }
            Timber.e("14、静默活体15帧未果，结束");
        }

        /**
         * 静默活体检测完一次后，结束线程执行，或是未通过继续检测
         */
        if (faceStaticStatus == FRAME_DETECTING) {
            if (this.mIRegisterCallback != null) {
                this.mIRegisterCallback.registerCallback(2, 2, "静默活体未出结果，继续活体判断");
            }

            Timber.e("15、静默活体未出结果，继续活体判断");
        } else {
            // Clearing the frame count on a final result lets a later round, after initLivingData
            // resets the status, start counting from 0.
            livingDetectCount = 0;
        }
    }

    // 交互活体检测   =============  不可信
    private void interactLivingCheck(int[] faceInfo) {
        // Checks the requested action (livingOrder) on the current frame and sets interactSucc
        // when it is seen. faceInteractStatus is not changed here, so the worker keeps calling
        // this method, and the interactSucc guard makes those later calls return at once.
        Timber.e("交互动作检测开始执行了" );


        // 第一次从静默活体检测 转为 交互式活体检测
        if (mFirstLivingFlag) {
            // The start notice is sent and the blink state reset once, when mFirstLivingFlag is
            // set.
            mFirstLivingFlag = false; // 关闭第一次顺序执行

            // 发送交互式活体检测开始

            if (this.mIRegisterCallback != null) {
                this.mIRegisterCallback.registerCallback(2, 3, "开始交互活体判断");
            }
            nMotionState = 0; // 置动作状态为最初状态
        }

        // 当上一次动作检测为成功，则本次直接返回，不在执行
        if (interactSucc)
            return;

        // 眨眼特殊化处理，通过张闭眼状态机处理
        if (livingOrder == 5) {
            // 第一步： 提取特征点
            int points_number = 5;
            String[] mEyeState;

            // Landmarks are computed first so detectEyeState has points for both eyes; index 0 and
            // 1 are compared as the two eyes.
            mSeetaFace.landmark(points_number);
            mEyeState = mSeetaFace.detectEyeState();
            Timber.tag("tbg").e("眨眼动作结果为: %s , %s",mEyeState[0],mEyeState[1]);

            // A close is accepted only after an open has been seen, so eyes that are closed from
            // the start do not count as a blink.
            if (nMotionState == 0) { // 初始状态为0

                // 只有 睁眼 才接受
                if ("open".equals(mEyeState[0]) && "open".equals(mEyeState[1])) { // 请求 睁眼
                    nMotionState = 1;
                    Timber.tag("tbg").e("请求睁眼指令，结果为: %s",(nMotionState==1?"睁眼":"其它"));
                }

            } else {

                // 只有 闭眼 才接受
                if ("close".equals(mEyeState[0]) && "close".equals(mEyeState[1])) { // 请求 闭眼
                    interactSucc = true; // 表示通过验证
                    Timber.tag("tbg").e("请求眨眼成功");
                    if (this.mIRegisterCallback != null) {
                        this.mIRegisterCallback.registerCallback(2, 4, "当前动作指令成功，继续活体判断");
                    }

                }

            }

        } else { // 其他状态，与互动动作一样

            // The returned direction word is compared with the order: 1 needs "left", 2 "right", 3
            // "rise", 4 "low". Any other livingOrder, including -1, matches nothing and leaves
            // interactSucc false.
            String mPosition = mSeetaFace.landmarkPoint(5);
            Timber.tag("tbg").e("方向动作结果为: %s",mPosition);

            if (livingOrder == 1) { // 向左
                if ("left".equals(mPosition)) {
                    interactSucc = true; // 表示通过验证
                    if (this.mIRegisterCallback != null) {
                        this.mIRegisterCallback.registerCallback(2, 4, "当前动作指令成功，继续活体判断");
                    }
                    Timber.tag("tbg").e("请求left成功");
                }
            } else if (livingOrder == 2) { // 向右
                if ("right".equals(mPosition)) {
                    interactSucc = true; // 表示通过验证
                    if (this.mIRegisterCallback != null) {
                        this.mIRegisterCallback.registerCallback(2, 4, "当前动作指令成功，继续活体判断");
                    }
                    Timber.tag("tbg").e("请求right成功");
                }
            } else if (livingOrder == 3) { // 向上
                if ("rise".equals(mPosition)) {
                    interactSucc = true; // 表示通过验证
                    if (this.mIRegisterCallback != null) {
                        this.mIRegisterCallback.registerCallback(2, 4, "当前动作指令成功，继续活体判断");
                    }
                    Timber.tag("tbg").e("请求up成功");
                }
            } else if (livingOrder == 4) { // 向下
                if ("low".equals(mPosition)) {
                    interactSucc = true; // 表示通过验证
                    if (this.mIRegisterCallback != null) {
                        this.mIRegisterCallback.registerCallback(2, 4, "当前动作指令成功，继续活体判断");
                    }
                    Timber.tag("tbg").e("请求down成功");
                }
            }

        }

    }


    /**
     * Runs the checks in a fixed order and returns false at the first one that fails, after
     * reporting it with flag 1 and its code: 1 no face, 2 outside frame, 3 blur, 4 dark, 5
     * resolution, 6 incomplete, 7 covered, 8 too close, 9 too far. Returns true only when all
     * pass.
     */
    private boolean qualityCheck(int[] faceInfo) {
        /**
         * 一、开始检测人脸
         * 二、提示：未检测到人脸
         * 三、人脸位置正确
         * 四、质量检测（清晰度、亮度、分辨率、完整性）
         * 五、提示：请勿遮挡人脸
         * 六、调整人离摄像头的远近
         * 七、根据人脸框的大小显示
         *    1.与人脸框大小一致，提示：请稍微离远一点   2.  提示：再往前靠一点
         */
        if (mIRegisterCallback != null) {
            // Code 10 with an empty message is sent at the start of every frame's check, before
            // any result.
            mIRegisterCallback.registerCallback(1, 10, "");
        }
        //判断是否检测到人脸
        if (faceInfo == null) {

            Timber.e("1、开始检测人脸：未检测到人脸");
            if (this.mIRegisterCallback != null) {
                this.mIRegisterCallback.registerCallback(1, 1, "未检测到人脸");
            }
            return false;
        }
        if (mIRegisterCallback != null) {
            mIRegisterCallback.registerCallback(1, 11, "很好，请保持...");
        }
        //判断人脸位置是否正确
        Timber.e("2、开始检测人脸位置");
        // faceInfo is read as x, y, width, height; the whole box must lie within mFaceFrameRect,
        // edges included.
        if (faceInfo[0] >= mFaceFrameRect.x
                && faceInfo[1] >= mFaceFrameRect.y
                && faceInfo[0] + faceInfo[2] <= mFaceFrameRect.x + mFaceFrameRect.width
                && faceInfo[1] + faceInfo[3] <= mFaceFrameRect.y + mFaceFrameRect.height) {
            // 质量检测判断
            Timber.e("3、开始清晰度检测");
            // Each evaluator returns "LOW" for a failing value; any other result passes that step.
            if (this.mSeetaFace.evaluateClarity().equals("LOW")) {
                if (this.mIRegisterCallback != null) {
                    this.mIRegisterCallback.registerCallback(1, 3, "图像太模糊，请重新尝试");
                }
                Timber.e("3、开始清晰度检测：图像太模糊");
                return false;
            } else {
                Timber.e("4、开始亮度检测");
                if (this.mSeetaFace.evaluateBright().equals("LOW")) {
                    if (this.mIRegisterCallback != null) {
                        this.mIRegisterCallback.registerCallback(1, 4, "光线太暗，请换个环境");
                    }
                    Timber.e("4、开始亮度检测：光线太暗");
                    return false;
                } else {
                    Timber.e("5、开始分辨率检测");
                    if (this.mSeetaFace.evaluateResolution().equals("LOW")) {
                        if (this.mIRegisterCallback != null) {
                            this.mIRegisterCallback.registerCallback(1, 5, "分辨率质量不合格");
                        }
                        Timber.e("5、开始分辨率检测：分辨率质量不合格");
                        return false;
                    } else {
                        Timber.e("6、人脸完整性评估");

                        if (this.mSeetaFace.evaluateIntergrity().equals("LOW")) {
                            if (this.mIRegisterCallback != null) {
                                this.mIRegisterCallback.registerCallback(1, 6, "请将人脸居中");
                            }
                            Timber.e("6、人脸完整性评估：人脸图像不完整");
                            return false;
                        } else {
                            Timber.e("7、人脸遮挡评估");

                            String mWarningMessage = "";

                            int[] mFaceMaskArr = this.mSeetaFace.detectFaceMask();

                            String[] faceParts = {" leftEye ", " rightEye ", " nose ", " mouth "};

                            // Each entry equal to 1 adds the faceParts name at the same index; any
                            // hit fails the check.
                            for (int i = 0; i < mFaceMaskArr.length; ++i) {
                                if (mFaceMaskArr[i] == 1) {
                                    mWarningMessage = mWarningMessage + faceParts[i];
                                }
                            }

                            if (!TextUtils.isEmpty(mWarningMessage)) {
                                if (this.mIRegisterCallback != null) {
                                    this.mIRegisterCallback.registerCallback(1, 7, "请勿遮挡人脸");
                                }
                                Timber.e("7、人脸遮挡评估：请勿遮挡人脸" + mWarningMessage);
                                return false;
                            } else {
                                // 质量检测通过
                                if (faceInfo[3] > this.mFaceFrameRect.height * 0.95f) {
                                    // With the 409-pixel frame height, a face taller than 388.55
                                    // pixels (389 or more) is reported as too close.
                                    if (this.mIRegisterCallback != null) {
                                        this.mIRegisterCallback.registerCallback(1, 8, "请稍微离远一点");
                                    }
                                    return false;
                                }
                                // A face shorter than 163.6 pixels (163 or less) is too far, so
                                // only heights 164 to 388 pass.
                                if (faceInfo[3] < this.mFaceFrameRect.height * 0.40f) {
                                    if (this.mIRegisterCallback != null) {
                                        this.mIRegisterCallback.registerCallback(1, 9, "请稍微离近一点");
                                    }
                                    return false;
                                }

                                return true;
                            }
                        }
                    }
                }
            }
        } else {

            Timber.e("2、开始检测人脸位置：请将人脸置于人脸框中");
            if (this.mIRegisterCallback != null) {
                this.mIRegisterCallback.registerCallback(1, 2, "请将人脸置于人脸框中");
            }
            return false;
        }
    }


    /**
     * Worker loop that consumes the frames pushed by onPreviewFrame and runs the detection and
     * liveness checks on them.
     */
    class StackOOPC implements Runnable {

        @Override
        public void run() {
            Bitmap image=null;
            while (isXunhuan){
                // With no frame waiting, the loop sleeps 200 ms before checking again, so an idle
                // worker wakes five times a second.
                if(mStack.empty()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Taking the frame empties the stack, which lets onPreviewFrame push the next one.
                image = mStack.pop();
                Timber.e("1、开始检测人脸");
                // 第一步：人脸定位
                int[] faceInfo = mSeetaFace.detectFace(image);
                // 第二步：质量检测判断
                if (!qualityCheck(faceInfo)) {
                    locatSuccCount = 0;    // 多次定位成功标志
                    continue;
                }

                if (!isStartThread) {
                    locatSuccCount++;
                    // Two passing frames in a row start checking; the counter is then cleared and
                    // later frames go to the liveness checks.
                    if (locatSuccCount >= 2) { // 多次定位成功，使用2次确认
                        Timber.e("多次定位成功，镜头稳定，可以准备开启检测线程了");
                        if (mIRegisterCallback != null) {
                            mIRegisterCallback.registerCallback(1, 12, "即将开始检测，请保持...");
                        }

                        locatSuccCount = 0;
                        isStartThread = true;
                    }
                } else {

                    if (isStartThread) {

                        /***
                         * 业务执行代码
                         */
                        if(mICaptureCallback!=null) {
                            // The callback gets the frame that just passed the quality checks and
                            // is dropped after one call, so one frame is captured per
                            // registration.
                            mICaptureCallback.captureCallback(image);
                            mICaptureCallback=null;
                        }
                        // Each check runs only while its status is still 0, so a check that has
                        // succeeded or failed is skipped on later frames.
                        if (faceStaticStatus == FRAME_DETECTING) {
                            staticLivingCheck(faceInfo);
                        }
                        if (faceInteractStatus == FRAME_DETECTING) {
                            //不判断交互结果
                            interactLivingCheck(faceInfo);
                        }
                    }
                }
            }

        }
    }
    /**
     * Returns a horizontally mirrored copy of org of the same size; createBitmap with a -1 x-scale
     * flips left and right, and filtering is enabled.
     */
    public static Bitmap convertBitmap(Bitmap org) {
        int w = org.getWidth();
        int h = org.getHeight();
        Canvas canvas = new Canvas();

        // 创建镜像
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1); // 镜像水平翻转,对应Y轴对称
        Bitmap convertBmp = Bitmap.createBitmap(org, 0, 0, w, h, matrix, true);
        canvas.drawBitmap(convertBmp, new Rect(0, 0, w, h), new Rect(0, 0, w, h), null);
        return convertBmp;
    }
    /**
     * 此模块处理帧检测和绘制
     * 1、绘制人脸框，并进行提示
     * 2、定位检测
     * 3、质量评估
     * 4、静默活体检测
     * 5、交互活体检测
     */
    private static class MyHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the activity alive; messages
         * arriving after it is collected are ignored.
         */
        private final WeakReference<LivingActivity> mActivity;
        private final int flag;

        public MyHandler(LivingActivity activity, int flag, Looper looper) {
            super(looper);
            this.flag = flag;
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            LivingActivity activity = this.mActivity.get();

            if (activity != null) {
                LivingPresenter presenter = activity.getPresenter();

                if (presenter != null) {
                    // The presenter is looked up through the activity; flag 1 runs the frame flow,
                    // flag 2 handleMessage2, and any other flag draws the face box.
                    if (flag == 1) {
                        presenter.handleMessage1(message);
                    } else if (flag == 2) {
                        presenter.handleMessage2(message);
                    } else {
                        presenter.drawFaceRect(message);
                    }
                }
            }
        }
    }

    public void destroyThread() {
        // Wakes the worker from its sleep and waits until it has left its loop.
        mStackThread.interrupt();
        try {
            // Precondition: isXunhuan must already be false. The interrupt only breaks a sleep,
            // whose exception run catches before it rechecks isXunhuan, so join returns only after
            // the loop sees the cleared flag.
            mStackThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handler target for flag 2; it does nothing.
     */
    private void handleMessage2(Message message) {
    }
    /**
     * Receives one frame when liveness checking starts: the bitmap from the worker, or null from
     * handleMessage1.
     */
    public interface ICaptureCallback {
        void captureCallback(Bitmap image);
    }
    /**
     * wFlag is the stage as used here: 1 for locating and quality, 2 for progress and success, 3
     * for failure. wCode picks the case within that stage, and msg is the text shown to the user.
     */
    public interface IRegisterCallback {
        void registerCallback(int wFlag, int wCode, String msg);
    }

}
