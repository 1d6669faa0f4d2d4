package com.dalbenix.fightpoint.dfmdm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Drives an MDanMView on the main looper. It loads the parser's items into the view's draw task and
 * reports prepared(); once started, and while not paused, it advances the play time by the elapsed
 * uptime every FRAME_INTERVAL ms, lets the task lay out the items and redraws the view. Every
 * Callback method is called on the main thread.
 */
public class MDrawHandler extends Handler {

    public interface Callback {
        /** The parser's items are loaded; start() may be called. */
        void prepared();

        /** The play time after each tick or forced render. */
        void updateTimer(DanmakuTimer timer);

        /** An item came on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** The last held item has gone; told again only after new items have come and gone. */
        void drawingFinished();

        /** An item was taken in through addDanmaku. */
        void onDanmakuAdd(BaseDanmaku danmaku);
    }

    static final long FRAME_INTERVAL = 16;

    private static final int PREPARE = 1;
    private static final int UPDATE = 2;
    private static final int RENDER = 3;
    private static final int ADDED = 4;

    private final MDanMView mView;
    private final MCDrawTask mTask;
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private Callback mCallback;
    private BaseDanmakuParser mParser;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mHolding;
    private long mLastTick;

    public MDrawHandler(Looper looper, MDanMView view, MCDrawTask task) {
        super(looper);
        this.mView = view;
        this.mTask = task;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /** Loads the parser's items on the looper, then calls prepared(). */
    public void prepare(BaseDanmakuParser parser) {
        this.mParser = parser;
        sendEmptyMessage(PREPARE);
    }

    /** Starts the play time from 0; does nothing before prepared. Main thread only. */
    public void start() {
        if (!mPrepared) {
            return;
        }
        mTimer.update(0);
        mStarted = true;
        mPaused = false;
        mLastTick = SystemClock.uptimeMillis();
        removeMessages(UPDATE);
        sendEmptyMessage(UPDATE);
    }

    /** Stops the play time where it is. Main thread only. */
    public void pause() {
        if (mStarted && !mPaused) {
            advance();
            mPaused = true;
            removeMessages(UPDATE);
        }
    }

    /** Lets the play time run on after pause(). Main thread only. */
    public void resume() {
        if (mStarted && mPaused) {
            mPaused = false;
            mLastTick = SystemClock.uptimeMillis();
            sendEmptyMessage(UPDATE);
        }
    }

    /** Lays out and redraws at the current play time, without advancing it. */
    public void forceRender() {
        sendEmptyMessage(RENDER);
    }

    public void addDanmaku(BaseDanmaku item) {
        if (mTask.addDanmaku(item)) {
            obtainMessage(ADDED, item).sendToTarget();
        }
    }

    /** The play time in ms as of the last tick; readable from any thread. */
    public long getCurrentTime() {
        return mTimer.currMillisecond;
    }

    /** Stops for good; nothing more is reported. */
    public void quit() {
        mPrepared = false;
        mStarted = false;
        mCallback = null;
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PREPARE:
                mTask.addDanmakus(mParser.getDanmakus());
                mPrepared = true;
                if (mCallback != null) {
                    mCallback.prepared();
                }
                break;
            case UPDATE:
                if (!mStarted || mPaused) {
                    break;
                }
                advance();
                render();
                if (mStarted && !mPaused) {
                    sendEmptyMessageDelayed(UPDATE, FRAME_INTERVAL);
                }
                break;
            case RENDER:
                render();
                break;
            case ADDED:
                if (mCallback != null) {
                    mCallback.onDanmakuAdd((BaseDanmaku) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        mTimer.update(mTimer.currMillisecond + (now - mLastTick));
        mLastTick = now;
    }

    private void render() {
        List<BaseDanmaku> shown = mTask.update(mTimer.currMillisecond, mView.getWidth(), mView.getHeight());
        boolean empty = mTask.isEmpty();
        mView.invalidate();
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        for (BaseDanmaku item : shown) {
            if (mCallback != null) {
                mCallback.danmakuShown(item);
            }
        }
        if (!empty) {
            mHolding = true;
        } else if (mHolding) {
            mHolding = false;
            if (mCallback != null) {
                mCallback.drawingFinished();
            }
        }
    }
}
