package callbacks;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences shared with the Flutter side: app.bridge.FlutterPrefsWriter writes them, the
 * method-channel handler reads them.
 */
public final class AppPrefs {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("FlutterSharePrefs", Context.MODE_MULTI_PROCESS);
    }
}
