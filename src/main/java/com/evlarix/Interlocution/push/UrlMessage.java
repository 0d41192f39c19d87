/*
 * Opens a pushed link after logging an analytics event of type url. For a non-zero message id, it
 * also saves that id in AppPrefs as the main top action.
 */
package com.evlarix.Interlocution.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.WebBrowserActivity;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UrlMessage extends PushMessage {
  private static final long serialVersionUID = -5282846605164854059L;

  UrlMessage(int type) {
    super(type);
  }

  @Override
  public void execute(Context context) {
    setContext(context);
    UrlInfo info = (UrlInfo) getExtra();
    Intent intent;
    HashMap<String, String> event = new HashMap<>();
    event.put("type", "url");
    MobclickAgent.onEvent(getContext(), "RemoteNotification", event);
    if (getId() != 0) {
      AppPrefs.setMainTopActionId(
          MyApplication.getInstance().getApplicationContext(), getId());
    }
    // Style 1 passes the link as the "extra" extra, with style 3, to WebBrowserActivity; other
    // styles use ACTION_VIEW, leaving the choice of app to the system.
    if (info.getStyle() == 1) {
      intent = new Intent(context, WebBrowserActivity.class);
      intent.putExtra("extra", info.getUrl());
      intent.putExtra("style", 3);
    } else {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
    }

    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getContext().startActivity(intent);
    finish();
  }

}
