package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's synthesizer: no audio is made; startSpeaking walks the
 * text one character per step on the main looper (step length from the "speed" parameter) and
 * reports buffer and speak progress computed from the text.
 */
public class SpeechSynthesizer {

    private static final int SUCCESS = 0;
    private static final int ERROR_EMPTY_TEXT = 1;

    /**
     * Characters synthesised per step; the buffer runs ahead of speaking.
     */
    private static final int BUFFER_STEP = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParameters = new HashMap<>();
    private Session mSession;

    private SpeechSynthesizer() {
    }

    /**
     * The synthesizer is ready at once; onInit reports it on the main looper.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mHandler.post(() -> listener.onInit(SUCCESS));
        }
        return synthesizer;
    }

    /**
     * "params" with a null value clears every parameter; another key with a null value removes it.
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParameters.clear();
        } else if (value == null) {
            mParameters.remove(key);
        } else {
            mParameters.put(key, value);
        }
        return true;
    }

    /**
     * Stops any session running and starts a new one; empty text ends at once with an error.
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        if (text == null || text.isEmpty()) {
            mHandler.post(() -> listener.onCompleted(new SpeechError(ERROR_EMPTY_TEXT, "text is empty")));
            return ERROR_EMPTY_TEXT;
        }
        mSession = new Session(text, listener, stepMillis());
        mHandler.post(mSession::begin);
        return SUCCESS;
    }

    public void pauseSpeaking() {
        if (mSession != null) {
            mSession.pause();
        }
    }

    public void resumeSpeaking() {
        if (mSession != null) {
            mSession.resume();
        }
    }

    /**
     * Ends the session without further callbacks.
     */
    public void stopSpeaking() {
        if (mSession != null) {
            mHandler.removeCallbacks(mSession);
            mSession = null;
        }
    }

    /**
     * Speed 0..100 (default 50) maps to 300..100 ms a character.
     */
    private long stepMillis() {
        int speed = 50;
        String value = mParameters.get("speed");
        if (value != null) {
            try {
                speed = Math.max(0, Math.min(100, Integer.parseInt(value)));
            } catch (NumberFormatException ignored) {
            }
        }
        return 300 - 2L * speed;
    }

    private final class Session implements Runnable {
        private final String mText;
        private final SynthesizerListener mListener;
        private final long mStepMillis;
        private int mBuffered;
        private int mSpoken;
        private boolean mBegun;
        private boolean mPaused;

        Session(String text, SynthesizerListener listener, long stepMillis) {
            mText = text;
            mListener = listener;
            mStepMillis = stepMillis;
        }

        void begin() {
            if (mSession != this) {
                return;
            }
            mBegun = true;
            mListener.onSpeakBegin();
            if (!mPaused) {
                mHandler.postDelayed(this, mStepMillis);
            }
        }

        /**
         * One step: synthesise ahead if the buffer is not full, then speak one character.
         */
        @Override
        public void run() {
            int length = mText.length();
            if (mBuffered < length) {
                int begin = mBuffered;
                mBuffered = Math.min(length, mBuffered + BUFFER_STEP);
                mListener.onBufferProgress(mBuffered * 100 / length, begin, mBuffered, null);
            }
            mSpoken++;
            mListener.onSpeakProgress(mSpoken * 100 / length, mSpoken - 1, mSpoken);
            if (mSpoken < length) {
                mHandler.postDelayed(this, mStepMillis);
                return;
            }
            mSession = null;
            mListener.onCompleted(null);
        }

        void pause() {
            if (mPaused) {
                return;
            }
            mPaused = true;
            mHandler.removeCallbacks(this);
            mListener.onSpeakPaused();
        }

        void resume() {
            if (!mPaused) {
                return;
            }
            mPaused = false;
            mListener.onSpeakResumed();
            // A session paused before it began is stepped by begin.
            if (mBegun) {
                mHandler.postDelayed(this, mStepMillis);
            }
        }
    }
}
