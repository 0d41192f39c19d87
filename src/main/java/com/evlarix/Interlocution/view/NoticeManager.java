package com.evlarix.Interlocution.view;

import android.text.TextUtils;
import android.widget.Toast;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.entity.AppNoticeDialog;

/** Shows in-app notices: the notice's title and body as a toast (long when it asks for more than two seconds); the last one shown is kept. */
public final class NoticeManager {
    private static final NoticeManager INSTANCE = new NoticeManager();
    private AppNoticeDialog current;

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    public void show(AppNoticeDialog notice) {
        current = notice;
        String text = TextUtils.isEmpty(notice.getBody()) ? notice.getTitle() : notice.getTitle() + "\n" + notice.getBody();
        Toast.makeText(MyApplication.getInstance(), text, notice.getDuration() > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public AppNoticeDialog getCurrent() {
        return current;
    }
}
