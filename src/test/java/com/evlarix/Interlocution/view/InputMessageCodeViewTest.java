package com.evlarix.Interlocution.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evlarix.Interlocution.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputMessageCodeViewTest {

    @Test
    public void theNextBoxIsOutlinedInTheSelectedStrokeColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputMessageCodeView view = new InputMessageCodeView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemNumber, "2")
                .addAttribute(R.attr.unSelectStrokeColor, "#CCCCCC")
                .addAttribute(R.attr.selectStrokeColor, "#FF0000").build());
        List<Integer> outlines = new ArrayList<>();
        view.onDraw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                if (paint.getStyle() == Paint.Style.STROKE) outlines.add(paint.getColor());
            }
        });
        // Both boxes outlined unselected, then the first (the next to fill) outlined again, selected
        assertEquals(Arrays.asList(0xFFCCCCCC, 0xFFCCCCCC, 0xFFFF0000, 0xFFCCCCCC), outlines);
    }
}
