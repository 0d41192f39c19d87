/*
 * Handles a download push by first checking the network, finishing at once when none is available,
 * and then working out the target file name from DownloadInfo.
 */
package com.evlarix.Interlocution.push;

import android.content.Context;

import com.evlarix.Interlocution.activity.MyApplication;

import com.evlarix.Interlocution.utils.DeepLinkUtils;

public class DownloadMessage extends PushMessage {

  private static final long serialVersionUID = -639842172242008471L;

  DownloadMessage(int type) {
    super(type);
  }

  @Override
  public void execute(Context context) {
    setContext(context);
    if (!DeepLinkUtils.isNetworkAvailable(context)) {
      finish();
      return;
    }
    DownloadInfo info = (DownloadInfo) getExtra();
    String fileName;
    if (info.getType() == 0) {
      fileName = info.getPath();
    } else {
      // String.valueOf turns a null directory into the text "null"; for type 1 and path a.apk the
      // name becomes the directory plus /a.apk.
      String dir = String.valueOf(MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null));
      fileName = dir + "/" + info.getPath();
    }

  }

}
