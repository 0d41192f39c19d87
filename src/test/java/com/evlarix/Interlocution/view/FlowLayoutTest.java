package com.evlarix.Interlocution.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    private FlowLayout layoutOf(int count, int itemWidth, int maxLines) {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        flow.setSpacing(10, 5);
        flow.setMaxLines(maxLines);
        for (int i = 0; i < count; i++) {
            View tag = new View(RuntimeEnvironment.getApplication());
            tag.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, 20));
            flow.addView(tag);
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 300, flow.getMeasuredHeight());
        return flow;
    }

    @Test
    public void tagsWrapToTheNextLineWhenTheyDoNotFit() {
        // 100 + 10 + 100 + 10 + 100 = 320 > 300: the third tag starts the second line
        FlowLayout flow = layoutOf(5, 100, 0);
        assertEquals(0, flow.getChildAt(1).getTop());
        assertEquals(110, flow.getChildAt(1).getLeft());
        assertEquals(25, flow.getChildAt(2).getTop());
        assertEquals(0, flow.getChildAt(2).getLeft());
        // three lines of 20 with two gaps of 5
        assertEquals(70, flow.getMeasuredHeight());
    }

    @Test
    public void linesPastMaxLinesAreNotShown() {
        FlowLayout flow = layoutOf(5, 100, 1);
        assertEquals(20, flow.getMeasuredHeight());
        assertEquals(100, flow.getChildAt(1).getWidth());
        assertEquals(0, flow.getChildAt(2).getWidth());
        assertEquals(0, flow.getChildAt(4).getWidth());
    }
}
