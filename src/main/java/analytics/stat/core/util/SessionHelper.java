package analytics.stat.core.util;

import java.util.UUID;

/** The statistics session: one id for the life of the process. */
public class SessionHelper {
    private static String sessionId;

    public static synchronized String getSessionId() {
        if (sessionId == null) sessionId = UUID.randomUUID().toString();
        return sessionId;
    }
}
