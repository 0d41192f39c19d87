// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// the paint settings and view adapter items are drawn with.
package master.flame.danmaku.danmaku.renderer;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

public class BarrageDisplayer {
    public final PaintConfig paintConfig = new PaintConfig();
    public BaseRecyclerAdapter<?> cacheStuffer;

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
