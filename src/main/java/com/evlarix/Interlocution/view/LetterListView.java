/*
 * A vertical strip of 27 index labels, A to Z then #, that follows the finger and highlights the
 * label under it. dispatchTouchEvent turns each touch's y into a slot, stores it in selectedIndex
 * along with the pressed flag, and asks for a redraw. onDraw reads those two fields to tint the
 * background and paint each label in its own equal-height row.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class LetterListView extends View {
    public final String[] letters = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    };
    public int selectedIndex = -1;
    public final Paint paint = new Paint();
    public boolean pressed = false;
    public int fontSize = 0;

    public LetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent e) {
        final int action = e.getAction();
        final float y = e.getY();
        // The slot is y's share of the height scaled to 27 and truncated, e.g. height 540 and y
        // 100 give 100/540*27 = 5, the sixth label "F". A touch past either edge can give a value
        // outside 0..26, which onDraw then matches with no row.
        final int newSelectedIndex = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                selectedIndex = newSelectedIndex;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that stay inside the same slot skip the redraw.
                if (selectedIndex != newSelectedIndex) {
                    selectedIndex = newSelectedIndex;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                selectedIndex = -1;
                invalidate();
                break;

        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 按下时改变背景颜色.
        if (pressed) {
            canvas.drawColor(Color.parseColor("#10000000"));//采用ARGB格式
        }
        // drawColor blends source-over, so this fully transparent fill leaves the pressed tint
        // above it unchanged.
        canvas.drawColor(Color.parseColor("#00000000"));//采用ARGB格式
        int height = getHeight();// 获取对应高度
        int width = getWidth();// 获取对应宽度

        // 获取每一个字母的高度
        int singleHeight = height / letters.length;

        // Rows are height/27 by integer division, e.g. 540 px gives 20 px rows with any remainder
        // left blank at the bottom. A nonzero fontSize wins; when it is 0 the size follows the
        // height: over 1500 gives 42, over 800 gives 30, else 16.
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#000000"));
            paint.setAntiAlias(true);
            Log.e("letter", "onDraw: " + fontSize);
            if (fontSize != 0) {
                paint.setTextSize(fontSize);
            } else {
                if (height > 1500) {
                    //设置字体大小
                    paint.setTextSize(42);
                } else {
                    if (height > 800) {
                        //设置字体大小
                        paint.setTextSize(30);
                    } else {
                        paint.setTextSize(16);
                    }
                }
            }


            // The selected row is red, fake bold and size 30, whatever fontSize says.
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#f00000"));
                paint.setTextSize(30);
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of row i, e.g. row 2 of 20 px rows is drawn at y 60.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Clearing the paint keeps the selected row's colour and bold from carrying into later
            // rows.
            paint.reset();// 重置画笔
        }

    }

    /**
     * Zero goes back to the height-based sizes; postInvalidate lets this be called off the UI
     * thread.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        postInvalidate();
    }

    public interface OnTouchingLetterChangedListener {
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
    }
}
