package com.evlarix.Interlocution.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.ShareEntity;
import com.evlarix.Interlocution.view.HorizontalListView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The share dialog: each offered item shares the entity. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void theWeiboItemOfTheDefaultListShares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtil util = new ShareUtil();
        ShareEntity entity = new ShareEntity();
        entity.setText("today's card");
        util.share(activity, entity, util.defaultPlatforms, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        HorizontalListView row = dialog.findViewById(R.id.lv_share);
        int weibo = 4;   // the last of the defaults
        assertEquals(4, ((ShareUtil.ShareItem) row.getAdapter().getItem(weibo)).getType());
        row.performItemClick(row.getChildAt(weibo), weibo, weibo);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("today's card", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRemotePictureGoesToWeChatAsItsBytes() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature("00")};
        wx.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/card.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        WxShareHelper.api = null;   // made with another test's context
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareEntity entity = new ShareEntity();
        entity.setPicLocUrl("");
        entity.setPicUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/card.png");
        new ShareUtil().shareToWeChat(entity, activity, true);
        server.stop(0);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(sent.getByteArrayExtra("_wximageobject_imageData"));
        assertNull(sent.getStringExtra("_wximageobject_imagePath"));
    }
}
