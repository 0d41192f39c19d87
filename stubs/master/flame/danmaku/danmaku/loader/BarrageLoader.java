// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// wraps a barrage data stream as a data source.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.BarrageDataSource;

public class BarrageLoader {
    public static BarrageLoader instance;
    public BarrageDataSource dataSource;

    public void load(InputStream stream) throws IllegalDataException {
        if (stream == null) throw new IllegalDataException("no barrage data");
        dataSource = new BarrageDataSource(stream);
    }
}
