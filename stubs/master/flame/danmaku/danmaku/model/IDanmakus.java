// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// a collection of barrage items.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    List<DanmakuItem> items();

    /** Visits items one by one (forEach); the answer is 0 to go on. */
    abstract class DanmakuVisitor<T> {
        public abstract int visit(T item);
    }
}
