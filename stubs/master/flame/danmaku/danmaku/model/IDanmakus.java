// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// a collection of barrage items.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    List<DanmakuItem> items();
}
