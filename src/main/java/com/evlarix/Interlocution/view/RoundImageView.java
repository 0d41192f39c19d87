/*
 * Rounds only the top two corners of an image view. onDraw renders the normal image into an
 * off-screen bitmap and, with a DST_OUT paint, erases the area outside a quarter circle at the
 * top-left and top-right. It then copies the bitmap to the real canvas, leaving the bottom corners
 * square. cornerRadius comes from the rciv_radius attribute and defaults to 0, which erases
 * nothing.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evlarix.Interlocution.R;

public class RoundImageView extends AppCompatImageView {
    public Paint clearPaint;
    public Paint bitmapPaint;
    public float cornerRadius = 0;

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setAntiAlias(true);
        // DST_OUT erases the bitmap wherever this paint covers, so only its alpha matters; white
        // just makes it fully opaque.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundCornerImageView_rciv_radius, 0);
        typedArray.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Bitmap.createBitmap rejects a zero width or height, so nothing is drawn before the view
        // has a size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // A new full-size bitmap is allocated on every draw and recycled at the end of it.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        super.onDraw(mCanvas);
        //左上角圆弧
        Path topLeftPath = new Path();
        // The path encloses the corner square minus the quarter circle: from (0, r) up to the
        // corner, across to (r, 0), then along the arc from its top at -90 degrees, turning back
        // 90 degrees to the left edge.
        topLeftPath.moveTo(0, cornerRadius);
        topLeftPath.lineTo(0, 0);
        topLeftPath.lineTo(cornerRadius, 0);
        topLeftPath.arcTo(new RectF(0, 0, cornerRadius * 2, cornerRadius * 2), -90, -90);
        topLeftPath.close();
        mCanvas.drawPath(topLeftPath, clearPaint);

        //右上角圆弧
        Path topRightPath = new Path();
        topRightPath.moveTo(getWidth(), cornerRadius);
        topRightPath.lineTo(getWidth(), 0);
        topRightPath.lineTo(getWidth() - cornerRadius, 0);
        // Mirror of the top-left piece: the arc runs from the top of the oval clockwise to its
        // right edge at (width, r).
        topRightPath.arcTo(new RectF(getWidth() - cornerRadius * 2, 0, getWidth(), cornerRadius * 2), -90, 90);
        topRightPath.close();
        mCanvas.drawPath(topRightPath, clearPaint);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        bitmap.recycle();
    }


}
