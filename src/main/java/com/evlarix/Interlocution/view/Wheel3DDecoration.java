/*
 * Draws the items of a RecyclerView wheel as if they sat on a turning cylinder, and leaves drawing
 * each item's content and the divider lines to subclasses. onDraw walks the visible positions,
 * skips sideItemCount padding positions at each end, and for each remaining item derives an angle
 * and an alpha from its distance to the view centre. It then turns the canvas with a Camera about
 * that centre and calls drawItem. The first item within centerOffset of the centre is recorded in
 * centerPosition and drawn as the centre item; centerPosition goes back to -1 each frame and stays
 * there when no item qualifies.
 */
package com.evlarix.Interlocution.view;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 3D 圆柱效果渲染器
 */
abstract class Wheel3DDecoration extends RecyclerView.ItemDecoration {
    final float itemRadius;
    final float anglePerItem;
    final int sideItemCount;
    final int viewSize;
    final int textAlignMode;
    float centerOffset;
    final Camera camera;
    final Matrix matrix;
    int centerPosition = -1;
    boolean centerFound;

    /**
     * anglePerItem spreads 180 degrees over the visible slots, e.g. sideItemCount 3 gives 7 slots
     * of about 25.7 degrees each. centerOffset is half the item size.
     */
    Wheel3DDecoration(int sideItemCount, int size, int textAlignMode) {
        this.sideItemCount = sideItemCount;
        viewSize = size;
        centerOffset = size / 2f;
        anglePerItem = 180f / (sideItemCount * 2 + 1);
        this.textAlignMode = textAlignMode;
        itemRadius = (float) WheelUtils.computeRadius(size, anglePerItem);
        camera = new Camera();
        matrix = new Matrix();
    }

    abstract void drawDividers(Canvas canvas, Rect parent, boolean vertical);

    abstract void drawItem(Canvas canvas, Rect bounds, int index, int alpha, boolean isCenter, boolean isVertical);

    // 返回文本的 X 坐标
    private float computeTextX(Rect parent) {
        switch (textAlignMode) {
            case 1:
                return parent.exactCenterX() * 1.75f;
            case 3:
                return parent.exactCenterX() * 0.25f;
            default:
                return parent.exactCenterX();
        }
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        centerPosition = -1;
        // Only a LinearLayoutManager is handled; with any other layout manager nothing is drawn,
        // not even dividers.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();
        boolean vertical = lm.getOrientation() == LinearLayoutManager.VERTICAL;
        Rect parentRc = new Rect(0, 0, parent.getWidth(), parent.getHeight());

        int position = lm.findFirstVisibleItemPosition();
        if (position < 0) return;
        int lastPosition = lm.findLastVisibleItemPosition();
        centerFound = false;
        for (; position <= lastPosition; position++) {
            // Positions below sideItemCount are leading blanks. From itemCount - sideItemCount on
            // they are trailing blanks, and since positions only grow the loop stops there.
            if (position < sideItemCount) {
                continue;
            }
            if (position >= lm.getItemCount() - sideItemCount) {
                break;
            }
            View child = lm.findViewByPosition(position);
            Rect childRc = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if (vertical) {
                drawVerticalItem(c, childRc, position, computeTextX(parentRc), parentRc.exactCenterY());
            } else {
                drawHorizontalItem(c, childRc, position, parentRc.exactCenterX(), parentRc.exactCenterY());
            }
        }
        // Dividers are drawn after the items, so they lie on top of them.
        drawDividers(c, parentRc, vertical);
    }


    // 画水平方向的 item
    void drawHorizontalItem(Canvas c, Rect childRect, int pos, float coreX, float coreY) {
        // Converts the adapter position into a content index that starts at 0 after the leading
        // blanks.
        pos = pos - sideItemCount;
        // 计算当前 item 中心点到控件中心点的距离。
        // 如果相同，则 offset = 0;
        // 如果 item 中心点在控件中心点左侧，则 offset 为负；
        // 如果 item 中心点在控件中心点右侧，则 offset 为正。
        float offset = childRect.exactCenterX() - coreX;
        // 计算 item 应该旋转的角度
        float angle = anglePerItem * offset / viewSize;
        // 计算 item 的透明度。角度超过 90 度则完全透明
        int alpha = calcAlpha(angle);
        // Items at 90 degrees or more are fully transparent and skipped, and they are never
        // considered for the centre.
        if (alpha <= 0) return;
        // 根据偏移角度，偏移 item，使中心点始终在一条直线上
        float translation = offset - itemRadius * (float) Math.sin(Math.toRadians(angle));
        // 保存中间上的 item 位置
        boolean isCenterItem = false;
        // Only the first qualifying item in a frame becomes the centre; when two items both lie
        // within centerOffset, the one drawn first wins.
        if (!centerFound) {
            isCenterItem = Math.abs(offset) <= centerOffset;
            if (isCenterItem) {
                centerPosition = pos;
                centerFound = true;
            }
        }

        c.save();
        // 水平方向偏移，使中心点始终在一条直线上
        c.translate(-translation, 0);
        // 根据角度旋转并偏移，实现 3D 效果
        camera.save();
        // Pushes the item back by radius times (1 - cos angle), so tilted items recede; at 0
        // degrees there is no depth.
        camera.translate(0, 0, (float) (itemRadius * (1 - Math.abs(Math.cos(Math.toRadians(angle))))));
        camera.rotateY(angle);
        camera.getMatrix(matrix);
        camera.restore();
        // The pre and post translations make the rotation pivot on the item's centre X and the
        // view's centre Y instead of the canvas origin.
        matrix.preTranslate(-childRect.exactCenterX(), -coreY);
        matrix.postTranslate(childRect.exactCenterX(), coreY);
        c.concat(matrix);

        drawItem(c, childRect, pos, alpha, isCenterItem, false);
        c.restore();
    }

    // 画垂直方向的 item
    void drawVerticalItem(Canvas c, Rect childRect, int pos, float coreX, float coreY) {
        // Mirrors drawHorizontalItem along Y. The pivot is the text column coreX and the item's
        // own centre Y.
        pos = pos - sideItemCount;
        // 计算当前 item 中心点到控件中心点的距离。
        // 如果相同，则 offset = 0;
        // 如果 item 中心点在控件中心点上方，则 offset 为负；
        // 如果 item 中心点在控件中心点下方，则 offset 为正。
        float offset = childRect.exactCenterY() - coreY;
        // 计算 item 应该旋转的角度
        float angle = anglePerItem * offset / viewSize;
        // 计算 item 的透明度。角度超过 90 度则完全透明
        int alpha = calcAlpha(angle);
        if (alpha <= 0) return;
        // 根据偏移角度，偏移 item，使中心点始终在一条直线上
        float translation = offset - itemRadius * (float) Math.sin(Math.toRadians(angle));
        // 保存中间上的 item 位置
        boolean isCenterItem = false;
        if (!centerFound) {
            isCenterItem = Math.abs(offset) <= centerOffset;
            if (isCenterItem) {
                centerPosition = pos;
                centerFound = true;
            }
        }

        c.save();
        // 垂直方向偏移，使中心点始终在一条直线上
        c.translate(0, -translation);
        // 根据角度旋转并偏移，实现 3D 效果
        camera.save();
        camera.translate(0, 0, (float) (itemRadius * (1 - Math.abs(Math.cos(Math.toRadians(angle))))));
        camera.rotateX(-angle);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-coreX, -childRect.exactCenterY());
        matrix.postTranslate(coreX, childRect.exactCenterY());
        c.concat(matrix);

        drawItem(c, childRect, pos, alpha, isCenterItem, true);
        c.restore();
    }

    // 根据角度计算透明度
    int calcAlpha(float angle) {
        angle = Math.abs(angle);
        int alpha = 0;
        if (angle < 90) {
            alpha = (int) (255 * ((90 - angle) / 90));
        }
        return alpha;
    }



}
