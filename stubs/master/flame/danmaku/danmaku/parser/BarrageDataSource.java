// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// the stream barrage data is read from.
package master.flame.danmaku.danmaku.parser;

import java.io.InputStream;

public class BarrageDataSource {
    public final InputStream stream;

    public BarrageDataSource(InputStream stream) {
        this.stream = stream;
    }
}
