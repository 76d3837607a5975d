/*
 * Each step measures the time left against one fixed end time set by start, so delays in the
 * handler do not add up across ticks. All callbacks run on the main looper.
 */
package com.bytedance.ttgame.framework.module.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main looper: onTick every interval, onFinish when the time is up, none
 * after cancel.
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopAt;
    /**
     * volatile because cancel can be called on any thread while step reads the flag on the main
     * thread.
     */
    private volatile boolean cancelled;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.interval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final CountDownTimer start() {
        cancelled = false;
        // elapsedRealtime does not change when the wall clock is set, so the end time stays fixed.
        stopAt = SystemClock.elapsedRealtime() + millisInFuture;
        // The first step is posted rather than run inline, so even the first onTick happens on the
        // main thread.
        handler.post(this::step);
        return this;
    }

    public synchronized final void cancel() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void step() {
        if (cancelled) {
            return;
        }
        long left = stopAt - SystemClock.elapsedRealtime();
        if (left <= 0) {
            onFinish();
            return;
        }
        onTick(left);
        // onTick may call cancel, so the flag is checked again before the next step is scheduled.
        if (!cancelled) {
            // The delay is capped by the time left. For example, with interval 1000 and 300 ms
            // left, the next step comes after 300 ms, sees nothing left and calls onFinish.
            handler.postDelayed(this::step, Math.min(interval, left));
        }
    }
}
