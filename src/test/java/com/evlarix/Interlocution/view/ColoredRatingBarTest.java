package com.evlarix.Interlocution.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.evlarix.Interlocution.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoredRatingBarTest {

    @Test
    public void starsSizedInTheLayoutAreAllDrawnAtThatSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The star pictures are 24 px squares of one colour
        int rated = BitmapFactory.decodeResource(activity.getResources(), R.drawable.start_red_checked).getPixel(12, 12);
        int empty = BitmapFactory.decodeResource(activity.getResources(), R.drawable.star_noraml).getPixel(12, 12);
        ColoredRatingBar bar = new ColoredRatingBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.starWidth, "60px").addAttribute(R.attr.starHeight, "60px").build());
        bar.setRating(2.5f);
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        Bitmap picture = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(picture));
        assertEquals(rated, picture.getPixel(125, 30));
        assertEquals(empty, picture.getPixel(175, 30));
        assertEquals(empty, picture.getPixel(290, 50));
    }
}
