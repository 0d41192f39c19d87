package com.evlarix.Interlocution.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CirclePercentViewTest {

    @Test
    public void aRingBuiltWithAStyleDrawsWithoutSetRadius() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CirclePercentView ring = new CirclePercentView(activity, null, 0);
        ring.setPercentage(40f);
        ring.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        ring.layout(0, 0, 300, 300);
        ring.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }
}
