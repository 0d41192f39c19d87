/*
 * Shows a fixed-length PIN entry as cells with dots instead of the typed characters. onSizeChanged
 * splits the width into maxCount equal cells. onDraw paints either a boxed grid with the current
 * cell highlighted or one underline per cell, then one dot per entered character. onTextChanged
 * keeps filledCount and focusIndex in step with the text and, when the text reaches maxCount
 * characters, reports it to the listener, checked against comparePassword if one is set.
 * onSelectionChanged pins the caret to the end, so characters are only appended.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.evlarix.Interlocution.R;

/**
 * 支付密码输入框
 */
public class PayPsdInputView extends AppCompatEditText {

    /**
     * 输入的最大密码长度
     */
    public int maxCount = 6;

    /**
     * 密码圆点的颜色
     */
    public int payCircleColor = Color.BLACK;
    /**
     * 密码边框底线的颜色
     */
    public int bottomLineColor = Color.GRAY;

    /**
     * 密码边框底线的长度
     */
    public int underlineWidth;


    /**
     * 密码圆点的半径
     */
    public int dotRadius = 10;

    /**
     * 密码实际长度
     */
    public int filledCount = 0;

    /**
     * 密码框高度
     */
    public int viewHeight;

    /**
     * 密码格子的宽度
     */
    public int cellWidth;

    /**
     * 密码格子的的宽度一半
     */
    public float cellHalfWidth;

    /**
     * 密码圆点的Y轴坐标
     */
    public float dotCenterY;

    /**
     * 底部线的画笔
     */
    public final Paint bottomLinePaint;

    /**
     * 密码点的画笔
     */
    public final Paint dotPaint;

    /**
     * 密码分隔线的宽度
     */
    public int divideLineWidth = 2;

    /**
     * 密码分隔线的颜色
     */
    public int divideLineColor = Color.GRAY;

    /**
     * 密码分隔线的画笔
     */
    public final Paint dividePaint;

    /**
     * Stays null until setComparePassword(PasswordCompleteListener) is called, and while it is
     * null a full entry triggers no callback.
     */
    public PasswordCompleteListener passwordListener;

    /**
     * 当前获取焦点的边框颜色
     */
    public int focusedColor = Color.BLUE;

    /**
     * 密码外边矩形的画笔
     */
    public final Paint rectPaint;

    /**
     * 密码外边矩形
     */
    public final RectF bounds = new RectF();


    /**
     * 密码外包框的圆角
     */
    public int rectAngle = 0;

    /**
     * 矩形框
     */
    public final RectF focusRect = new RectF();
    /**
     * 密码输入框样式类型（默认是带外边框）
     */
    public int psdType = 0;
    /**
     * 校验密码
     */
    public String comparePassword = null;
    /**
     * 获取焦点的位置
     */
    public int focusIndex = 0;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.PayPsdInputView);

        maxCount = attributesArray.getInt(R.styleable.PayPsdInputView_maxCount, maxCount);
        payCircleColor = attributesArray.getColor(R.styleable.PayPsdInputView_payCircleColor, payCircleColor);
        bottomLineColor = attributesArray.getColor(R.styleable.PayPsdInputView_bottomLineColor, bottomLineColor);
        dotRadius = attributesArray.getDimensionPixelOffset(R.styleable.PayPsdInputView_radius, dotRadius);
        divideLineWidth = attributesArray.getDimensionPixelSize(R.styleable.PayPsdInputView_divideLineWidth, divideLineWidth);
        divideLineColor = attributesArray.getColor(R.styleable.PayPsdInputView_divideLineColor, divideLineColor);
        psdType = attributesArray.getInt(R.styleable.PayPsdInputView_psdType, psdType);
        rectAngle = attributesArray.getDimensionPixelOffset(R.styleable.PayPsdInputView_rectAngle, rectAngle);
        focusedColor = attributesArray.getColor(R.styleable.PayPsdInputView_focusedColor, focusedColor);
        //释放资源
        attributesArray.recycle();

        dotPaint = createPaint(5, Paint.Style.FILL, payCircleColor);
        bottomLinePaint = createPaint(2, Paint.Style.FILL, bottomLineColor);
        rectPaint = createPaint(3, Paint.Style.STROKE, Color.GRAY);
        dividePaint = createPaint(divideLineWidth, Paint.Style.FILL, Color.GRAY);

        // The default EditText background and caret are hidden because onDraw paints its own cells
        // and dots.
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        //输入长度限制
        InputFilter[] filters = {new InputFilter.LengthFilter(maxCount)};
        setFilters(filters);
    }

    public static Paint createPaint(int strokeWidth, Paint.Style style, int color) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * 获取当前的密码
     */
    public String getPasswordString() {
        // Trimmed, so leading or trailing spaces are dropped from what the listener receives and
        // from the comparison with comparePassword.
        return getText().toString().trim();
    }

    /**
     * super.onDraw is never called, so the typed characters are never drawn; only the chosen frame
     * and one dot per character appear.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (psdType == 0) {
            canvas.drawRoundRect(bounds, rectAngle, rectAngle, rectPaint);
            for (int i = 0; i < maxCount - 1; i++) {
                // Dividers sit on the inner cell borders only: with 6 cells of 100 px they are at
                // x = 100, 200, 300, 400 and 500, and the outer box supplies the two edges.
                final float x = (i + 1) * cellWidth;
                //画分割线
                canvas.drawLine(x, 0, x, viewHeight, dividePaint);
            }
            // Once every cell is filled, focusIndex equals maxCount and no cell is highlighted.
            if (focusIndex <= maxCount - 1) {
                focusRect.set(focusIndex * cellWidth, 0, (focusIndex + 1) * cellWidth, viewHeight);
                canvas.drawRoundRect(focusRect, rectAngle, rectAngle, createPaint(3, Paint.Style.STROKE, focusedColor));
            }
        } else if (psdType == 1) {
            for (int i = 0; i < maxCount; i++) {
                // Each underline is centred in its cell. With a width of 600 and 6 cells the
                // centres are 50, 150, … 550, underlineWidth is 75 and each line runs from x − 37
                // to x + 37.
                final float x = cellHalfWidth + i * cellHalfWidth * 2;
                //画底边
                canvas.drawLine(x - underlineWidth / 2, viewHeight, x + underlineWidth / 2, viewHeight, bottomLinePaint);
            }
        }
        for (int i = 0; i < filledCount; i++) {
            //画点
            canvas.drawCircle(cellHalfWidth + i * cellHalfWidth * 2, dotCenterY, dotRadius, dotPaint);
        }
    }

    @Override
    public final void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed caret is moved to the end of the text, so taps inside the field cannot
        // insert or delete in the middle; a range selection is left alone.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewHeight = h;
        // Integer division: a width of 605 with 6 cells gives cellWidth 100 and cellHalfWidth 50,
        // which leaves 5 px unused at the right.
        cellWidth = w / maxCount;
        cellHalfWidth = cellWidth / 2;
        dotCenterY = h / 2;
        underlineWidth = w / (maxCount + 2);
        bounds.set(0, 0, w, h);
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Typing the third character gives start 2 and lengthAfter 1, so the fourth cell (index 3)
        // becomes the highlighted one.
        focusIndex = start + lengthAfter;
        filledCount = text.toString().length();
        // Fires only when the length equals maxCount exactly. An empty comparePassword means plain
        // entry; otherwise the match decides between onEqual and onDifference.
        if (filledCount == maxCount && passwordListener != null) {
            if (TextUtils.isEmpty(comparePassword)) {
                passwordListener.onInputFinished(getPasswordString());
            } else {
                if (TextUtils.equals(comparePassword, getPasswordString())) {
                    passwordListener.onEqual(getPasswordString());
                } else {
                    passwordListener.onDifference(getPasswordString());
                }
            }
        }
        invalidate();
    }

    public void setComparePassword(PasswordCompleteListener listener) {
        passwordListener = listener;
    }

    /** Empties the boxes for another try. */
    public void clearPassword() {
        // The resulting onTextChanged resets filledCount and focusIndex to 0 and redraws.
        setText("");
    }

    /**
     * A null or empty value switches back to plain entry, which reports through onInputFinished.
     */
    public void setComparePassword(String comparePassword) {
        this.comparePassword = comparePassword;
    }

    public interface PasswordCompleteListener {
        /**
         * 输入完成（无校验密码时）
         */
        void onInputFinished(String password);

        /**
         * 与校验密码一致
         */
        void onEqual(String password);

        /**
         * 与校验密码不一致
         */
        void onDifference(String password);
    }

}
