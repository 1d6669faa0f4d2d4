// Stand-in for DanmakuFlameMaster's BaseDanmaku: one comment item with its text, style, time and tag.
package master.flame.danmaku.danmaku.model;

/**
 * One item. The caller sets text, style and time; the cache stuffer fills in paintWidth and
 * paintHeight when it measures the item, and the draw task keeps the item's place on screen in
 * left and top.
 */
public class BaseDanmaku {
    /** Scrolls from the right edge to the left edge. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Fixed at the top; a settings key only, since the factory makes scrolling items alone. */
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    /** Space in pixels between the text and the item's bounds, on every side. */
    public int padding;
    public float textSize;
    public int textColor;
    /** Colour of the outline drawn around the text; 0 draws none. */
    public int textShadowColor;

    /** Measured size in pixels, padding included; 0 until measured. */
    public float paintWidth;
    public float paintHeight;
    /** Where the item was last laid out on screen. */
    public float left;
    public float top;

    private final int type;
    private final long duration;
    private long time;
    private Object tag;

    public BaseDanmaku(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    /** How long the item stays on screen, in ms. */
    public long getDuration() {
        return duration;
    }

    /** When the item comes on screen, in ms of the view's time. */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** True once the view's time has passed the end of the item's stay. */
    public boolean isTimeOut(long currentTime) {
        return currentTime >= time + duration;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
