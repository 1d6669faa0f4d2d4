package com.dalbenix.fightpoint.dfmdm;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * The danmaku view of the post pages. prepare() gives it an MCDrawTask for the items and an
 * MDrawHandler that keeps its time on the main looper; onDraw draws the items on screen. Before
 * prepare(), and after release(), it holds nothing and its calls do nothing. addDanmaku and
 * getCurrentTime may be called from any thread, the other calls from the main thread.
 * <p>
 * Touches: a press on items reports them to onDanmakuClick when released in place, or to
 * onDanmakuLongClick when held; a touch that starts on no item is offered to onViewClick as it
 * starts, and its answer decides whether the view keeps the touch or lets views below have it.
 */
public class MDanMView extends View implements IDanmakuView {
    private volatile MDrawHandler mHandler;
    private volatile MCDrawTask mDrawTask;
    private MDrawHandler.Callback mCallback;
    private MCDrawTask.MSTCSListener mMSTCSListener;
    private OnDanmakuClickListener mOnDanmakuClickListener;
    private boolean mDrawingCache;

    private IDanmakus mPressed;
    private boolean mLongClickHandled;
    private float mDownX;
    private float mDownY;
    private final Runnable mLongPressCheck = new Runnable() {
        @Override
        public void run() {
            if (mPressed != null && mOnDanmakuClickListener != null) {
                mLongClickHandled = mOnDanmakuClickListener.onDanmakuLongClick(mPressed);
            }
        }
    };

    public MDanMView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops what the view held and starts over with config; the callback's prepared() follows on
     * the main looper.
     */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        release();
        MCDrawTask task = new MCDrawTask(config, mDrawingCache);
        task.setMSTCSListener(mMSTCSListener);
        MDrawHandler handler = new MDrawHandler(Looper.getMainLooper(), this, task);
        handler.setCallback(mCallback);
        mDrawTask = task;
        mHandler = handler;
        handler.prepare(parser);
    }

    public void setCallback(MDrawHandler.Callback callback) {
        this.mCallback = callback;
        if (mHandler != null) {
            mHandler.setCallback(callback);
        }
    }

    public void setMSTCSListener(MCDrawTask.MSTCSListener listener) {
        this.mMSTCSListener = listener;
        if (mDrawTask != null) {
            mDrawTask.setMSTCSListener(listener);
        }
    }

    @Override
    public void start() {
        if (mHandler != null) {
            mHandler.start();
        }
    }

    @Override
    public void pause() {
        if (mHandler != null) {
            mHandler.pause();
        }
    }

    @Override
    public void resume() {
        if (mHandler != null) {
            mHandler.resume();
        }
    }

    /**
     * Stops the time, lets go of every item and redraws empty. prepare() may follow.
     */
    @Override
    public void release() {
        MDrawHandler handler = mHandler;
        MCDrawTask task = mDrawTask;
        mHandler = null;
        mDrawTask = null;
        if (handler != null) {
            handler.quit();
        }
        if (task != null) {
            task.release();
        }
        removeCallbacks(mLongPressCheck);
        mPressed = null;
        postInvalidate();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        MDrawHandler handler = mHandler;
        if (handler != null) {
            handler.addDanmaku(item);
        }
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        if (mDrawTask != null) {
            mDrawTask.removeAll(isClearDanmakusOnScreen);
        }
    }

    @Override
    public void clearDanmakusOnScreen() {
        if (mDrawTask != null) {
            mDrawTask.clearOnScreen();
        }
    }

    @Override
    public void forceRender() {
        if (mHandler != null) {
            mHandler.forceRender();
        }
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        if (mDrawTask != null) {
            mDrawTask.invalidate(item, remeasure);
            postInvalidate();
        }
    }

    @Override
    public long getCurrentTime() {
        MDrawHandler handler = mHandler;
        return handler != null ? handler.getCurrentTime() : 0;
    }

    /** The items on screen, or null before prepare(). */
    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        MCDrawTask task = mDrawTask;
        return task != null ? task.getVisibleDanmakus() : null;
    }

    /** Takes effect at the next prepare(). */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        this.mDrawingCache = enable;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.mOnDanmakuClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MCDrawTask task = mDrawTask;
        if (task != null) {
            task.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MCDrawTask task = mDrawTask;
        if (mOnDanmakuClickListener == null || task == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                IDanmakus hits = task.hitTest(event.getX(), event.getY());
                if (hits.isEmpty()) {
                    mPressed = null;
                    return mOnDanmakuClickListener.onViewClick(this);
                }
                mPressed = hits;
                mLongClickHandled = false;
                mDownX = event.getX();
                mDownY = event.getY();
                postDelayed(mLongPressCheck, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mPressed != null
                        && (Math.abs(event.getX() - mDownX) > slop || Math.abs(event.getY() - mDownY) > slop)) {
                    // A drag is no click.
                    removeCallbacks(mLongPressCheck);
                    mPressed = null;
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPressCheck);
                if (mPressed != null && !mLongClickHandled) {
                    mOnDanmakuClickListener.onDanmakuClick(mPressed);
                }
                mPressed = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressCheck);
                mPressed = null;
                return true;
            default:
                return true;
        }
    }
}
