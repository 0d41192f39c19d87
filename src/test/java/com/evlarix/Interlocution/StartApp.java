package com.evlarix.Interlocution;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): boots the app under Robolectric, its host here: MyApplication, then the
 * launcher activity, the activity named by -Dactivity, or the one that takes the link -Dlink=interlocution://host?intent=...,
 * with extras from -Dextras=key=value,key2=value2.
 * Prints the screen's view tree with its texts, and saves a picture of the screen to -Dpng (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHarness.startServer();
        // -Dagreed=true: the user agreed to the privacy terms at an earlier start, so the SDKs (IM, LitePal, ...) are up
        if (Boolean.getBoolean("agreed")) com.evlarix.Interlocution.activity.MyApplication.getInstance().initAfterAgreement();
        Intent intent = AppHarness.launchIntent(System.getProperty("activity", ""));
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            // as the app's own links are sent (AppUtils.startSchemeIntent): bound to the package, resolved by the manifest
            intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).setPackage(intent.getComponent().getPackageName());
            android.content.pm.ResolveInfo to = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (to == null) throw new IllegalArgumentException("no screen takes " + link);
            intent.setClassName(to.activityInfo.packageName, to.activityInfo.name);
        }
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // the older version's top-level screens run beside their own application (top-level MyApplication)
        if (type.getPackage().getName().equals("com.evlarix.Interlocution")) AppHarness.olderApplication();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper(Long.parseLong(System.getProperty("wait", "500")), java.util.concurrent.TimeUnit.MILLISECONDS);
        Activity shown = AppHarness.topActivity(controller.get());
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        dump(root, "");
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File png = new File(System.getProperty("png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }
}
