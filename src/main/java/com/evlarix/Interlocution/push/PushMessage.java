/*
 * Base push message: holds the fields every push shares, runs the default action for plain, url
 * and uri types, and gives subclasses the notification and completion helpers. finish tells the
 * callback, if one is set, that handling is over. Subclasses call setContext first, because the
 * notification helpers read the stored context rather than a parameter.
 */
package com.evlarix.Interlocution.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.WebBrowserActivity;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private static final long serialVersionUID = 4330282650811687725L;
    private int oper = 0;

    private int type = 0;
    private int alert = 0;
    private String msg;
    private String activity;
    /**
     * Type-specific payload whose class depends on type: text for 0, UrlInfo for 2, DownloadInfo
     * for 3, Plugin for 4, DialogInfo for 5, a nested PushMessage for 6, ActionInfo for 7.
     */
    private Object extra;

    public void setUri(String uri) {
        this.uri = uri;
    }

    private String uri;

    private int version;
    private Context context;
    private boolean fromNotify;
    private int id;
    private Callback callback;

    public int getAlert() {
        return alert;
    }

    public String getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public Object getExtra() {
        return extra;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public int getOper() {
        return oper;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public int getVersion() {
        return version;
    }

    public boolean isFromNotify() {
        return fromNotify;
    }

    public PushMessage(int type) {
        this.type = type;
    }

    public void execute(Context context) {
        // For the message center, nothing is opened, and the callback is told only when the voice
        // activity is running or MyApplication.isNimReady is true.
        if (!TextUtils.isEmpty(activity) && activity.equals("MessageCenterActivity")) {
            if (MyApplication.getInstance().isVoiceActivityRunning || MyApplication.isNimReady) {
                finish();
            }

        } else {
            // Without a context nothing can be started, so handling ends at once.
            if (context == null) {
                finish();
                return;
            }
            Intent intent = new Intent();
            if (type == 0) {
                // Type 0 names an activity class inside the app's activity package; for example,
                // package com.a and activity Main give com.a.activity.Main.
                intent.setClassName(context, context.getPackageName() + ".activity." + activity);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (type == 2) {
                UrlInfo info = (UrlInfo) extra;
                if (info != null) {
                    intent.setClass(context, WebBrowserActivity.class);
                    intent.putExtra("url", info.getUrl());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (type == 8){
                // The cast needs context to be an Activity here; any other Context throws
                // ClassCastException.
                DeepLinkUtils.openUri((Activity) context,uri);
            }
            finish();
        }

    }

    // oper: 0 any version, 1 equal, 2 this version newer, 3 this version older
    public boolean matchesVersion(int version) {
        // Any oper outside 0 to 3 leaves the result false. Example: this.version 5 against 3 gives
        // true with oper 2 and false with oper 3.
        boolean result = false;
        switch (oper) {
            case 0:
                result = true;
                break;
            case 1:
                if (this.version == version)
                    result = true;
                else
                    result = false;

                break;
            case 2:
                if (this.version > version)
                    result = true;
                else
                    result = false;
                break;
            case 3:
                if (this.version < version)
                    result = true;
                else
                    result = false;
                break;
        }
        return result;
    }

    protected void finish() {
        if (callback != null)
            callback.onFinish();
    }

    public interface Callback {
        public void onFinish();
    }

    /**
     * Level 0 posts nothing, 1 adds the default sound and any other level the default lights. The
     * fixed notification id 1 means each new notification replaces the last.
     */
    private void showNotification(PendingIntent pendingIntent, int level, String text) {
        // 初始化一个NotificationManager对象
        if (level == 0)
            return;
        Notification.Builder builder = DeepLinkUtils.buildNotification(context, "问问", text, true, pendingIntent);
        String msg = text;
        if (level == 1) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setTicker(msg);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, builder.getNotification());
    }

    public void notifyWithIntent(Intent intent, int level, String text) {
        if (level == 0)
            return;
        String contentText = text;
        // Request code 1 with FLAG_UPDATE_CURRENT means the newest intent's extras replace those
        // of any earlier pending intent made here; FLAG_IMMUTABLE stops the receiver from changing
        // it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(pendingIntent, level, contentText);
    }

    public void setActivity(String activity) {
        if (activity == null) {
            this.activity = "";
        } else {
            this.activity = activity;
        }
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setFromNotify(boolean fromNotify) {
        this.fromNotify = fromNotify;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOper(int oper) {
        this.oper = oper;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
