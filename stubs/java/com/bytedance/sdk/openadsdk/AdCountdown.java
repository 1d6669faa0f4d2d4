package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Part of the CSJ ad SDK stand-in: a whole-second countdown on the main looper, its ticks kept one
 * second apart on the uptime clock.
 */
abstract class AdCountdown implements Runnable {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSecondsLeft;
    private long mNextTickAt;

    AdCountdown(int seconds) {
        mSecondsLeft = seconds;
    }

    int secondsLeft() {
        return mSecondsLeft;
    }

    /**
     * Starts, or goes on after stop(), with the next tick a second from now.
     */
    void start() {
        mHandler.removeCallbacks(this);
        mNextTickAt = SystemClock.uptimeMillis() + 1000;
        mHandler.postAtTime(this, mNextTickAt);
    }

    void stop() {
        mHandler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        mSecondsLeft--;
        if (mSecondsLeft > 0) {
            onTick();
            mNextTickAt += 1000;
            mHandler.postAtTime(this, mNextTickAt);
            return;
        }
        onEnd();
    }

    /** A second has passed and some are left. */
    abstract void onTick();

    /** No second is left. */
    abstract void onEnd();
}
