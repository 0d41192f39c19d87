package com.evlarix.Interlocution.api;

import org.json.JSONObject;

/**
 * The hint under a finished spread game (divination/tip, {"data": {"status", "remain_seconds"}}):
 * status 0 shows it, with the time left to ask a diviner about the spread.
 */
public class DivineTipInfo {
    private final int status;
    private final long remainSeconds;

    public DivineTipInfo(JSONObject data) {
        status = data.optInt("status", 1);
        remainSeconds = data.optLong("remain_seconds");
    }

    public int getStatus() {
        return status;
    }

    public long getRemainSeconds() {
        return remainSeconds;
    }
}
