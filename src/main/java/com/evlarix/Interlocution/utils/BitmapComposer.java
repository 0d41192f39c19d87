package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evlarix.Interlocution.api.TarotCard;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Composes the tarot share picture: the downloaded share background, the card image centred in its
 * upper half and the card's name and number below it, saved as a PNG in the app's cache.
 */
public class BitmapComposer {

    /** The path of the composed picture, or "" when it could not be drawn or saved. */
    public static String composeSharePicture(Context context, Bitmap card, TarotCard detail, Drawable background) {
        try {
            int width = Math.max(background.getIntrinsicWidth(), card.getWidth() * 2);
            int height = Math.max(background.getIntrinsicHeight(), card.getHeight() * 2);
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
            int left = (width - card.getWidth()) / 2;
            int top = height / 4 - card.getHeight() / 2;
            canvas.drawBitmap(card, null, new Rect(left, Math.max(top, 0), left + card.getWidth(),
                    Math.max(top, 0) + card.getHeight()), null);
            if (detail != null) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextSize(width / 18f);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(detail.getName() + "/" + detail.getNumber(), width / 2f,
                        Math.max(top, 0) + card.getHeight() + paint.getTextSize() * 1.5f, paint);
            }
            File file = new File(context.getCacheDir(), "tarot_share_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream os = new FileOutputStream(file)) {
                if (!out.compress(Bitmap.CompressFormat.PNG, 100, os)) return "";
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
}
