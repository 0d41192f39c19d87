package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evlarix.Interlocution.api.NewYearLuckyDetail;
import com.evlarix.Interlocution.entity.LuckyTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Draws a new-year luck card into a PNG in the app's cache folder, for sharing. */
public class ShareImageSaver {
    private ShareImageSaver() {
    }

    /** The card's lines drawn on a white picture, saved as share_newyear.png: returns its path. */
    public static String saveShareImage(Context context, NewYearLuckyDetail detail) {
        List<String> lines = new ArrayList<>();
        lines.add(detail.getName());
        lines.add(detail.getKeyword());
        lines.add(detail.getKeywords());
        lines.add(detail.getJiyu());
        lines.add(detail.getWords());
        for (LuckyTime time : detail.getTimes()) lines.add(time.getTime() + " " + time.getDesc());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        Bitmap bitmap = Bitmap.createBitmap(720, 80 + lines.size() * 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < lines.size(); i++) canvas.drawText(lines.get(i), 40, 72 + i * 48, paint);
        File file = new File(context.getCacheDir(), "share_newyear.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }

    /**
     * The day's tarot card for sharing (the older daily card): the card's picture, its name, position and date
     * under it, and the share QR image in the corner, saved as share_tarot.png: returns its path.
     */
    public static String saveShareImage(Context context, Bitmap card, com.evlarix.Interlocution.api.TarotCard reading, android.graphics.drawable.Drawable qrCode) {
        int width = Math.max(card.getWidth() + 80, 480);
        Bitmap bitmap = Bitmap.createBitmap(width, card.getHeight() + 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(card, (width - card.getWidth()) / 2f, 40, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(28);
        canvas.drawText(reading.getName() + " / " + reading.getPosition(), 40, card.getHeight() + 90, paint);
        canvas.drawText(reading.getYear() + "-" + reading.getSolarMonth() + "-" + reading.getDay() + " " + reading.getLunarDate(), 40, card.getHeight() + 130, paint);
        qrCode.setBounds(width - 140, card.getHeight() + 100, width - 20, card.getHeight() + 220);
        qrCode.draw(canvas);
        File file = new File(context.getCacheDir(), "share_tarot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }
}
