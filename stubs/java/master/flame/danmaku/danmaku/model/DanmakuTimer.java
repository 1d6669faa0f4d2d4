// Stand-in for DanmakuFlameMaster's DanmakuTimer: the view's play time in ms.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    /** Written on the main thread, read from any thread. */
    public volatile long currMillisecond;

    /** Sets the time and returns how far it moved. */
    public long update(long curr) {
        long delta = curr - currMillisecond;
        currMillisecond = curr;
        return delta;
    }
}
