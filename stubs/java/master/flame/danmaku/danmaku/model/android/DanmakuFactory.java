// Stand-in for DanmakuFlameMaster's DanmakuFactory: makes items whose stay follows the context.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    /** Time a scrolling item takes to cross the view at speed factor 1, in ms. */
    public static final long SCROLL_DURATION = 4000;

    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    /**
     * Only scrolling items are made: their stay is SCROLL_DURATION times the context's scroll
     * speed factor (1.3 gives 5200 ms).
     */
    public BaseDanmaku createDanmaku(int type) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL) {
            throw new IllegalArgumentException("unsupported danmaku type " + type);
        }
        return new BaseDanmaku(type, (long) (SCROLL_DURATION * context.getScrollSpeedFactor()));
    }
}
