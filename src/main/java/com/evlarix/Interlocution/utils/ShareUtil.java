/*
 * Builds a bottom share sheet from numeric platform types and carries out the chosen share.
 * createShareItem maps each type to a label and icon; showShareDialog lists share targets in one
 * row and actions in a second. A target tap goes to shareTo unless the caller passed a listener,
 * and shareTo logs the click and hands off to the WeChat helper, the system share sheet or SMS,
 * while QQ and Qzone only show a notice. fetchShareData loads a ShareEntity and platform names
 * from the server, which toPlatformIds turns into those types. The activity field, set by
 * showShareDialog and shareToWeChat, is the context showToast uses.
 */
package com.evlarix.Interlocution.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.entity.ShareEntity;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.view.HorizontalListView;
import com.evlarix.Interlocution.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import analytics.stat.core.DensityUtil;
import analytics.stat.core.model.StatEvent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {


    /**
     * Last activity passed to showShareDialog or shareToWeChat; showToast reads it, so toasts use
     * whichever of those ran most recently.
     */
    private Activity activity;
    ShareListener shareListener;
    /**
     * Results of fetchShareData: onData gets the parsed entity and the platform names exactly as
     * the server sent them, in order; onError gets the API error message.
     */
    public interface ShareDataCallback {
        void onData(ShareEntity shareEntity, ArrayList<String> type);
        void onError(String a);
    }
    // platform types, see createShareItem
    int[] defaultPlatforms = {1, 0, 2, 10, 4};

    private String tag = "shareUtil";
    /**
     * Type 5 is the copy action; only the action row of showShareDialog acts on it, by filling the
     * clipboard.
     */
    int copyPlatforms[]={5};
    /**
     * Replaced on every shareToWeChat call with a helper built for the chosen mode.
     */
    private WxShareHelper wxHelper = null;

    /**
     * Set to true by shareToQq and back to false by shareToQzone.
     */
    boolean qqPending=false;
    /**
     * One entry in the share sheet: the numeric type that shareTo switches on, plus the label and
     * icon createShareItem picks for it.
     */
    public static class ShareItem {
        public int getType() {
            return type;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        int type;
        String title;
        int iconRes;
    }

    /**
     * Requests the share config for pid on an IO thread and handles the reply on the main thread.
     * Both handlers return early when the activity is null or finishing, so the callback is not
     * called for a closed screen.
     */
    public void fetchShareData(final Activity activity, String pid, final ShareDataCallback cb) {
        new ServiceCreator().getService().getShareConfig(pid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onApiError(ApiException e) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                cb.onError(e.getMessage());

            }

            @Override
            public void onSuccess(JsonObject data) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (data != null) {
                    // A reply without an "img" key is dropped and the callback is never called.
                    if (data.get("img") != null) {
                        ArrayList<String> type = new ArrayList<>();
                        try {
                            // The Gson object is parsed again as org.json so the opt getters can
                            // supply defaults.
                            JSONObject ret = new JSONObject(data.toString());
                            // A missing "type" array leaves the platform list empty but still
                            // delivers the entity.
                            JSONArray platforms = ret.optJSONArray("type");
                            if (platforms != null) {
                                for (int i = 0; i < platforms.length(); i++) {
                                    String platform = platforms.optString(i);
                                    type.add(platform);
                                }
                            }
                            ShareEntity shareEntity = new ShareEntity();
                            // optString gives "" for a missing title, description or image.
                            shareEntity.setTitle(ret.optString("title"));
                            shareEntity.setDescription(ret.optString("desc"));
                            // Unlike the other fields, "link" is required: without it getString
                            // throws, the exception is printed and onData is not called.
                            shareEntity.setUrl(ret.getString("link"));
                            shareEntity.setPicLocUrl(ret.optString("img"));
                            cb.onData(shareEntity, type);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps server platform names to share types, keeping order and duplicates and dropping unknown
     * names. Example: ["weixin", "qq", "sms", "weibo"] gives [1, 2, 4]. A null list gives an empty
     * array.
     */
    public int[] toPlatformIds(ArrayList<String> platforms) {
        if (platforms == null) return new int[0];
        ArrayList<Integer> intPlats = new ArrayList<>();
        for (int i = 0; i < platforms.size(); i++) {
            String p = platforms.get(i);
            switch (p) {
                case "weixin_timeline":
                    intPlats.add(0);break;
                case "weixin":
                    intPlats.add(1);break;
                case "qq":
                    intPlats.add(2);break;
                case "weibo":
                    intPlats.add(4);break;
                case "qzone":
                    intPlats.add(10);break;
            }
        }
        // Copied into a primitive array because the dialog methods take int[].
        int[] _int_plats = new int[intPlats.size()];
        for (int i = 0; i < intPlats.size(); i++) {
            _int_plats[i] = intPlats.get(i).intValue();
        }

        return _int_plats;
    }



    /**
     * Types without a branch here, such as 6 or 7, keep a null title and come back as null, which
     * createShareItems leaves out. Types 11 and 14 carry the not-yet-favorited and favorited
     * labels for the same action.
     */
    public ShareItem createShareItem(int type) {
        ShareItem item = new ShareItem();
        item.setType(type);
        if (type == 4) {
            item.setTitle("微博");
            item.setIconRes(R.drawable.ic_share_weibo);
        } else if (type == 3) {
            item.setTitle("人人网");
            item.setIconRes(R.drawable.ic_share_renren);
        } else if (type == 2) {
            item.setTitle("QQ");
            item.setIconRes(R.drawable.ic_share_qq);
        } else if (type == -1) {
            item.setTitle("其它");
            item.setIconRes(R.drawable.ic_share_other);
        } else if (type == 0) {
            item.setTitle("朋友圈");
            item.setIconRes(R.drawable.ic_share_friends);
        } else if (type == 1) {
            item.setTitle("微信");
            item.setIconRes(R.drawable.ic_share_friend);
        } else if (type == 5) {
            item.setTitle("复制");
            item.setIconRes(R.drawable.ic_share_copy_ico);
        } else if (type == 9) {
            item.setTitle("短信");
            item.setIconRes(R.drawable.ic_share_mms);
        } else if (type == 10) {
            item.setTitle("QQ空间");
            item.setIconRes(R.drawable.ic_share_qzone);
        } else if (type == 11) {
            item.setTitle("收藏");
            item.setIconRes(R.drawable.ic_share_love_ico);

        } else if (type == 14) {
            item.setTitle("已收藏");
            item.setIconRes(R.drawable.ic_share_loved_ico);

        } else if (type == 12) {
            item.setTitle("举报");
            item.setIconRes(R.drawable.ic_share_report_ico);
        } else if (type == 13) {
            item.setTitle("删除");
            item.setIconRes(R.drawable.ic_share_remove_ico);
        }
        if(StringUtils.isEmpty(item.getTitle())) {
            return null;
        }
        return item;
    }


    /**
     * Builds the action row of the dialog; same result as getShareItemsFor.
     */
    private ArrayList<ShareItem> getShareItems(int... args) {
        return createShareItems(args);
    }

    /**
     * Builds the share-target row of the dialog.
     */
    private ArrayList<ShareItem> getShareItemsFor(int... arg) {
        return createShareItems(arg);

    }

    /**
     * Unknown types are skipped, so (1, 6, 5) yields two items, WeChat and copy, in that order.
     */
    private ArrayList<ShareItem> createShareItems(int... arg) {
        ArrayList<ShareItem> items = new ArrayList<>();
        for(int i:arg){
            ShareItem item =createShareItem(i);
            if(item!=null){
                items.add(item);
            }
        }
        return items;
    }


    /**
     * Sends a share-category statistics event under the given name, with the channel from AppPrefs
     * as its only parameter, through the application context.
     */
    private void logShareEvent(String event) {
        StatEvent e =new StatEvent();
        e.name = event;
        e.params = new java.util.HashMap<>();
        e.params.put("channel", AppPrefs.getChannel());
        e.category="share";
        DensityUtil.getInstance().track(MyApplication.getInstance().getApplicationContext(), e);
    }

    /**
     * Records a click under each event name the entity carries, and only when that name is not
     * blank. For the oi event, keys starting with "friend" (both "friend" and "friends") stay in
     * the name. For example, oi event "x" with key "friends" logs "x_friends_click". Every other
     * key becomes "x_other_click". The matching success name is stored in
     * WXEntryActivity.pendingShareContent.
     */
    private void trackShareClick(ShareEntity entity, String key, Activity activity) {
        if (entity != null && StringUtils.isNotEmpty(entity.getEvent())) {
            // The plain event takes the key as its value; an entity with both event names logs
            // both.
            MobclickAgent.onEvent(activity, entity.getEvent(), key);
        }
        if (entity != null && StringUtils.isNotEmpty(entity.getOiEvent())) {
            if(key.startsWith("friend")){
                logShareEvent(entity.getOiEvent()+"_"+key+"_click");
                // Overwrites any earlier pending value, so only the latest click's success name is
                // kept.
                WXEntryActivity.pendingShareContent = entity.getOiEvent()+"_"+key+"_success";
            }else{
                logShareEvent(entity.getOiEvent()+"_other_click");
                WXEntryActivity.pendingShareContent = entity.getOiEvent()+"_other_success";
            }
        }


    }

    // item types as assigned in createShareItem
    public void shareTo(ShareItem item, ShareEntity shareEntity, Activity activity) {
        // Type 0 is the timeline and type 1 a single chat, told apart by the last shareToWeChat
        // argument and by the click keys "friends" and "friend". Weibo (4) and other (-1) both
        // open the system sheet. Types without a branch, such as 3, 5 or 11 to 14, do nothing.
        if (item.getType() == 0) {
            trackShareClick(shareEntity, "friends", activity);
            shareToWeChat(shareEntity, activity, false);
        } else if (item.getType() == 1) {
            trackShareClick(shareEntity, "friend",activity);
            shareToWeChat(shareEntity, activity, true);
        } else if (item.getType() == 2) {
            trackShareClick(shareEntity, "qq", activity);
            shareToQq(shareEntity, activity);
        } else if (item.getType() == -1) {
            trackShareClick(shareEntity, "other", activity);
            shareBySystem(shareEntity, activity);
        } else if (item.getType() == 9) {
            trackShareClick(shareEntity, "msg", activity);
            // SMS carries only the entity's text, not its link or image.
            shareBySms(shareEntity.getText(), activity);
        } else if (item.getType() == 10) {
            trackShareClick(shareEntity, "qzone", activity);
            shareToQzone(shareEntity, activity);
        } else if (item.getType() == 4) {
            // No Weibo SDK here: the system's share sheet, where the Weibo app is offered.
            trackShareClick(shareEntity, "weibo", activity);
            shareBySystem(shareEntity, activity);
        }
    }

    public void shareBySms(String body, Activity activity) {
        // An smsto: URI with no number lets the user pick the recipient in the messaging app; the
        // body travels in the sms_body extra.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", body);
        activity.startActivity(sendIntent);
    }


    /**
     * Only flags a pending QQ share and shows a notice; nothing is sent.
     */
    public void shareToQq(ShareEntity entity, Activity activity) {
        qqPending=true;
        showToast("暂不支持QQ");
        String picInfo = "qq picUrl:" + entity.getPicUrl();
    }

    private void showToast(String s) {
        Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the same notice as QQ and clears the pending QQ flag.
     */
    public void shareToQzone(ShareEntity entity, Activity activity) {
        showToast("暂不支持QQ");
        String picInfo = "picUrl: " + entity.getPicUrl();
        qqPending=false;
    }

    /**
     * Chooses the richest content the entity has: a link page, or a mini program when its path and
     * user name are both set; then an image; then plain text. The link check uses the "friend" or
     * "friends" URL key matching the mode. A null entity does nothing.
     */
    public void shareToWeChat(ShareEntity entity, Activity activity, boolean forFriend) {
        if (entity == null) {
            return;
        }
        WXEntryActivity.shareScene=forFriend ? 512 : 256;
        wxHelper =WxShareHelper.getInstanceWithMode(activity,forFriend);
        // Stored so a later showToast has a context.
        this.activity = activity;
        if(StringUtils.isNotEmpty(entity.getUrl(forFriend?"friend":"friends"))){
            // With either the mini program path or user name blank, the link is shared as a web
            // page instead.
            if (!TextUtils.isEmpty(entity.getMiniProgramPath()) && !TextUtils.isEmpty(entity.getMiniProgramUserName())){
                wxHelper.shareEntity(entity);
                return;
            }
            // -1 means no bundled thumbnail resource, so the thumbnail URL or path is used
            // instead.
            if( entity.getLocalThumbUrl()!= -1){
                wxHelper.shareWebpageWithThumbRes(entity.getUrl(forFriend?"friend":"friends"),entity.getLocalThumbUrl() ,entity.getDescription(),entity.getTitle());
            }else{
                wxHelper.shareWebpageWithThumbPath(entity.getUrl(forFriend?"friend":"friends"),entity.getThumbUrl() ,entity.getDescription(),entity.getTitle());
            }
        }else if(StringUtils.isNotEmpty(entity.getPicUrl())||StringUtils.isNotEmpty(entity.getPicLocUrl())) {
            // An existing local file wins over the remote picture; otherwise getPicUrl is passed
            // to the helper.
            if(new File(entity.getPicLocUrl()).exists()) {
                wxHelper.shareImageFile(entity.getPicLocUrl(),entity.getText(), entity.getTitle());
            }else{
                wxHelper.shareImageUrl(entity.getPicUrl(),entity.getText(), entity.getTitle());
            }
        }else{
            // Neither a link nor a picture: falls back to plain text.
            wxHelper.shareText(entity.getText(),entity.getDescription(),entity.getTitle());
        }
    }
    public interface ShareListener {
    }

    /**
     * null is ignored, so a listener once set cannot be cleared through here.
     */
    public void setShareListener(ShareListener shareListener) {
        if (shareListener != null) {
            this.shareListener = shareListener;
        }
    }

    /**
     * Opens the sheet; a null action list becomes empty, which hides the action row.
     */
    public void share(Activity activity, ShareEntity shareEntity, int[] platforms,int[] actionPlatforms,ItemClickListener listener) {
        final String title = "分享到";
        if(actionPlatforms == null){
            actionPlatforms = new int[0];
        }
        showShareDialog( activity,  title,  shareEntity,  platforms,  actionPlatforms, listener);
    }
    /**
     * Set by showShareDialog when a listener is passed; passing null keeps the earlier one, so it
     * carries over to later dialogs of this instance.
     */
    ItemClickListener itemClickListener;

    public  interface ItemClickListener{
        void onItemClick2(ShareItem item);
    }

    /**
     * Logs the oi event, if any, when the sheet opens, then shows a full-screen translucent dialog
     * anchored at the bottom. The top row lists share targets from platforms and the bottom row
     * the actions; a tap in either row dismisses the dialog.
     */
    public void showShareDialog(
            Activity activity,
            String title,
            final ShareEntity entity,
            int[] platforms,
            int[] actionPlatforms,
            ItemClickListener listener) {
        if(listener != null) {
            this.itemClickListener = listener;
        }
        if(entity!=null && StringUtils.isNotEmpty(entity.getOiEvent())){
            logShareEvent(entity.getOiEvent());
        }
        this.activity = activity;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.BOTTOM;
        // dimAmount takes effect only with FLAG_DIM_BEHIND, which is added after the attributes
        // are set.
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.share);
        dialog.findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final HorizontalListView lv_share = (HorizontalListView) dialog.findViewById(R.id.lv_share);
        final HorizontalListView lvShareActive = (HorizontalListView) dialog.findViewById(R.id.lv_share_active);
        // The action row is hidden when there are no actions, as share() ensures for a null list.
        lvShareActive.setVisibility(actionPlatforms.length == 0 ? View.GONE:View.VISIBLE);

        final ShareAdapter optionsAdapter = new ShareAdapter(getShareItemsFor(platforms), activity);
        lv_share.setAdapter(optionsAdapter);

        lv_share.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareItem item = (ShareItem) optionsAdapter.getItem(position);
                dialog.dismiss();
                // A caller's listener replaces the built-in sharing for this row; shareTo then
                // never runs.
                if(itemClickListener!=null&&item!=null){
                    itemClickListener.onItemClick2(item);
                    return;
                }
                shareTo(item, entity, activity);


            }
        });

        final ShareAdapter optionsActiveAdapter = new ShareAdapter(getShareItems(actionPlatforms), activity);
        lvShareActive.setAdapter(optionsActiveAdapter);

        lvShareActive.setOnItemClickListener(new OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareItem item = (ShareItem) optionsActiveAdapter.getItem(position);
                // Unlike the share row, the listener here is called in addition to the built-in
                // copy handling, which still runs.
                if(itemClickListener!=null&&item!=null){
                    itemClickListener.onItemClick2(item);

                }
                // Copy puts the text followed by the "other" link on the clipboard, e.g. text
                // "Read this " and link "u" give "Read this u"; the same string serves as the clip
                // label.
                if(item!=null && item.getType()==5){
                    if(android.os.Build.VERSION.SDK_INT>11) {
                        ClipboardManager c = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                        c.setPrimaryClip(ClipData.newPlainText(entity.getText()+entity.getUrl("other"), entity.getText()+entity.getUrl("other")));
                    }else{
                        // This older path copies only the text, without the link.
                        ClipboardManager c = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                        c.setText(entity.getText());
                    }

                    showToast("复制成功!");
                }

                // Any action tap closes the dialog, copy or not.
                dialog.dismiss();

            }
        });
        // A tap outside the sheet cancels it.
        dialog.setCanceledOnTouchOutside(true);
        try {
        // If showing throws, the exception is swallowed and nothing is shown.
        dialog.show();
        }catch (Exception e){

        }
    }

    public void shareBySystem(ShareEntity entity, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        if (!TextUtils.isEmpty(entity.getText())) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,  entity.getText());
        }
        if (!TextUtils.isEmpty(entity.getPicLocUrl())) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(entity.getPicLocUrl())));
            intent.setType("image/*");
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Backs both rows of the dialog; item ids are the positions.
     */
    class ShareAdapter extends BaseAdapter {

        Activity activity;

        public ShareAdapter(ArrayList<ShareItem> items, Activity activity) {
            super();
            this.activity = activity;
            this.items = items;
        }


        ArrayList<ShareItem> items;


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row view; convertView is not reused.
            View v = activity.getLayoutInflater().inflate(R.layout.share_item, null);

            ImageView iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
            TextView tv_label = (TextView) v.findViewById(R.id.tv_label);
            ShareItem item = items.get(position);
            tv_label.setTextColor(activity.getResources().getColor(R.color.text_color_666));


            // The icon is set as the view background, not its image source.
            iv_icon.setBackgroundResource(item.getIconRes());
            tv_label.setText(item.getTitle());
            return v;
        }
    }


}
