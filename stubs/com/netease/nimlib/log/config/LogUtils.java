// Stand-in for the NIM SDK's log switch (com.netease.nimlib.log.config.LogUtils; the SDK is not
// served): the member that the SDK copy net/trace/check/CheckUtils calls. The stand-in SDK keeps
// no log of its own, so its verbose logging is off.
package com.netease.nimlib.log.config;

public final class LogUtils {
    private LogUtils() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
