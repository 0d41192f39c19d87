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

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public DanmakuItem first() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** Hands each item to the visitor, in order, until it answers other than 0. */
    public void forEach(IDanmakus.DanmakuVisitor<DanmakuItem> visitor) {
        for (DanmakuItem item : new ArrayList<>(items)) {
            if (visitor.visit(item) != 0) return;
        }
    }

    @Override
    public List<DanmakuItem> items() {
        return items;
    }
}
