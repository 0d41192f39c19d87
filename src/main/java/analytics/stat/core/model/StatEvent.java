package analytics.stat.core.model;

import java.util.HashMap;

/** One statistics event: its name and category, the session it happened in and its parameters. */
public class StatEvent {
    public String name;
    public String sessionId;
    public String category;
    public HashMap<String, String> params;
}
