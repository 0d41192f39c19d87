package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evlarix.Interlocution.entity.ShareContent;
import com.evlarix.Interlocution.entity.ShareEntity;

import java.io.File;

/**
 * Shares a link: the system's share sheet with the content's title, subtitle and URL. The share
 * channels the callers name (WeChat friends, moments, ...) are all offered by that sheet.
 */
public class ShareHelper {
    private ShareListener listener;

    /** Shows the share sheet titled dialogTitle for the content. */
    public void showShareDialog(Activity activity, String dialogTitle, ShareContent content, int[] channels, int[] extras, ShareListener listener) {
        this.listener = listener;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        String text = content.getSubtitle() == null || content.getSubtitle().isEmpty() ? content.getUrl() : content.getSubtitle() + " " + content.getUrl();
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, dialogTitle));
    }

    /** Results of share screens started for a result; the sheet above starts none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    /** Shares the entity's local picture (picLocUrl) with its title and description: the system's share sheet. */
    public void shareToQQ(ShareEntity entity, Activity activity) {
        shareImage(entity, activity);
    }

    /** As shareToQQ; toFriend (a friend or the moments) is a choice the system's sheet offers. */
    public void shareToFriends(ShareEntity entity, Activity activity, boolean toFriend) {
        shareImage(entity, activity);
    }

    private void shareImage(ShareEntity entity, Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(entity.getPicLocUrl())));
        send.putExtra(Intent.EXTRA_SUBJECT, entity.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, entity.getDescription());
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, entity.getTitle()));
    }

    public interface ShareListener {
        default void onShared(int channel) {
        }

        /** Image shares: the share went through / failed. */
        default void onSuccess(int channel) {
        }

        default void onFailure(int channel) {
        }
    }

    /** The platforms a page names in its share type ("weixin", "qq,sms", ...): one code each, none when it names none. */
    public int[] getPlatforms(String type) {
        if (type == null || type.trim().isEmpty()) {
            return new int[0];
        }
        String[] names = type.split(",");
        int[] platforms = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            platforms[i] = names[i].trim().hashCode();
        }
        return platforms;
    }

    /** The share sheet offering every channel. */
    public void showSharePanel(Activity activity, ShareContent content, int[] extras, ShareListener listener) {
        showShareDialog(activity, "分享", content, new int[0], extras, listener);
    }

    /** WeChat (a friend, or the moments): the share sheet offers it. */
    public void shareToWeixin(ShareContent content, Activity activity, boolean toFriend) {
        showShareDialog(activity, "分享", content, new int[0], new int[0], listener);
    }

    public void shareToQQ(ShareContent content, Activity activity) {
        showShareDialog(activity, "分享", content, new int[0], new int[0], listener);
    }

    public void shareToRenren(ShareContent content, Activity activity) {
        showShareDialog(activity, "分享", content, new int[0], new int[0], listener);
    }

    // The older daily card's share (top-level TarotDetailActivity, TarotSignActivity): the position's share content
    // from services/share/config, then the saved picture through the system's share sheet.

    /** The share content of a position: ready with its channels ("type"), or failed with the server's message. */
    public interface TarotShareCallback {
        void onShareReady(ShareContent content, java.util.ArrayList<String> tags);

        void onShareFailed(String message);
    }

    /** One share channel, named as the server names it. */
    public static class TarotShareTemplate {
        public final int id;
        public final String name;

        TarotShareTemplate(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final java.util.Map<Integer, String> templates = new java.util.HashMap<>();

    /** Loads the share content of a position; its picture ("img") is the QR image the card's picture carries. */
    public void loadShareContent(Activity activity, String position, final TarotShareCallback callback) {
        new ShareUtil().fetchShareData(activity, position, new ShareUtil.ShareDataCallback() {
            @Override
            public void onData(ShareEntity entity, java.util.ArrayList<String> type) {
                ShareContent content = new ShareContent();
                content.setTitle(entity.getTitle());
                content.setSubtitle(entity.getDescription());
                content.setUrl(entity.getUrl());
                content.setQrCodeUrl(entity.getPicLocUrl());
                callback.onShareReady(content, type);
            }

            @Override
            public void onError(String message) {
                callback.onShareFailed(message);
            }
        });
    }

    /** One id per channel the server named (getPlatforms' codes); getTemplate finds the channel again. */
    public int[] getTemplateIds(java.util.ArrayList<String> tags) {
        int[] ids = getPlatforms(android.text.TextUtils.join(",", tags));
        for (int i = 0; i < ids.length; i++) {
            templates.put(ids[i], tags.get(i).trim());
        }
        return ids;
    }

    public TarotShareTemplate getTemplate(int id) {
        return new TarotShareTemplate(id, templates.get(id));
    }

    /** Shares the content's saved picture (imagePath) on the one channel: the system's share sheet offers it. */
    public void share(TarotShareTemplate template, ShareContent content, Activity activity) {
        sharePicture(activity, template.name, content);
    }

    /** The share sheet for the content's saved picture, offering every channel. */
    public void showShareDialog(Activity activity, ShareContent content, int[] templateIds, int[] extras, ShareListener listener) {
        this.listener = listener;
        sharePicture(activity, "分享", content);
    }

    private void sharePicture(Activity activity, String title, ShareContent content) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(content.getImagePath())));
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, content.getUrl());
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
