/*
 * A NestedScrollView whose single child is a ViewGroup holding a header first and a content
 * container second. It sizes the content to its own measured height. During nested scrolling it
 * moves itself upward first until the header is scrolled away, after which nested children scroll
 * as usual.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

public class MyNestedScrollView extends NestedScrollView {
    public ViewGroup contentContainer;
    public View header;

    public MyNestedScrollView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Needs that exact child layout; a first child that is not a ViewGroup throws here.
        header = ((ViewGroup) getChildAt(0)).getChildAt(0);
        contentContainer = (ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(1);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //修改ContentContainer的高度，使它等于本View的测量高度，而非原来的遵循xml中的设置
        ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
        // With the content as tall as the viewport, scrolling the header away leaves the content
        // filling the view.
        params.height = getMeasuredHeight();
        contentContainer.setLayoutParams(params);
    }

    @Override
    public final void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        //header没有完全滑出时，把向上的滑动都拦截下来，由自己完成
        if (dy > 0 && getScrollY() < header.getMeasuredHeight()) {
            scrollBy(0, dy);
            // Reporting the full dy as consumed stops the nested child from also scrolling by it;
            // downward deltas are left for the child.
            consumed[1] = dy;
        }
    }

}
