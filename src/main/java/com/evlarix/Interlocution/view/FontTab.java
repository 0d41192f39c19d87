/*
 * A horizontally scrolling strip of text tabs held in one centred LinearLayout; setTabs clears it
 * and adds one TextView per item. Colour marks which tabs are highlighted.
 */
package com.evlarix.Interlocution.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 字体tab导航
 */
public class FontTab extends HorizontalScrollView {

    public final LinearLayout container;

    public interface OnItemClickListener {
    }

    public FontTab(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 不显示滚动条
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the container to at least the visible width, so centre gravity
        // centres a short row of tabs.
        setFillViewport(true);

        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredWidth();
    }

    public void setOnItemClickLitener(OnItemClickListener onItemClickLitener) {
    }

    /** One tab per item, its title shown; the tab at selected (or a checked one) is highlighted. */
    public void setTabs(java.util.ArrayList<com.evlarix.Interlocution.entity.CouponItem> items, int selected, Context context) {
        // Earlier tabs are removed first, so each call replaces the strip rather than appending to
        // it.
        container.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            android.widget.TextView tab = new android.widget.TextView(context);
            tab.setText(items.get(i).getTitle());
            tab.setGravity(Gravity.CENTER);
            // A tab is highlighted when its index matches selected or its item is checked, so
            // several tabs can be highlighted, and selected -1 leaves only the checked flags.
            tab.setSelected(i == selected || items.get(i).getChecked());
            // Colour follows the selected state just set, gold for highlighted tabs and white
            // otherwise.
            tab.setTextColor(tab.isSelected() ? 0xFFE8B04A : 0xFFFFFFFF);
            container.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
