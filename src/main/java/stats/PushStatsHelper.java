package stats;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Session statistics of the screens that are not counted automatically (UMeng analytics). */
public class PushStatsHelper {

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
