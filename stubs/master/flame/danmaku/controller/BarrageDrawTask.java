// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// the items a barrage view shows; added items are kept in order.
package master.flame.danmaku.controller;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.DanmakuItem;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class BarrageDrawTask {
    public final List<DanmakuItem> items = new ArrayList<>();

    public BarrageDrawTask(IDanmakus initial) {
        if (initial != null) items.addAll(initial.items());
    }

    public void addItem(DanmakuItem item) {
        items.add(item);
    }
}
