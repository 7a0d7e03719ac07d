/*
 * Runs an interactive face liveness check over a camera preview: the preview view hands frames to
 * the presenter, which reports progress through registerCallback and face boxes through
 * drawFaceRect, and the activity answers with spoken and written motion prompts. Each start picks
 * two distinct motions out of five and a random order for them, and every prompt restarts a
 * countdown whose expiry fails the check. Presenter callbacks become Messages for LivingHandler,
 * so text, timer and finishing run on the handler's thread. The presenter flags isFinish,
 * interactSucc, faceInteractStatus and faceStaticStatus are written from both sides. The caller
 * gets RESULT_OK with a boolean extra that carries the outcome.
 */
package com.brarotia.xz.authentication.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.brarotia.xz.authentication.R;
import com.brarotia.xz.authentication.app.base.BaseVBActivity;
import com.brarotia.xz.authentication.databinding.ActivityLivingBinding;
import com.brarotia.xz.authentication.di.component.DaggerLivingComponent;
import com.brarotia.xz.authentication.mvp.contract.LivingContract;
import com.brarotia.xz.authentication.mvp.presenter.LivingPresenter;
import com.brarotia.xz.authentication.mvp.ui.dialog.LoadDialog;
import com.brarotia.xz.authentication.mvp.util.CommonUtils;
import com.brarotia.xz.authentication.mvp.view.FixCountDownTimer;
import com.jess.arms.di.component.AppComponent;
import com.lorvivan.seetaface.SeetaFace;
import com.lorvivan.seetaface.SeetaRect;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Set;

import me.jessyan.autosize.utils.AutoSizeUtils;

import timber.log.Timber;

public class LivingActivity extends BaseVBActivity<LivingPresenter, ActivityLivingBinding> implements LivingContract.View, LivingPresenter.IRegisterCallback, LivingPresenter.ICaptureCallback {
    private Paint mFaceRectPaint = null;
    private SurfaceHolder mCoverSurfaceHolder;      //人脸框
    /**
     * Overlay pixels per pixel of a frame 480 wide; set in initData and used by drawFaceRect to
     * scale face boxes onto the screen.
     */
    private float mScreenPicRate;


    private LoadDialog mLoadDialog;

    /**
     * Created during setup with the no-argument Handler constructor, so its messages are handled
     * on the thread that ran setup; registerCallback and switchOrder post to it from whatever
     * thread calls them.
     */
    private LivingHandler mLivingHandler;

    /**
     * Holds the activity weakly so queued messages cannot keep a destroyed activity alive; a
     * message that arrives once the activity is gone or finishing is dropped.
     */
    private static class LivingHandler extends Handler {
        private final WeakReference<LivingActivity> mActivity;


        public LivingHandler(LivingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LivingActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                activity.handleMsg(msg);
            }
        }
    }

    /*内部计时器*/
    private FixCountDownTimer timer;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // Keeps the screen awake while the user holds still for detection.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mLoadDialog = new LoadDialog(this);
        mLoadDialog.setHintText("正在初始化活体，请稍后...");

        mLivingHandler = new LivingHandler(this);

        DaggerLivingComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    protected ActivityLivingBinding onCreateViewBinding(LayoutInflater layoutInflater) {
        return ActivityLivingBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mFaceRectPaint = new Paint();
        mFaceRectPaint.setColor(Color.argb(150, 0, 255, 0));
        mFaceRectPaint.setStrokeWidth(3);
        mFaceRectPaint.setStyle(Paint.Style.STROKE);

        // Puts the overlay above the camera preview with a translucent format, so cleared pixels
        // show the preview beneath and only the box strokes are visible.
        mVB.coverSurface.setZOrderOnTop(true);
        mVB.coverSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mCoverSurfaceHolder = mVB.coverSurface.getHolder();
        //cameraView是自定义的显示相机图片的组件，在这里注册回调函数
        mVB.detectview.setPreviewCallback(mPresenter);
        //给presenter注册真人检测回调函数。
        mPresenter.setIRegisterCallback(this);
        mPresenter.setICaptureCallback(this);

        SeetaRect region = new SeetaRect();
        region.width = AutoSizeUtils.dp2px(this, 230);
        region.height = AutoSizeUtils.dp2px(this, 230);
        region.x = AutoSizeUtils.dp2px(this, 20);
        region.y = AutoSizeUtils.dp2px(this, 65);
        //除以480
        mScreenPicRate = AutoSizeUtils.dp2px(this, 270) * 1.0f / 480;

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).fitsSystemWindows(true).init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mVB.toolbar.tvTitle.setText("人证核验");
        // 1 forces full brightness while detecting; onStop passes -1, which hands brightness back
        // to the system setting.
        setWindowBrightness(1);
        startDetect();
    }

    /**
     * A finished check is not re-armed on resume, so returning after a result keeps it; otherwise
     * the captured face is cleared and new motions drawn. The camera is opened in either case,
     * pairing with releaseCamera in onStop.
     */
    private void startDetect() {
        if (!mPresenter.isFinish) {
            SeetaFace.faceBitmap = null;
            initLivingDetect();
        }
        mVB.detectview.initCamera();
    }

    public LivingPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onStop() {
        super.onStop();
        setWindowBrightness(-1);
        mVB.detectview.releaseCamera();
    }

    /**
     * 设置屏幕亮度
     */
    private void setWindowBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    @Override
    public void showLoading() {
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
    public void drawFaceRect(int[] faceRect) {
        if (mVB == null) {
            return;
        }
        // The canvas is null while the surface is not ready, and that frame is skipped.
        Canvas canvas = mCoverSurfaceHolder.lockCanvas();
        if (null == canvas) {
            return;
        }
        // The whole overlay is cleared on each call, so a null faceRect erases the previous box.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (faceRect != null) {
            Rect rect = new Rect();
            // faceRect is x, y, width, height in frame pixels. Example with rate 1.6875, x 100 and
            // width 200: left = 100 * 1.6875 + 0.5 = 169.25, giving 169; right = 300 * 1.6875 +
            // 0.5 = 506.75, giving 506.
            rect.left = (int) (faceRect[0] * mScreenPicRate + 0.5f);
            rect.right = (int) ((faceRect[0] + faceRect[2]) * mScreenPicRate + 0.5f);
            rect.top = (int) (faceRect[1] * mScreenPicRate + 0.5f);
            rect.bottom = (int) ((faceRect[1] + faceRect[3]) * mScreenPicRate + 0.5f);

            canvas.drawRect(rect, mFaceRectPaint);
        }
        mCoverSurfaceHolder.unlockCanvasAndPost(canvas);
    }


    @Override
    public void registerCallback(int nType, int nStatus, String describe) {
        Message message = mLivingHandler.obtainMessage();
        if (nType == 1) {
            message.what = 1;
            message.obj = describe;
            mLivingHandler.sendMessage(message);
        } else if (nType == 2) {
            if (mPresenter.isFinish)
                return;
            if (nStatus == 1) {
                switchOrder(true);
            } else if (nStatus == 4 && mPresenter.interactSucc) {
                if (fieldIndex < myOrders.length) {
                    //继续
                    mPresenter.faceInteractStatus = LivingPresenter.FRAME_DETECTING;
                    switchOrder(false);
                } else {
                    //结束
                    mPresenter.faceInteractStatus = LivingPresenter.FRAME_DETECT_SUCCESS;
                    if (mPresenter.faceStaticStatus == LivingPresenter.FRAME_DETECT_SUCCESS) {
                        message.what = 2;
                        message.obj = "活体检测最终成功";
                        mLivingHandler.sendMessage(message);
                        mPresenter.isFinish = true;
                    } else if (mPresenter.faceStaticStatus == LivingPresenter.FRAME_DETECT_FAILED) {
                        message.what = 3;
                        message.obj = "交互活体最终成功，静默活体失败";
                        mLivingHandler.sendMessage(message);
                        mPresenter.isFinish = true;
                    }
                }
            }
        } else if (nType == 3) {
            message.what = 3;
            message.obj = describe;
            mLivingHandler.sendMessage(message);
        }
    }

    /**
     * Motion codes chosen for this run; its length sets how many motions the user must do.
     */
    int[] myOrders = new int[2];                                              // 活体动作指令
    /**
     * Next position in orderIndexes; after the last prompt it equals myOrders.length, which
     * registerCallback reads as all motions given.
     */
    private int fieldIndex = 0;
    /**
     * Motion codes that switchOrderNext maps to turning left, turning right, looking up, looking
     * down and blinking.
     */
    final int[] orderSet = {1, 2, 3, 4, 5};
    /**
     * A random permutation of 0 to myOrders.length - 1, kept in insertion order so toArray gives
     * the prompt order.
     */
    private final Set<Integer> orderIndexes = new LinkedHashSet<>(); // 顺序随机排列

    /**
     * 开始播放下一个指令
     */
    private void switchOrder(boolean first) {
        if (first) {
            fieldIndex = 0;//从头开始
        } else {
            if (fieldIndex < 0) fieldIndex = 0;
            if (fieldIndex > myOrders.length) fieldIndex = myOrders.length - 1;
        }

        // Before initLivingDetect has filled the order there is nothing to prompt.
        if (orderIndexes.size() != myOrders.length) return;

        Timber.tag("tbg").e("2、 fieldIndex = %s", fieldIndex);
        // The praise sound plays only from the second prompt on, for the motion just completed.
        if (fieldIndex != 0 && fieldIndex <= myOrders.length - 1) {
            playVoiceTip(R.raw.good);
        }

        Object[] arr = orderIndexes.toArray();
        // Example: orderIndexes {1, 0} and myOrders {4, 1} give motion 1 first and 4 second, with
        // fieldIndex ending at 2.
        int index = (int) arr[fieldIndex++];
        Timber.tag("tbg").e("5、 fieldIndex = %s", fieldIndex);
        int order = myOrders[index];
        // Resets the presenter's motion tracking so success from the previous motion does not
        // carry over to the new one.
        mPresenter.livingOrder = order;
        mPresenter.nMotionState = 0;
        mPresenter.interactSucc = false;

        Message message = mLivingHandler.obtainMessage();
        message.what = 4;
        message.obj = order;
        mLivingHandler.sendMessage(message);

    }

    @Override
    public void captureCallback(Bitmap bitmap) {
        SeetaFace.faceBitmap = bitmap;
    }

    /**
     * Codes: 1 progress text, 2 final success, 3 failure, 4 next motion prompt.
     */
    private void handleMsg(Message msg) {
        if (msg.what == 1) {
            mVB.tvShowProgressTip.setText(String.valueOf(msg.obj));
        } else {
            if (msg.what == 2) {
                //最后的人脸检测成功处理
                finishLivingHandle(true);

            } else if (msg.what == 3) {
                finishLivingHandle(false);
            } else if (msg.what == 4) {
                switchOrderNext((int) msg.obj);
            }
        }
    }

    private void finishLivingHandle(boolean success) {
        // The countdown is stopped before the result is set, so its timeout does not post a second
        // finish.
        stopCountTimer();

        mPresenter.isFinish = true;
        mVB.tvShowProgressTip.setText(null);
        mVB.tvCountdownTip.setText(null);
        mVB.tvMotionTip.setText(null);

        mVB.tvShowProgressTip.setVisibility(View.GONE);
        mVB.tvCountdownTip.setVisibility(View.GONE);
        mVB.tvMotionTip.setVisibility(View.GONE);

        Intent intent = new Intent();
        intent.putExtra(CommonUtils.PARAM_KEY1, success);
        // RESULT_OK is used for failure as well; the boolean extra tells the caller which it was.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void switchOrderNext(int order) {
        int rawId = 0;
        String msg = "";
        // Each prompt restarts the countdown, so every motion gets its own full time.
        startCountTimer();
        switch (order) {
            case 5:
                msg = "请眨眼";
                rawId = R.raw.living_eye_blink;
                break;
            case 3:
                msg = "请抬头";
                rawId = R.raw.living_up;
                break;
            case 4:
                msg = "请低头";
                rawId = R.raw.living_down;
                break;
            case 1:
                msg = "请向左转头";
                rawId = R.raw.living_left;
                break;
            case 2:
                msg = "请向右转头";
                rawId = R.raw.living_right;
                break;
            default:
                break;
        }
        // An unknown code leaves the text and sound unchanged, while the countdown still runs.
        if (!TextUtils.isEmpty(msg)) {
            mVB.tvMotionTip.setText(msg);
        }
        //播放声音
        if (rawId != 0)
            playVoiceTip(rawId);
    }

    private void startCountTimer() {
        stopCountTimer();
        if (timer != null) timer.cancel();
        timer = new FixCountDownTimer(longDuration, 1000L);
        timer.start(new FixCountDownTimer.OnTimerCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onTick(int elapsedTime) {

                if (elapsedTime > 0) {
                    // The value shown is one below elapsedTime, and nothing is shown for zero or
                    // less.
                    showCountDownText(elapsedTime - 1);
                }

            }

            @Override
            public void onFinish() {
                // Expiry posts code 3, so a motion not done in time fails the whole check.
                if (mVB.tvCountdownTip != null) {
                    Message message = mLivingHandler.obtainMessage();
                    message.what = 3;
                    message.obj = "活体检测超时";
                    mLivingHandler.sendMessage(message);
                }
            }
        });
    }

    private void stopCountTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void showCountDownText(int time) {
        if (mVB == null) return;
        mVB.tvCountdownTip.setVisibility(View.VISIBLE);

        String text = "倒计时: " + time + " 秒";
        SpannableString spannableString = new SpannableString(text);
        int textNumberColor = Color.CYAN;
        // Example: in "倒计时: 7 秒" the colon is at 3 and 秒 at 7, so the bold, enlarged cyan spans
        // cover positions 4 to 6, the number with its spaces.
        int s = text.indexOf(":");
        int e = text.indexOf("秒");
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), s + 1, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.6f), s + 1, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(textNumberColor), s + 1, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVB.tvCountdownTip.setText(spannableString);
    }

    private void initLivingDetect() {
        mVB.tvShowProgressTip.setVisibility(View.VISIBLE);
        mVB.tvCountdownTip.setVisibility(View.VISIBLE);
        mVB.tvMotionTip.setVisibility(View.VISIBLE);

        // Clearing lets the loop below build a fresh order instead of returning at once with the
        // old one.
        if (orderIndexes != null && orderIndexes.size() > 0) {
            orderIndexes.clear();
        }

        //生成随机指令顺序
        int len = myOrders.length;
        Set<Integer> orders = new LinkedHashSet<>();
        // A set ignores repeats, so drawing continues until len distinct indexes exist; this needs
        // len no larger than orderSet.length or the loop never ends. Example: 0.63 * 5 = 3.15
        // gives index 3, which maps to code 4.
        while (orders.size() < len) {
            int index = (int) (Math.random() * orderSet.length);
            orders.add(index);
        }
        //活体指令列表
        Object[] arr = orders.toArray();
        for (int i = 0; i < arr.length; i++) {
            int order = (int) arr[i];
            myOrders[i] = orderSet[order];
        }
        //为活体指令生成随机的支持顺序
        while (orderIndexes.size() < len) {
            int index = (int) (Math.random() * len);
            orderIndexes.add(index);
        }
        fieldIndex = 0;
        // Runs after the new motions are set, so the presenter starts from a clean state for this
        // run.
        mPresenter.initLivingData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the countdown here keeps a timeout from posting to a destroyed activity; the
        // player is released so its resources are freed.
        stopCountTimer();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private MediaPlayer mediaPlayer = null;
    final int longDuration = 10;//持续时长10秒

    private void playVoiceTip(int resId) {
        try {
            // Any earlier prompt is stopped and released first, so sounds never overlap and only
            // one player is held.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, resId);
            mediaPlayer.start();
            try {
                // Blocks the detection thread that called for one second after playback starts, so
                // following steps wait for the prompt. The main thread is never held.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Thread.sleep(1000);//延时1秒执行后续逻辑
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showCameraUnavailableDialog(int cameraId) {
    }

    @Override
    public void showMessage(String message) {
    }


    class MyCounterTimer extends CountDownTimer {

        private int count = 0;
        private int compensate; //补偿

        public MyCounterTimer() {
            super(longDuration * 1000, 1000);
            count = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) { //millisUntilFinished 还剩多少毫秒
            if (mVB == null) return;
            count++;                        //每执行一次，变量加1
            mVB.tvCountdownTip.setVisibility(View.VISIBLE);

            String text = "倒计时: " + (millisUntilFinished / 1000) + " 秒";
            mVB.tvCountdownTip.setText(text);
        }

        @Override
        public void onFinish() {
            Message message = mLivingHandler.obtainMessage();
            message.what = 3;
            message.obj = "活体检测超时";
            mLivingHandler.sendMessage(message);
        }
    }


}
