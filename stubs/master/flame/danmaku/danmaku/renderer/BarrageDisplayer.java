// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// the paint settings and view adapter items are drawn with.
package master.flame.danmaku.danmaku.renderer;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.DanmakuItem;

public class BarrageDisplayer {
    public final PaintConfig paintConfig = new PaintConfig();
    /** Until a caller installs its own, a default that makes no views. */
    public BaseRecyclerAdapter<?> cacheStuffer = new BaseRecyclerAdapter<BaseRecyclerAdapter.ViewHolder>() {
        @Override
        public ViewHolder createViewHolder(int viewType) {
            return null;
        }

        @Override
        public void bindViewHolder(int viewType, ViewHolder viewHolder, DanmakuItem item) {
        }
    };

    public static class PaintConfig {
        public final Paint paint = new Paint();
        public final Map<Float, Float> textHeightCache = new HashMap<>();
        public boolean hasShadow;
        public boolean hasStroke;
        public boolean hasProjection;
        public float strokeWidth;
        public boolean textScaled;
        public float scaleTextSize = 1.0F;
    }
}
