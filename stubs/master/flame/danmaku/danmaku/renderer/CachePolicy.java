// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// how rendered items are cached.
package master.flame.danmaku.danmaku.renderer;

public enum CachePolicy {
    DEFAULT
}
