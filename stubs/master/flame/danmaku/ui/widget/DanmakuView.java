// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served on Maven Central):
// the barrage view; it keeps the prepared items and added ones, but no barrage engine runs here,
// so it draws nothing; taps go through the app's copy of the library's touch helper (app.danmaku).
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

import master.flame.danmaku.controller.BarrageDrawHandler;
import master.flame.danmaku.controller.BarrageDrawTask;
import master.flame.danmaku.danmaku.model.DanmakuItem;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    /** Draw handler, set by prepare. */
    public BarrageDrawHandler c;
    /** Drawing cache on. */
    public boolean e;
    /** Frame rate shown. */
    public boolean h;
    /** Recent draw times. */
    public LinkedList<Long> o = new LinkedList<>();
    private long startTime = SystemClock.uptimeMillis();
    private EventListener callback;
    private ClickListener clickListener;

    public interface EventListener {
    }

    public interface ClickListener {
    }

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(EventListener callback) {
        this.callback = callback;
    }

    public void setOnDanmakuClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public ClickListener getOnDanmakuClickListener() {
        return clickListener;
    }

    /** Half the width and height of the box a touch hits items in. */
    public float getXOff() {
        return 0f;
    }

    public float getYOff() {
        return 0f;
    }

    /** The items on screen: those added since prepare. */
    public IDanmakus getCurrentVisibleDanmakus() {
        Danmakus visible = new Danmakus();
        if (c != null && c.drawTask != null) {
            for (DanmakuItem item : c.drawTask.items) visible.addItem(item);
        }
        return visible;
    }

    private app.danmaku.DanmakuTouchHelper touchHelper;

    /** Taps go to the items under the finger (the library's touch helper), then to the view. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHelper == null) touchHelper = app.danmaku.DanmakuTouchHelper.create(this);
        return touchHelper.gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        c = new BarrageDrawHandler(context, new BarrageDrawTask(parser.getDanmakus()));
        startTime = SystemClock.uptimeMillis();
        setVisibility(VISIBLE);
    }

    public long getCurrentTime() {
        return SystemClock.uptimeMillis() - startTime;
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void release() {
        c = null;
    }
}
