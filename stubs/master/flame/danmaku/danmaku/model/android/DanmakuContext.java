// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// the display settings of a barrage view. Field names follow the callers: a text scale, b scroll
// speed factor, d duplicate merging, e/f max-lines/overlap filters on, g displayer, h flag values,
// i filters, j item factory, k cache policy.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.controller.BarrageFilters;
import master.flame.danmaku.danmaku.model.FlagValues;
import master.flame.danmaku.danmaku.renderer.BarrageDisplayer;
import master.flame.danmaku.danmaku.renderer.CachePolicy;
import master.flame.danmaku.danmaku.renderer.DanmakuItemFactory;

public class DanmakuContext {
    public float a = 1.0F;
    public float b = 1.0F;
    public boolean d;
    public boolean e;
    public boolean f;
    public BarrageDisplayer g;
    public FlagValues h;
    public BarrageFilters i;
    public DanmakuItemFactory j;
    public CachePolicy k;
    public final Map<String, Object> filters = new HashMap<>();

    public enum DanmakuConfigTag {
        DANMAKU_BOLD, DANMAKU_STYLE, DUPLICATE_MERGING_ENABLED, SCROLL_SPEED_FACTOR, SCALE_TEXTSIZE,
        MAXIMUN_LINES, OVERLAPPING_ENABLE
    }

    public static DanmakuContext create() { return new DanmakuContext(); }

    /** Tells listeners a setting changed; no view listens here. */
    public void notifyConfigureChanged(DanmakuConfigTag tag, Object... values) {
    }

    /** Keeps a filter's data under its name. */
    public void registerFilter(String name, Object data) {
        filters.put(name, data);
    }
}
