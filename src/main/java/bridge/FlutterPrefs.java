package bridge;

import android.content.Context;

/** The context through which the native side writes the preferences the Flutter pages share ("FlutterSharePrefs"); filled lazily by its users. */
public final class FlutterPrefs {
    private FlutterPrefs() {
    }

    public static Context context;
}
