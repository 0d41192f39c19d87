// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// how long an item stays on screen, scaled by a speed factor.
package master.flame.danmaku.danmaku.model;

public class BarrageDuration {
    public final long initialDuration;
    public long value;
    public float factor = 1.0F;

    public BarrageDuration(long initialDuration) {
        this.initialDuration = initialDuration;
        this.value = initialDuration;
    }
}
