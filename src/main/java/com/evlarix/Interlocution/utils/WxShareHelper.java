/*
 * Sends content to WeChat through its open SDK: text, local or downloaded images, webpages,
 * mini-program cards, and a birthday invite that carries the user's Person as JSON. All state is
 * static, so getInstance or getInstanceWithMode must run first to set the API object, context and
 * chat-versus-timeline mode that every share method reads. Most shares check that WeChat is
 * installed, build a WXMediaMessage with a PNG thumbnail, then wrap it in a SendMessageToWX.Req
 * with a timestamped transaction and send it. parseExtInfo reads back the JSON that buildExtInfo
 * writes.
 */
package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.WXTranslationResp;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.ShareEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WxShareHelper {
    public static WxShareHelper instance;
    /**
     * Created on the first getInstance call. shareText and shareBirthdayInvite unregister it after
     * sending, and both webpage methods replace it with a new object.
     */
    static IWXAPI api;
    /**
     * Overwritten on every getInstance call. It is used for preferences, resources, toasts and
     * file URIs.
     */
    static Context appContext;
    // true: send to a chat session, false: send to the timeline
    static boolean sessionMode;


    /**
     * Passes false, so calling this resets any earlier session mode to timeline for every later
     * share.
     */
    public static WxShareHelper getInstance(Context context) {
        return getInstanceWithMode(context, false);
    }

    /**
     * The instance and API are created once, but the context and mode are overwritten on every
     * call, so the latest caller's settings apply to all shares until the next call.
     */
    public static WxShareHelper getInstanceWithMode(Context context, boolean toSession) {
        if (instance == null) {
            instance = new WxShareHelper();
        }

        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        }

        appContext = context;
        sessionMode = toSession;

        return instance;
    }

    private void showNotInstalledToast() {
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), "未安装微信！", Toast.LENGTH_SHORT).show();
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. With needRecycle true the bitmap is
     * recycled after encoding, and the caller must not use it afterwards.
     */
    public byte[] bitmapToPngBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] bytes = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * Gives the type plus the current millisecond count, such as "img" followed by the digits; a
     * null type yields just the digits.
     */
    public String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Every number is stored as a string, so command 2 becomes "2". The user ID is written under
     * both "suid" and "src", and the phone under both "phone_num" and "phone". The Person comes
     * from AppPrefs through appContext, so getInstance must have run first.
     */
    public String buildExtInfo(int command) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("command", command + "");
        JSONObject obj = new JSONObject();
        Person p = AppPrefs.getPerson(appContext);
        obj.put("name", p.getName());
        obj.put("gender", p.getGender() + "");
        obj.put("avatar", p.getPhoto());
        obj.put("birth_y", p.getYear() + "");
        obj.put("birth_m", p.getMonth() + "");
        obj.put("birth_d", p.getDay() + "");
        obj.put("birth_is_lunar", p.getIs_lunar() + "");
        obj.put("suid", p.getSUid());
        obj.put("src", p.getSUid());
        obj.put("phone_num", p.getPhone());
        obj.put("phone", p.getPhone());
        obj.put("address", p.getAddress());
        obj.put("email", p.getEmail());
        obj.put("wish", p.getNote());
        root.put("info", obj);
        return root.toString();
    }

    public boolean isWeChatInstalled() {
        return DeepLinkUtils.getVersionCode(appContext, "com.tencent.mm") > 0;
    }

    // Parses the JSON produced by buildExtInfo
    public WXTranslationResp parseExtInfo(String raw) throws ApiException, JSONException {
        // A missing "command" raises ApiException. Inside "info", the name and the birth fields
        // use get*, so if any is absent a JSONException is thrown. org.json's getInt accepts the
        // numeric strings that buildExtInfo writes. The optional fields fall back to 0 or an empty
        // string.
        JSONObject root = new JSONObject(raw);
        if (!root.has("command") || root.getString("command") == null) {
            throw new ApiException("出错了");
        }

        WXTranslationResp cmd = new WXTranslationResp();
        cmd.setCommand(root.getInt("command"));
        if (root.has("info")) {
            JSONObject obj = root.getJSONObject("info");
            Person person = new Person();
            person.setName(obj.getString("name"));
            person.setGender(obj.optInt("gender"));
            person.setPhoto(obj.optString("avatar"));
            person.setYear(obj.getInt("birth_y"));
            person.setMonth(obj.getInt("birth_m"));
            person.setDay(obj.getInt("birth_d"));
            person.setIsLunar(obj.getInt("birth_is_lunar"));
            person.setPhone(obj.optString("phone_num"));
            // "phone" overrides "phone_num" when both are present; the user ID is read from "src",
            // and "suid" is ignored.
            if (obj.has("phone")) {
                person.setPhone(obj.optString("phone"));
            }

            person.setEmail(obj.optString("email"));
            person.setNote(obj.optString("wish"));
            person.setSUid(obj.optString("src"));
            cmd.setInfo(person);
        }

        return cmd;
    }

    public void shareText(String msg, String desc, String title) {
        if (!isWeChatInstalled()) {
            showNotInstalledToast();
            return;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = msg;
        WXMediaMessage msgObj = new WXMediaMessage();
        msgObj.mediaObject = textObj;
        msgObj.description = desc;
        msgObj.title = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msgObj;
        req.scene = sessionMode ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // The API is unregistered right after the send, so a later share needs getInstance or a
        // method that creates a new API object.
        api.sendReq(req);
        api.unregisterApp();

    }

    /**
     * In session mode it sends a mini-program card straight to a chat with no installation check.
     * In timeline mode it delegates to shareImageFile, and does nothing when the local picture
     * path is empty.
     */
    public void shareEntity(ShareEntity entity) {
        if (sessionMode) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = entity.getUrl();
            miniProgramObj.userName = entity.getMiniProgramUserName();     // 小程序原始id
            miniProgramObj.path = entity.getMiniProgramPath();            //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = entity.getTitle();         // 标题
            msg.description = entity.getText(); // 描述
            Bitmap bmp = null;
            // The thumbnail is read from a local file path, scaled to 280x226, and replaced by the
            // app icon when the file is missing or cannot be decoded.
            if (StringUtils.isNotEmpty(entity.getThumbUrl()) && new File(entity.getThumbUrl()).exists()) {
                Bitmap thumb = BitmapFactory.decodeFile(entity.getThumbUrl());
                if (thumb != null) {
                    bmp = Bitmap.createScaledBitmap(thumb, 280, 226, true);
                }
            }
            if (bmp == null && appContext != null)
                bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon);
            msg.thumbData = bitmapToPngBytes(bmp, true); // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);

        } else {
            if (!TextUtils.isEmpty(entity.getPicLocUrl()))
                shareImageFile(entity.getPicLocUrl(), entity.getText(), entity.getTitle());
        }
    }

    public void shareImageFile(String path, String desc, String title) {
        if (!isWeChatInstalled()) {
            showNotInstalledToast();
            return;
        }
        File imageFile = new File(path);
        if (!imageFile.exists()) {
            Toast.makeText(appContext, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }

        WXImageObject imgObj = new WXImageObject();
        // The image goes as the string from DeepLinkUtils.getFileShareUri rather than the raw
        // path.
        imgObj.setImagePath(DeepLinkUtils.getFileShareUri(appContext, imageFile));
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.description = desc;
        msg.title = title;
        Bitmap thumb = BitmapFactory.decodeFile(path);
        // When the file does not decode as a bitmap, the message is still sent without a
        // thumbnail.
        if (thumb != null) {
            Bitmap bmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
            msg.thumbData = bitmapToPngBytes(bmp, true);
        }


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = sessionMode ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public void shareImageUrl(String path, String desc, String title) {
        if (!isWeChatInstalled()) {
            showNotInstalledToast();
            return;
        }
        try {
            WXImageObject imgObj = new WXImageObject();
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.description = desc;
            msg.title = title;
            // The download and decode run on the calling thread. Any failure, including a null
            // decode reaching createScaledBitmap, is caught and printed, and nothing is sent.
            InputStream stream = new URL(path).openStream();
            Bitmap thumb;
            try {
                thumb = BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
            Bitmap bmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
            // The image goes as its bytes: imagePath only takes a local file.
            imgObj.imageData = bitmapToPngBytes(thumb, false);
            msg.thumbData = bitmapToPngBytes(bmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = sessionMode ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void shareBirthdayInvite(int command) {
        if (!isWeChatInstalled()) {
            showNotInstalledToast();
            return;
        }
        Bitmap bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon);
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = "问问";
        // Command 2 asks the recipient for their birthday; any other value shares the sender's
        // own.
        if (command == 2) {
            msg.description = "Hi,我想把你的生日添加到我的问问里，点击即可告诉我生日";
        } else {
            msg.description = "Hi,这是我的生日，点击即可添加到问问";
        }

        WXAppExtendObject extendObject = new WXAppExtendObject();
        // If buildExtInfo throws, extInfo stays unset and the invite is still sent.
        try {
            extendObject.extInfo = buildExtInfo(command);
        } catch (Exception e) {
            e.printStackTrace();
        }

        msg.mediaObject = extendObject;
        msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 100, 100, true));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // No scene is set here, so sessionMode does not affect this request.
        req.transaction = buildTransaction("img");
        req.message = msg;
        api.sendReq(req);
        api.unregisterApp();
    }

    public void shareWebpageWithThumbRes(String url, int thumbID, String desc, String title) {
        if (isWeChatInstalled()) {
            // A new API object replaces the shared one before each webpage share.
            api = WXAPIFactory.createWXAPI(appContext, "YOUR_WECHAT_APP_ID", false);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;
            // The resource bitmap is encoded at full size and recycled afterwards.
            Bitmap thumbBmp = BitmapFactory.decodeResource(appContext.getResources(), thumbID);
            msg.thumbData = bitmapToPngBytes(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = sessionMode ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } else {
            showNotInstalledToast();
        }
    }

    public void shareWebpageWithThumbPath(String url, String thumbPath, String desc, String title) {
        if (isWeChatInstalled()) {
            api = WXAPIFactory.createWXAPI(appContext, "YOUR_WECHAT_APP_ID", false);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;
            Bitmap bmp = null;
            // A missing or undecodable thumbPath falls back to the app icon, so this message
            // always carries a thumbnail.
            if (StringUtils.isNotEmpty(thumbPath) && new File(thumbPath).exists()) {
                Bitmap thumb = BitmapFactory.decodeFile(thumbPath);
                if (thumb != null) {
                    bmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
                }
            }
            if (bmp == null)
                bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.icon);
            msg.thumbData = bitmapToPngBytes(bmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = sessionMode ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } else {
            showNotInstalledToast();
        }
    }

}
