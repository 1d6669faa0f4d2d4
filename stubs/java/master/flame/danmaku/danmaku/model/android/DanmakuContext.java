// Stand-in for DanmakuFlameMaster's DanmakuContext: the display settings, set through chained calls.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory(this);

    private int danmakuStyle;
    private boolean duplicateMergingEnabled;
    private float scrollSpeedFactor = 1.0f;
    private float scaleTextSize = 1.0f;
    private BaseCacheStuffer cacheStuffer;
    private final Map<Integer, Integer> maximumLines = new HashMap<>();
    private final Map<Integer, Boolean> preventOverlapping = new HashMap<>();
    private int danmakuMargin;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** 0 draws each line's outline (in the item's textShadowColor) before the text; other values draw the text alone. */
    public DanmakuContext setDanmakuStyle(int style) {
        this.danmakuStyle = style;
        return this;
    }

    public int getDanmakuStyle() {
        return danmakuStyle;
    }

    /** When enabled, an item whose text equals that of an item still held is dropped. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        this.duplicateMergingEnabled = enabled;
        return this;
    }

    public boolean isDuplicateMergingEnabled() {
        return duplicateMergingEnabled;
    }

    /** Multiplies the time a scrolling item stays on screen; applies to items made afterwards. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        this.scrollSpeedFactor = factor;
        return this;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    /** Multiplies every item's textSize when it is measured and drawn. */
    public DanmakuContext setScaleTextSize(float scale) {
        this.scaleTextSize = scale;
        return this;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy proxy) {
        this.cacheStuffer = cacheStuffer;
        if (cacheStuffer != null) {
            cacheStuffer.setProxy(proxy);
        }
        return this;
    }

    public BaseCacheStuffer getCacheStuffer() {
        return cacheStuffer;
    }

    /** Most lines items of each type may use; a type not in the map may use as many as fit. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines.clear();
        if (pairs != null) {
            maximumLines.putAll(pairs);
        }
        return this;
    }

    /** Gives 0 for a type without a limit. */
    public int getMaximumLines(int type) {
        Integer lines = maximumLines.get(type);
        return lines == null ? 0 : lines;
    }

    /** Per type: true keeps a new item off the lines where it would touch another. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        preventOverlapping.clear();
        if (pairs != null) {
            preventOverlapping.putAll(pairs);
        }
        return this;
    }

    public boolean isPreventOverlapping(int type) {
        return Boolean.TRUE.equals(preventOverlapping.get(type));
    }

    /** Space in pixels between lines and between items on one line. */
    public DanmakuContext setDanmakuMargin(int margin) {
        this.danmakuMargin = margin;
        return this;
    }

    public int getDanmakuMargin() {
        return danmakuMargin;
    }
}
