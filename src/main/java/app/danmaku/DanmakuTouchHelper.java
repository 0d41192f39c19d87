/*
 * Turns touches on a DanmakuView into clicks on the danmaku items under the finger, once
 * MotionEvents are passed to gestureDetector. onDown claims a gesture only when the view has a
 * click listener, and it records the view's X and Y offsets as the half-size of the touch box.
 * Single-tap confirmation and long press then call hitTest, which runs DanmakuHitTester over the
 * visible items, and dispatchClick, which acts on the first hit. hitRect and the offsets are
 * per-helper scratch state overwritten on every gesture, so a helper handles one gesture at a
 * time.
 */
package app.danmaku;

import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evlarix.Interlocution.activity.ForumPreviewActivity;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.fragment.LiveBarrageClickListener;

import java.util.ArrayList;

import master.flame.danmaku.ui.widget.DanmakuView;

import master.flame.danmaku.danmaku.model.DanmakuItem;
import master.flame.danmaku.danmaku.model.IDanmakus;

import master.flame.danmaku.danmaku.model.android.Danmakus;

/**
 * Turns gestures on a DanmakuView into clicks on the danmakus under the finger.
 */
public final class DanmakuTouchHelper {
    public final DanmakuView danmakuView;
    /**
     * Half-width of the touch box used by DanmakuHitTester, read from the view's getXOff on each
     * onDown and long press; offsetY is the matching half-height.
     */
    public float offsetX;
    public float offsetY;
    public final GestureDetector gestureDetector;
    /**
     * Scratch rectangle reused by every hit test. intersect overwrites it with each overlap, so it
     * holds nothing meaningful after a test.
     */
    public final RectF hitRect;

    public DanmakuTouchHelper(DanmakuView danmakuView) {
        this.hitRect = new RectF();
        GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onDown(MotionEvent e) {
                // The offsets captured here are the ones a later onSingleTapConfirmed hit test
                // uses, since that callback does not read them again.
                if (null != DanmakuTouchHelper.this.danmakuView && null != DanmakuTouchHelper.this.danmakuView.getOnDanmakuClickListener()) {
                    DanmakuTouchHelper.this.offsetX = DanmakuTouchHelper.this.danmakuView.getXOff();
                    DanmakuTouchHelper.this.offsetY = DanmakuTouchHelper.this.danmakuView.getYOff();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public final void onLongPress(MotionEvent e) {
                if (null != DanmakuTouchHelper.this.danmakuView.getOnDanmakuClickListener()) {
                    DanmakuTouchHelper.this.offsetX = DanmakuTouchHelper.this.danmakuView.getXOff();
                    DanmakuTouchHelper.this.offsetY = DanmakuTouchHelper.this.danmakuView.getYOff();
                    Danmakus danmakus = hitTest(DanmakuTouchHelper.this, e.getX(), e.getY());
                    if (!danmakus.isEmpty()) {
                        // dispatchClick only acts when isLongClick is false, so a long press finds
                        // the hits but leaves them unhandled.
                        dispatchClick(DanmakuTouchHelper.this, danmakus, true);
                    }
                }
            }

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent e) {
                boolean handle = false;
                // No listener check happens here; dispatchClick returns false when the view has no
                // click listener.
                Danmakus danmakus = hitTest(DanmakuTouchHelper.this, e.getX(), e.getY());
                if (!danmakus.isEmpty()) {
                    handle = dispatchClick(DanmakuTouchHelper.this, danmakus, false);
                }

                if (!handle) {
                    DanmakuTouchHelper.this.danmakuView.getOnDanmakuClickListener();
                }

                return handle;
            }
        };
        this.danmakuView = danmakuView;
        // The View cast only supplies the Context the detector needs. The listener reads
        // danmakuView only when callbacks fire, so the field being assigned after the listener is
        // built is fine.
        this.gestureDetector = new GestureDetector(((View) danmakuView).getContext(), onGestureListener);
    }

    /**
     * The method is synchronized on the class, but each call builds an independent helper and none
     * is cached.
     */
    public static synchronized DanmakuTouchHelper create(DanmakuView view) {
        return new DanmakuTouchHelper(view);
    }

    // Collects the visible danmakus whose bounds intersect the touched area.
    public static Danmakus hitTest(DanmakuTouchHelper helper, float x, float y) {
        Danmakus danmakuNode = new Danmakus();
        // An absent or empty visible list returns this new empty container. A non-empty list is
        // assumed to be a Danmakus, as the cast requires.
        helper.hitRect.setEmpty();
        IDanmakus visibleDanmakuList = helper.danmakuView.getCurrentVisibleDanmakus();
        if (null != visibleDanmakuList && !((Danmakus) visibleDanmakuList).isEmpty()) {
            ((Danmakus) visibleDanmakuList).forEach(new DanmakuHitTester(helper, x, y, danmakuNode));
        }

        return danmakuNode;
    }

    /**
     * Only the first hit item is considered. The listener must be a LiveBarrageClickListener, or the
     * cast throws. Returns true whenever a first item exists, even if no preview was opened.
     */
    public static boolean dispatchClick(DanmakuTouchHelper helper, Danmakus danmaku, boolean isLongClick) {
        DanmakuView.ClickListener listener = helper.danmakuView.getOnDanmakuClickListener();
        boolean handled = false;
        if (null != listener && !isLongClick) {
            LiveBarrageClickListener liveBarrageClickListener = (LiveBarrageClickListener) listener;
            DanmakuItem firstItem = danmaku.first();
            if (firstItem != null) {
                // Each item's tag must be a LiveMsgEntity. Only type 1 messages with a non-empty
                // image URL open ForumPreviewActivity, with a one-image list starting at position
                // 0.
                LiveMsgEntity msg = (LiveMsgEntity) firstItem.tag;
                if (msg != null && msg.getType() == 1 && !TextUtils.isEmpty(msg.getImgUrl())) {
                    ArrayList<String> imglist = new ArrayList<>();
                    imglist.add(msg.getImgUrl());
                    // The preview is started from the listener's fragment, which also supplies the
                    // Context for the intent.
                    Fragment fragment = liveBarrageClickListener.fragment;
                    Intent intent = new Intent();
                    intent.setClass(fragment.getContext(), ForumPreviewActivity.class);
                    intent.putExtra("position", 0);
                    intent.putStringArrayListExtra("imgs", imglist);
                    fragment.startActivity(intent);
                }
                handled = true;
            }
        }
        return handled;
    }
}
