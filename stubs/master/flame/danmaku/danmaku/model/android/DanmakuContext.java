// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// the display settings of a barrage view.
package master.flame.danmaku.danmaku.model.android;

public class DanmakuContext {
    public static DanmakuContext create() { return new DanmakuContext(); }
}
