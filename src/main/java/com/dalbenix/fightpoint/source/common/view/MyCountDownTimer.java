package com.dalbenix.fightpoint.source.common.view;

import android.os.CountDownTimer;

/**
 * Forwards CountDownTimer callbacks to a listener. With a null listener, ticks and finish do
 * nothing.
 */
public class MyCountDownTimer extends CountDownTimer {
    private ICountDownListener mICountDownListener;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval, ICountDownListener iCountDownListener) {
        super(millisInFuture, countDownInterval);
        // The listener is fixed here, and the class has no setter to replace it later.
        this.mICountDownListener = iCountDownListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mICountDownListener != null)
            mICountDownListener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        if (mICountDownListener != null)
            mICountDownListener.onFinish();

    }


    public interface ICountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
