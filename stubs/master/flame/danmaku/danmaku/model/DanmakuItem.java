// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// one barrage item.
package master.flame.danmaku.danmaku.model;

public class DanmakuItem {
    public final int type;
    public int priority;
    public boolean isLive;
    public long time;
    public CharSequence text;
    public Object tag;
    public BarrageDuration duration;
    public FlagValues flagValues;
    public DanmakuTimer timer;

    /** Where the item was last drawn; nothing draws here, so it stays at 0. */
    public float left, top, right, bottom;

    public DanmakuItem(int type) {
        this.type = type;
    }

    public float getLeft() { return left; }

    public float getTop() { return top; }

    public float getRight() { return right; }

    public float getBottom() { return bottom; }

    public void setTime(long time) {
        this.time = time;
    }
}
