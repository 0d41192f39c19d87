/*
 * EditText that skips the superclass drawing and instead draws a row of itemCount rounded boxes,
 * each holding one typed digit, a star or a dot. The real text is limited to itemCount digits and
 * the cursor is hidden. On every draw, onDraw sizes and centres the boxes, drawBoxes fills and
 * outlines them, and drawText highlights the box for the next digit and draws the typed
 * characters. drawText also calls InputCompleteListener: onComplete once per full entry, guarded
 * by completeReported, which onTextChanged clears, and onEmpty while nothing is typed.
 */
package com.evlarix.Interlocution.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.evlarix.Interlocution.R;

import util.AppUtils;

@SuppressLint("ViewConstructor")
public class InputMessageCodeView extends AppCompatEditText {


    private  final Context context;

    public InputMessageCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setMinHeight(dpToPx(35));
        // Numeric keyboard; the drawn characters come straight from the text, one per box.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Attributes are read before the paints, which take their colours and text size from them,
        // and before the length filter, which uses itemCount.
        readAttributes(context, attrs);
        initPaints();
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
        setCursorVisible(false);
        requestFocus();
    }

    // 每个输入框的宽度
    private int     itemWidth        = 0;
    // 输入框之间的间隔
    private final int     itemSpacing      = dpToPx(8);
    // 输入框边框的宽度
    private final int     strokeWidth      = dpToPx(1);
    // 输入框的个数
    private int itemCount        = 6;
    // 输入框是否是密码框
    private boolean isPassword       = false;
    // 设置密码位圆点的半径
    private final int     circleRadius     = dpToPx(10);
    // 密码是否显示为圆点
    private boolean isOval           = false;
    // 输入框背景色
    private int bgColor          ;
    // 输入框边框未选中的颜色
    private int unselectColor    ;
    // 输入框边框选中的颜色
    private int selectColor      ;
    // 文本的颜色
    private int textColor        ;
    private Paint   fillPaint;
    private Paint   strokePaint;
    private Paint   textPaint;
    // 圆角边框的圆角大小
    private final float   cornerX          = 10;
    private final float   cornerY          = 10;
    //输入框的起点
    private float startX;
    private int startY;
    {
        // The instance initialiser runs before the constructor body, so these are the fallbacks
        // readAttributes uses; an alpha of 00 makes the default unselected outline invisible.
        bgColor           = Color.parseColor("#FF2E2E52");
        unselectColor     = Color.parseColor("#00000000");
        selectColor       = Color.parseColor("#FFFFDD17");
        textColor         = Color.parseColor("#FFFFFFFF");
        startY=0;
        startX=0;
    }

    // dp 转化成 px
    private int dpToPx(int dp) {
        // The int cast truncates the scaled value.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // 绘制输入框内的数字或者密码圆点
    private void drawText(Canvas canvas) {
        // 已经输入的文本长度
        int textLength = getText().length();
        int startY = this.startY;
        // Boxes stop 8dp above the bottom edge, the same bottom drawBoxes uses.
        int endY = getHeight() - AppUtils.dipToPx(context,8);
        float left;
        Paint.FontMetrics fontMetrics;
        int offY;
        float startX;
        // 绘制边框
        for (int i = 0; i < itemCount; i++) {
            // The box at index textLength, the next one to be filled, gets selectColor; with every
            // box filled, none is highlighted.
            strokePaint.setColor(i == textLength ? selectColor : unselectColor);
            // For i = 0 the general formula gives startX as well. Example in px: with startX 84,
            // itemWidth 132 and itemSpacing 24, box 2 starts at 84 + 2 x 156 = 396.
            left = i == 0 ? this.startX : i * itemSpacing + i * itemWidth + this.startX;
            canvas.drawRoundRect(new RectF(left, startY, left + itemWidth, endY), cornerX, cornerY, strokePaint);
        }
        // 绘制已输入的字符
        fontMetrics = textPaint.getFontMetrics();
        // Baseline that centres the glyphs on the view's middle, with top negative. Example:
        // height 100, top -30 and bottom 8 give 50 + 15 - 4 = 61.
        offY = (int) (getHeight() / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        for (int i = 0; i < textLength; i++) {
            startX = i == 0 ? this.startX : i * itemSpacing + i * itemWidth + this.startX;
            if (!isPassword) {
                // With centre alignment the x passed here is the box's horizontal middle.
                canvas.drawText(String.valueOf(getText().charAt(i)), startX + (float) itemWidth / 2, offY, textPaint);
            } else {
                if (isOval) {
                    // 绘制实心的圆点(密码框)
                    canvas.drawCircle(startX + (float) itemWidth / 2, (float) getHeight() / 2, circleRadius, textPaint);
                } else {
                    // 绘制星号(密码框)
                    canvas.drawText("*", startX + (float) itemWidth / 2, offY, textPaint);
                }
            }
        }
        // These callbacks fire from drawing; onComplete is reported once per change of the full
        // text, while onEmpty repeats on every redraw while the text is empty.
        if (itemCount == textLength && listener != null && !completeReported) {
            // Set before calling out, so redraws triggered by the listener do not report the same
            // entry again.
            completeReported = true;
            listener.onComplete(getText().toString());
        }
        if (textLength==0&&listener!=null){
            listener.onEmpty();
        }
    }

    // 绘制输入框
    private void drawBoxes(Canvas canvas) {
        // Each box is filled, then outlined in unselectColor; drawText then outlines it again.
        float startX;
        float endX;

        int startY = this.startY;
        int endY = getHeight()- AppUtils.dipToPx(context,8);

        // All outlines start in unselectColor; drawText redraws the selected one.
        strokePaint.setColor(unselectColor);
        for (int i = 0; i < itemCount; i++) {
            startX = i == 0 ? this.startX : i * itemSpacing + i * itemWidth + this.startX;
            endX = startX + itemWidth;
            RectF rect = new RectF(startX, startY, endX, endY);
            canvas.drawRoundRect(rect, cornerX, cornerY, fillPaint);
            canvas.drawRoundRect(rect, cornerX, cornerY, strokePaint);
        }
    }

    //清楚内容
    public void clearCode() {
        // Clearing fires onTextChanged, which re-arms completeReported, and the next draw then
        // reports onEmpty.
        getText().clear();
    }

    // 从配置中读取自定义属性
    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.input_message_View);
        // Defaults to 6, like the field; the constructor's length filter is built from this value.
        itemCount = typedArray.getInt(R.styleable.input_message_View_itemNumber, 6);
        isPassword = typedArray.getBoolean(R.styleable.input_message_View_isPassword, false);
        isOval = typedArray.getBoolean(R.styleable.input_message_View_isOval, false);
        unselectColor = typedArray.getColor(R.styleable.input_message_View_unSelectStrokeColor, unselectColor);
        selectColor  = typedArray.getColor(R.styleable.input_message_View_selectStrokeColor, selectColor );
        textColor = typedArray.getColor(R.styleable.input_message_View_text_Color, textColor);
        bgColor = typedArray.getColor(R.styleable.input_message_View_itemBgColor, bgColor);
        typedArray.recycle();
    }

    // 初始化画笔
    private void initPaints() {
        // 框的背景画笔
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(bgColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        // 框的画笔
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(unselectColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);

        // 输入文本画笔
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        // Password glyphs are drawn at 25dp, plain digits at 30dp.
        textPaint.setTextSize(isPassword ? dpToPx(25) : dpToPx(30));
        textPaint.setStrokeWidth(2);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width uses a fixed divisor of 4 whatever itemCount is. Example in px at density 3: a
        // width of 1080 minus 552 (184dp) gives itemWidth 528 / 4 = 132, and 6 boxes need 792,
        // which fits.
        itemWidth = (getWidth()- AppUtils.dipToPx(context, 184))/(4);
   		if (itemWidth*itemCount>getWidth()){
   			// Taken only when the boxes would be wider than the view. Example: a width of 2000
   			// gives 362, and 6 x 362 = 2172 > 2000, so itemWidth becomes 2000 / 6 - 3 x 24 = 333 -
   			// 72 = 261.
   			itemWidth=getWidth()/itemCount-itemSpacing*3;
   		}
        // Centres the row, counting a spacing on both outer sides. Continuing the 1080 example:
        // (1080 - (792 + 24 x 7)) / 2 + 24 = 60 + 24 = 84, which leaves 84px on each side.
        startX= (float) (getWidth()-(itemWidth*itemCount+(itemSpacing)*(itemCount+1)))/2+itemSpacing;
  		// The top of each box sits half an item width above the middle, while the bottom is fixed
  		// 8dp above the view's edge, so box height does not follow itemWidth.
  		startY=getHeight()/2-itemWidth/2;
  		   
        // The superclass drawing is not called, so the EditText's own text is never shown; the
        // boxes are drawn first so the highlight and characters from drawText land on top.
        drawBoxes(canvas);
        drawText(canvas);
    }


    private InputCompleteListener listener;

    private boolean completeReported = false;

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Any edit, clearCode included, re-arms the complete report for the next full entry.
        completeReported = false;
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public interface InputCompleteListener {
      	// 输入完成会掉
        void onComplete(String content);
        /**
         * Called from drawing, not from text changes.
         */
        void onEmpty();
    }

}
