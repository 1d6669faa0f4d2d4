// Stand-in for DanmakuFlameMaster's IDanmakuView: what a danmaku view offers, and its click listener.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    interface OnDanmakuClickListener {
        /** Items under a tap; true when handled. */
        boolean onDanmakuClick(IDanmakus danmakus);

        /** Items under a long press; true when handled, which also cancels the click. */
        boolean onDanmakuLongClick(IDanmakus danmakus);

        /** A touch that hits no item; true consumes the touch, false lets it through to views below. */
        boolean onViewClick(IDanmakuView view);
    }

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void start();

    void pause();

    void resume();

    void release();

    void addDanmaku(BaseDanmaku item);

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    void clearDanmakusOnScreen();

    void forceRender();

    void invalidateDanmaku(BaseDanmaku item, boolean remeasure);

    long getCurrentTime();

    IDanmakus getCurrentVisibleDanmakus();

    void enableDanmakuDrawingCache(boolean enable);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);
}
