// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// makes barrage items with the context's durations.
package master.flame.danmaku.danmaku.renderer;

import master.flame.danmaku.danmaku.model.BarrageDuration;
import master.flame.danmaku.danmaku.model.DanmakuItem;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuItemFactory {
    public int displayWidth;
    public int displayHeight;
    public Float lastScaleFactor;
    public float displaySizeFactor;
    public long realDuration;
    public long maxDuration;
    public BarrageDuration scrollDuration;
    public BarrageDuration fixDuration;
    public DanmakuContext lastConfig;

    public DanmakuItem createItem(int type, DanmakuContext config) {
        DanmakuItem item = new DanmakuItem(type);
        item.duration = scrollDuration != null ? scrollDuration : new BarrageDuration(realDuration);
        return item;
    }

    public void updateMaxDuration() {
        maxDuration = Math.max(realDuration, Math.max(scrollDuration.value, fixDuration.value));
    }
}
