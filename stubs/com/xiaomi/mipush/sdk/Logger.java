// Stand-in for Xiaomi MiPush (not served on Maven Central): push;
// keeps the logger the app sets.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) { logger = newLogger; }
}
