// Stand-in for DanmakuFlameMaster's IDanmakus: a set of items.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    boolean isEmpty();

    /** The item added last, or null when empty. */
    BaseDanmaku last();

    /** The items in the order they were added. */
    Collection<BaseDanmaku> getCollection();
}
