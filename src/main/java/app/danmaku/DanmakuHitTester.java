/*
 * Visits each visible danmaku during a hit test and copies into the destination container every
 * item whose bounds overlap the touch box. The box extends offsetX and offsetY on each side of the
 * touch point, so a touch at (100, 50) with offsets (10, 5) tests against (90, 45, 110, 55).
 */
package app.danmaku;

import master.flame.danmaku.danmaku.model.DanmakuItem;

import master.flame.danmaku.danmaku.model.IDanmakus;

import master.flame.danmaku.danmaku.model.android.Danmakus;

public final class DanmakuHitTester extends IDanmakus.DanmakuVisitor<DanmakuItem> {
    public final DanmakuTouchHelper owner;
    public final float touchX;
    public final float touchY;
    public final IDanmakus danmakus;

    public DanmakuHitTester(DanmakuTouchHelper owner, float x, float y, Danmakus dst) {
        this.owner = owner;
        this.touchX = x;
        this.touchY = y;
        this.danmakus = dst;
    }

    @Override
    public final int visit(DanmakuItem item) {
        DanmakuTouchHelper owner = this.owner;
        owner.hitRect.set(item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
        // intersect shrinks the owner's shared hitRect to the overlap, which is why it is reset
        // from the item bounds on every visit.
        if (owner.hitRect.intersect(this.touchX - owner.offsetX, this.touchY - owner.offsetY, this.touchX + owner.offsetX, this.touchY + owner.offsetY)) {
            ((Danmakus) this.danmakus).addItem(item);
        }

        return 0;
    }
}
