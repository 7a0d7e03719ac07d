/*
 * Counts down whole seconds on the main looper. start resets mLeft to the total and runs the tick
 * runnable at once. Each run reports the current count, decrements it and posts itself again after
 * mInterval, until mLeft reaches 0 and onFinish is called. With seconds 3 the calls are onStart,
 * onTick 3, 2 and 1, then onFinish three intervals after start.
 */
package com.brarotia.xz.authentication.mvp.view;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：start 时先回调 onStart 和 onTick(总秒数)，之后每个间隔回调 onTick(剩余秒数)，
 * 剩余为 0 时回调 onFinish。回调都在主线程。
 */
public class FixCountDownTimer {
    private final int mSeconds;
    private final long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTimerCallBack mCallBack;
    private int mLeft;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLeft > 0) {
                // Post-decrement: the callback gets the count as it was before the drop.
                mCallBack.onTick(mLeft--);
                mHandler.postDelayed(this, mInterval);
            } else {
                mCallBack.onFinish();
            }
        }
    };

    /**
     * A seconds value of 0 or less gives onStart and then onFinish at once, with no tick.
     */
    public FixCountDownTimer(int seconds, long interval) {
        mSeconds = seconds;
        mInterval = interval;
    }

    public void start(OnTimerCallBack callBack) {
        // Dropping any pending tick first keeps a restart from leaving two chains posting at once.
        cancel();
        mCallBack = callBack;
        mLeft = mSeconds;
        callBack.onStart();
        mTickRunnable.run();
    }

    public void cancel() {
        mHandler.removeCallbacks(mTickRunnable);
    }

    public interface OnTimerCallBack {
        void onStart();

        void onTick(int secondsLeft);

        void onFinish();
    }
}
