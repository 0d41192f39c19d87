// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// a list of barrage items.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.DanmakuItem;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    private final List<DanmakuItem> items = new ArrayList<>();

    public void addItem(DanmakuItem item) {
        items.add(item);
    }

    @Override
    public List<DanmakuItem> items() {
        return items;
    }
}
