// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// counters bumped when display settings change.
package master.flame.danmaku.danmaku.model;

public class FlagValues {
    public int measureResetFlag;
    public int visibleResetFlag;
    public int filterResetFlag;
    public int firstShownResetFlag;
    public int syncTimeOffsetResetFlag;
    public int prepareResetFlag;
}
