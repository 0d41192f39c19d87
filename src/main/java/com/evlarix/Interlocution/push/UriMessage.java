/*
 * Opens the pushed uri through an Intent carrying only that data, returning at once when the uri
 * is empty.
 */
package com.evlarix.Interlocution.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.evlarix.Interlocution.utils.StringUtils;

public class UriMessage extends PushMessage {
  UriMessage(int type) {
    super(type);
  }

  @Override
  public void execute(Context context) {
    setContext(context);
    try {
      if (StringUtils.isEmpty(getUri()))
        return;
      Intent intent = new Intent();
      intent.setData(Uri.parse(getUri()));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      finish();
    } catch (Exception e) {
      Log.w("UriMessage", "Unable to open push URI", e);
      finish();
    }
  }
}
