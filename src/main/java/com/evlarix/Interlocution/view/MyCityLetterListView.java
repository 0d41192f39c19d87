/*
 * A vertical strip of 27 index labels, # then A to Z, that reports the label under the finger
 * through OnLetterChangedListener.scrollToLetter and highlights it. dispatchTouchEvent maps each
 * touch's y to a slot, calls the listener, and stores selectedIndex and pressed. onDraw reads
 * those fields to paint the rows, and selection only happens while a listener is set.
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


public class MyCityLetterListView extends View {
    /**
     * Set through setOnTouchingLetterChangedListener; while it is null, touches still set pressed
     * but select nothing.
     */
    public OnLetterChangedListener listener;
    public final String[] letters = {
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"
    };
    public int selectedIndex = -1;
    public final Paint paint = new Paint();
    public boolean pressed = false;
    public int fontSize = 24;

    public MyCityLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyCityLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent e) {
        final int action = e.getAction();
        final float y = e.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnLetterChangedListener listener = this.listener;
        // y's share of the height scaled to 27 and truncated, e.g. height 540 and y 10 give 0, the
        // "#" slot; touches past the edges can land outside 0..26, which the range checks reject.
        final int newSelectedIndex = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // Acts only when the slot changed and a listener is set.
                if (oldSelectedIndex != newSelectedIndex && listener != null) {
                    // DOWN accepts slot 0, so a press on the top slot reports "#".
                    if (newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
                        String letter = letters[newSelectedIndex];
                        listener.scrollToLetter(letter);
                        selectedIndex = newSelectedIndex;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelectedIndex != newSelectedIndex && listener != null) {
                    // MOVE needs a slot above 0, so dragging onto "#" never reports it or moves
                    // the highlight there.
                    if (newSelectedIndex > 0 && newSelectedIndex < letters.length) {
                        String letter = letters[newSelectedIndex];
                        listener.scrollToLetter(letter);
                        selectedIndex = newSelectedIndex;
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting selectedIndex to -1 makes the next DOWN report its letter even when it
                // lands on the same slot.
                pressed = false;
                selectedIndex = -1;
                invalidate();
                break;

        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 按下时改变背景颜色.
        if (pressed) {
            canvas.drawColor(Color.parseColor("#10000000"));//采用ARGB格式
        }
        canvas.drawColor(Color.parseColor("#00000000"));//采用ARGB格式
        int height = getHeight();// 获取对应高度
        int width = getWidth();// 获取对应宽度

        // 获取每一个字母的高度
        int singleHeight = height / letters.length;

        // fontSize starts at 24, so the height-based sizes apply only after setFontSize(0): over
        // 1500 gives 42, over 1000 gives 30, else 16. Rows are height/27 by integer division, e.g.
        // 540 px gives 20 px rows.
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
                    if (height > 1000) {
                        //设置字体大小
                        paint.setTextSize(30);
                    } else {
                        paint.setTextSize(16);
                    }
                }
            }


            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#FFDD17"));
                // The selected row keeps the same size as the others and is only recoloured and
                // made bold.
                if (fontSize != 0) {
                    paint.setTextSize(fontSize);
                }
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of row i, e.g. row 0 of 20 px rows is drawn at y 20.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Clearing the paint keeps the highlight colour and bold out of later rows.
            paint.reset();// 重置画笔
        }

    }

    /**
     * postInvalidate lets this be called off the UI thread.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        postInvalidate();
    }

    public interface OnLetterChangedListener {
        void scrollToLetter(String letter);
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }
}
