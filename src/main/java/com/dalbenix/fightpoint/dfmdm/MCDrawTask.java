package com.dalbenix.fightpoint.dfmdm;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

/**
 * Holds an MDanMView's items and lays them out. An item handed in waits, in time order, until the
 * view's time reaches its time; it then takes a line and scrolls from the right edge to the left
 * edge over its duration, after which it is let go. The item's time becomes the moment it came on
 * screen, which is later than asked when it had to wait for a free line.
 * <p>
 * The cache it manages is each item's measured size. With the drawing cache on, an item is
 * measured once, as it is handed in; with it off, it is measured again on every frame. Every
 * method may be called from any thread.
 */
public class MCDrawTask {

    /**
     * Told, on the thread that handed the items in, that a batch of items has been taken in and,
     * with the drawing cache on, measured.
     */
    public interface MSTCSListener {
        void loadFinish();
    }

    private final DanmakuContext mContext;
    private final BaseCacheStuffer mCacheStuffer;
    private final boolean mDrawingCache;
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** Items not yet on screen, by time. */
    private final List<BaseDanmaku> mPending = new ArrayList<>();
    /** Items on screen, in the order they came on. */
    private final List<BaseDanmaku> mOnScreen = new ArrayList<>();
    private final Map<BaseDanmaku, Integer> mLines = new HashMap<>();
    private MSTCSListener mMSTCSListener;

    public MCDrawTask(DanmakuContext context, boolean drawingCache) {
        this.mContext = context;
        this.mCacheStuffer = context.getCacheStuffer() != null ? context.getCacheStuffer() : new MSpannedCacheStuffer();
        this.mDrawingCache = drawingCache;
    }

    public synchronized void setMSTCSListener(MSTCSListener listener) {
        this.mMSTCSListener = listener;
    }

    /**
     * Takes in one item. Gives false when it is dropped, which happens only with duplicate merging
     * on and an item of the same text still held.
     */
    public boolean addDanmaku(BaseDanmaku item) {
        MSTCSListener listener;
        synchronized (this) {
            if (!take(item, Looper.myLooper() != Looper.getMainLooper())) {
                return false;
            }
            listener = mMSTCSListener;
        }
        if (listener != null) {
            listener.loadFinish();
        }
        return true;
    }

    /**
     * Takes in a parser's items.
     */
    public void addDanmakus(IDanmakus danmakus) {
        MSTCSListener listener;
        synchronized (this) {
            if (danmakus != null) {
                boolean fromWorkerThread = Looper.myLooper() != Looper.getMainLooper();
                for (BaseDanmaku item : danmakus.getCollection()) {
                    take(item, fromWorkerThread);
                }
            }
            listener = mMSTCSListener;
        }
        if (listener != null) {
            listener.loadFinish();
        }
    }

    private boolean take(BaseDanmaku item, boolean fromWorkerThread) {
        if (mContext.isDuplicateMergingEnabled() && holdsText(item.text)) {
            return false;
        }
        mCacheStuffer.prepare(item, fromWorkerThread);
        if (mDrawingCache) {
            measure(item, fromWorkerThread);
        }
        int i = mPending.size();
        while (i > 0 && mPending.get(i - 1).getTime() > item.getTime()) {
            i--;
        }
        mPending.add(i, item);
        return true;
    }

    private boolean holdsText(CharSequence text) {
        String s = String.valueOf(text);
        for (BaseDanmaku held : mPending) {
            if (s.equals(String.valueOf(held.text))) {
                return true;
            }
        }
        for (BaseDanmaku held : mOnScreen) {
            if (s.equals(String.valueOf(held.text))) {
                return true;
            }
        }
        return false;
    }

    private void measure(BaseDanmaku item, boolean fromWorkerThread) {
        mPaint.setTextSize(item.textSize * mContext.getScaleTextSize());
        mCacheStuffer.measure(item, mPaint, fromWorkerThread);
    }

    /**
     * Lets go of the items whose stay is over, brings on the items that are due and find a line,
     * and places every item on screen for the given time and view size.
     *
     * @return the items that came on screen in this call
     */
    public synchronized List<BaseDanmaku> update(long time, int width, int height) {
        Iterator<BaseDanmaku> it = mOnScreen.iterator();
        while (it.hasNext()) {
            BaseDanmaku item = it.next();
            if (item.isTimeOut(time)) {
                it.remove();
                mLines.remove(item);
                mCacheStuffer.releaseResource(item);
            }
        }
        List<BaseDanmaku> shown = new ArrayList<>();
        while (!mPending.isEmpty() && mPending.get(0).getTime() <= time) {
            BaseDanmaku item = mPending.get(0);
            if (!mDrawingCache) {
                measure(item, false);
            }
            int line = findLine(item, time, width, height);
            if (line < 0) {
                // No free line: this item and the ones after it wait.
                break;
            }
            mPending.remove(0);
            item.setTime(time);
            item.top = line * (item.paintHeight + mContext.getDanmakuMargin());
            mLines.put(item, line);
            mOnScreen.add(item);
            shown.add(item);
        }
        for (BaseDanmaku item : mOnScreen) {
            item.left = x(item, time, width);
        }
        return shown;
    }

    /**
     * The first line whose last item leaves room for this one, both now and until that item has
     * gone. When none does: -1 if the item's type prevents overlapping, otherwise the line whose
     * last item came on first.
     */
    private int findLine(BaseDanmaku item, long time, int width, int height) {
        int margin = mContext.getDanmakuMargin();
        int fit = height > 0 ? (int) ((height + margin) / (item.paintHeight + margin)) : 0;
        int max = mContext.getMaximumLines(item.getType());
        int lines = Math.max(1, max > 0 ? (fit > 0 ? Math.min(max, fit) : max) : fit);
        int oldestLine = 0;
        long oldestTime = Long.MAX_VALUE;
        for (int line = 0; line < lines; line++) {
            BaseDanmaku last = lastOnLine(line);
            if (last == null || !collides(last, item, time, width)) {
                return line;
            }
            if (last.getTime() < oldestTime) {
                oldestTime = last.getTime();
                oldestLine = line;
            }
        }
        return mContext.isPreventOverlapping(item.getType()) ? -1 : oldestLine;
    }

    private BaseDanmaku lastOnLine(int line) {
        for (int i = mOnScreen.size() - 1; i >= 0; i--) {
            BaseDanmaku item = mOnScreen.get(i);
            Integer itemLine = mLines.get(item);
            if (itemLine != null && itemLine == line) {
                return item;
            }
        }
        return null;
    }

    /**
     * An item entering now at the right edge touches last if last's right edge (plus the margin)
     * is still inside the view, or if the new item, being faster, would reach the left edge before
     * last has left it.
     */
    private boolean collides(BaseDanmaku last, BaseDanmaku item, long time, int width) {
        if (x(last, time, width) + last.paintWidth + mContext.getDanmakuMargin() > width) {
            return true;
        }
        long lastEnd = last.getTime() + last.getDuration();
        float itemLeftAtLastEnd = width - (lastEnd - time) / (float) item.getDuration() * (width + item.paintWidth);
        return itemLeftAtLastEnd < 0;
    }

    private static float x(BaseDanmaku item, long time, int width) {
        return width - (time - item.getTime()) / (float) item.getDuration() * (width + item.paintWidth);
    }

    /**
     * Draws the items on screen where the last update placed them.
     */
    public synchronized void draw(Canvas canvas) {
        // Style 0 draws each line's outline before its text.
        boolean stroke = mContext.getDanmakuStyle() == 0;
        for (BaseDanmaku item : mOnScreen) {
            if (mDrawingCache) {
                mPaint.setTextSize(item.textSize * mContext.getScaleTextSize());
            } else {
                measure(item, false);
            }
            mCacheStuffer.drawDanmaku(item, canvas, item.left, item.top, mPaint, stroke);
        }
    }

    /**
     * The items on screen whose bounds hold the point, in the order they came on.
     */
    public synchronized IDanmakus hitTest(float x, float y) {
        Danmakus hits = new Danmakus();
        for (BaseDanmaku item : mOnScreen) {
            if (x >= item.left && x <= item.left + item.paintWidth
                    && y >= item.top && y <= item.top + item.paintHeight) {
                hits.addItem(item);
            }
        }
        return hits;
    }

    public synchronized IDanmakus getVisibleDanmakus() {
        Danmakus visible = new Danmakus();
        for (BaseDanmaku item : mOnScreen) {
            visible.addItem(item);
        }
        return visible;
    }

    /**
     * Lets go of the items not yet on screen, and of those on screen too when clearOnScreen is
     * true.
     */
    public synchronized void removeAll(boolean clearOnScreen) {
        for (BaseDanmaku item : mPending) {
            mCacheStuffer.releaseResource(item);
        }
        mPending.clear();
        if (clearOnScreen) {
            clearOnScreen();
        }
    }

    public synchronized void clearOnScreen() {
        for (BaseDanmaku item : mOnScreen) {
            mCacheStuffer.releaseResource(item);
        }
        mOnScreen.clear();
        mLines.clear();
    }

    /**
     * For an item whose text or style changed: with remeasure its size is measured again; either
     * way the next frame draws its current text.
     */
    public synchronized void invalidate(BaseDanmaku item, boolean remeasure) {
        if (remeasure) {
            measure(item, Looper.myLooper() != Looper.getMainLooper());
        }
    }

    /** True when no item is held, on screen or waiting. */
    public synchronized boolean isEmpty() {
        return mPending.isEmpty() && mOnScreen.isEmpty();
    }

    public synchronized void release() {
        removeAll(true);
        mMSTCSListener = null;
    }
}
