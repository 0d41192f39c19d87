/*
 * A wheel picker built as a ViewGroup around a single RecyclerView child. init reads styled
 * attributes into the public fields first, because the sizes and colours computed from them go
 * straight into the adapter, the item decoration and the child's layout params. It then wires
 * together a LinearLayoutManager, a LinearSnapHelper, a WheelItemAdapter, a LabelTextDrawer
 * decoration and a CompleteInfoCallback scroll listener, and adds the RecyclerView as the only
 * child. onMeasure and onLayout size and place that child along one axis. The selected index is
 * read from the decoration and changed by scrolling the layout manager.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import app.text.span.LabelTextDrawer;

import com.evlarix.Interlocution.R;

public class CustomWheelView extends ViewGroup {
    /**
     * Created in init from orientation, itemSize and itemCount; the same instance is set on the
     * RecyclerView and handed to the decoration.
     */
    public WheelItemAdapter adapter;

    public int textColor = Color.BLACK;               //正常绘制文字颜色
    public int textColorCenter = Color.RED;           //绘制中心的文字颜色
    public int dividerColor = Color.BLACK;           //分隔线颜色
    public float textSize = 12 * 3;                  //绘制文字大小
    public int itemCount = 3;                        //item个数
    public int itemSize = 90;                        //item大小(px)
    public int dividerSize = 90;                     //分割线粗细(px)
    public int orientation = OrientationHelper.VERTICAL;       //布局方向
    public int gravity = 2;                          //文字对齐方式

    public RecyclerView recyclerView;
    public LabelTextDrawer decoration;
    public LinearLayoutManager layoutManager;
    public static final int INITIAL_INDEX = 0;

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Each getter falls back to the field's current value when the attribute is absent, so
            // XML overrides only what it sets.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
            itemCount = a.getInt(R.styleable.WheelView_wheelItemCount, itemCount);
            textColor = a.getColor(R.styleable.WheelView_wheelTextColor, textColor);
            textColorCenter = a.getColor(R.styleable.WheelView_wheelTextColorCenter, textColorCenter);
            dividerColor = a.getColor(R.styleable.WheelView_dividerColor, dividerColor);
            textSize = a.getDimension(R.styleable.WheelView_wheelTextSize, textSize);
            // getDimensionPixelOffset truncates the dimension to whole pixels, since itemSize and
            // dividerSize are used as ints in layout arithmetic.
            itemSize = a.getDimensionPixelOffset(R.styleable.WheelView_wheelItemSize, itemSize);
            dividerSize = a.getDimensionPixelOffset(R.styleable.WheelView_wheelDividerSize, dividerSize);
            orientation = a.getInt(R.styleable.WheelView_wheelOrientation, orientation);
            gravity = a.getInt(R.styleable.WheelView_wheelGravity, gravity);
            a.recycle();
        }
        //1、新建RecyclerView
        recyclerView = new RecyclerView(context);
        // OVER_SCROLL_NEVER turns off the edge glow when the list is pulled past either end.
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        //3、设置内容可见尺寸为(itemCount * 2 + 1)个item
        int visibleHeight = (itemCount * 2 + 1) * itemSize;

        //4、设置RecyclerView的LayoutManager
        layoutManager = new LinearLayoutManager(context);
        // visibleHeight is the length along the scroll axis: with the defaults of 3 items and 90
        // px it is (3*2+1)*90 = 630 px, one centre item plus itemCount on each side. It becomes
        // the height when vertical and the width otherwise, with the other axis matching the
        // parent. Any orientation value other than LinearLayoutManager.VERTICAL gives a horizontal
        // list here.
        layoutManager.setOrientation(orientation == LinearLayoutManager.VERTICAL ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        //5、支持SnapHelper
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        //6、添加RecyclerView
        addView(recyclerView, orientation == LinearLayoutManager.VERTICAL ? new LayoutParams(LayoutParams.MATCH_PARENT, visibleHeight) : new LayoutParams(visibleHeight, LayoutParams.MATCH_PARENT));

        //7、设置WheelItemAdapter.
        WheelItemAdapter wheelItemAdapter = new WheelItemAdapter(orientation, itemSize, itemCount);
        // Kept in the field so that setAdapter on the RecyclerView below and any later reads use
        // the instance the decoration was built with.
        adapter = wheelItemAdapter;
        //8、添加decoration
        decoration = new LabelTextDrawer(wheelItemAdapter, gravity, textColor, textColorCenter,
                textSize, dividerColor, dividerSize);
        // Java passes these values by copy, so later changes to the colour, size or gravity fields
        // on this view are not seen by the decoration.
        recyclerView.addItemDecoration(decoration);
        //9、添加中心位置切换Callback
        recyclerView.addOnScrollListener(new CompleteInfoCallback(this));
        //10.开始设置Adapter啦
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Without the RecyclerView child there is nothing to place.
        if (getChildCount() <= 0) return;
        View child = getChildAt(0);
        int cWidth = child.getMeasuredWidth();
        int cHeight = child.getMeasuredHeight();
        int cl, ct;
        // 2 表示水平方向
        if (orientation == 2) {
            // Centres the child along the width inside the padding. For example, width 1000,
            // padding 20 on each side and child 630 give (1000 - 40 - 630) >> 1 = 165, plus 20 =
            // 185.
            cl = (getWidth() - getPaddingLeft() - getPaddingRight() - cWidth) >> 1;
            cl += getPaddingLeft();
            ct = getPaddingTop();
        } else {
            // In the other branch the child starts at the left padding and is centred vertically
            // within the padded height in the same way.
            cl = getPaddingLeft();
            ct = (getHeight() - getPaddingTop() - getPaddingBottom() - cHeight) >> 1;
            ct += getPaddingTop();
        }
        // Uses the measured size from onMeasure, so onLayout relies on measureChildren having run
        // first.
        child.layout(cl, ct, cl + cWidth, ct + cHeight);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no child this falls back to the default ViewGroup measurement.
        if (getChildCount() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        //测量子控件大小
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // measureChildren has just resolved the RecyclerView's fixed length from init, and that
        // measured length drives the non-EXACTLY case below.
        if (orientation == 2) {
            //水平方向时宽度由RecyclerView决定, 高度由item大小决定
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int realWidth, realHeight;
            if (widthMode == MeasureSpec.EXACTLY) {
                realWidth = MeasureSpec.getSize(widthMeasureSpec);
            } else {
                realWidth = getChildAt(0).getMeasuredWidth();
                realWidth += getPaddingLeft();
                realWidth += getPaddingRight();
            }
            if (heightMode == MeasureSpec.EXACTLY) {
                realHeight = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                // Across the scroll axis the wheel is one item thick plus padding, e.g. 90 + 10 +
                // 10 = 110 px.
                realHeight = itemSize;
                realHeight += getPaddingTop();
                realHeight += getPaddingBottom();
            }
            setMeasuredDimension(realWidth, realHeight);
        } else {
            //垂直方向时高度由RecyclerView决定, 宽度由item大小决定
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int realWidth, realHeight;
            if (heightMode == MeasureSpec.EXACTLY) {
                realHeight = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                realHeight = getChildAt(0).getMeasuredHeight();
                realHeight += getPaddingTop();
                realHeight += getPaddingBottom();
            }
            if (widthMode == MeasureSpec.EXACTLY) {
                realWidth = MeasureSpec.getSize(widthMeasureSpec);
            } else {
                // Same rule as the other branch with the axes swapped: 90 px item plus left and
                // right padding.
                realWidth = itemSize;
                realWidth += getPaddingLeft();
                realWidth += getPaddingRight();
            }
            setMeasuredDimension(realWidth, realHeight);
        }
    }

    public WheelAdapter getAdapter() {
        return null;
    }

    /**
     * 获取当前选择的Item
     *
     * @return position
     */
    public int getCurrentItem() {
        // Returns whichever position the decoration last recorded as selected, so the value
        // follows what the decoration tracks rather than anything stored on this view.
        return decoration.selectedPosition;
    }

    /**
     * 选中位置
     *
     * @param position 位置
     */
    public void setCurrentItem(int position) {
        // Jumps without animation, putting the item at the start edge with zero offset. Nothing on
        // this view updates selectedPosition here directly.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * 数据更改改变监听
     */
    public interface OnItemSelectedListener {

    }

    public static abstract class WheelAdapter {

    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter.getClass();
        throw new NullPointerException();
    }
}
