// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// the handler that drives a barrage view; it keeps the draw task and context, and draws nothing.
package master.flame.danmaku.controller;

import android.os.Handler;
import android.os.Looper;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class BarrageDrawHandler extends Handler {
    public final DanmakuContext context;
    public final BarrageDrawTask drawTask;
    public final DanmakuTimer timer = new DanmakuTimer();

    public BarrageDrawHandler(DanmakuContext context, BarrageDrawTask drawTask) {
        super(Looper.getMainLooper());
        this.context = context;
        this.drawTask = drawTask;
    }
}
