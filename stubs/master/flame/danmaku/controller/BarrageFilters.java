// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// the filters a barrage context applies (none here).
package master.flame.danmaku.controller;

public class BarrageFilters {
}
