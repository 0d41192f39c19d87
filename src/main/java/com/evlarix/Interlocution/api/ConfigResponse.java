package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.ButtonInfo;
import com.evlarix.Interlocution.entity.DialogInfo;
import com.evlarix.Interlocution.entity.FestivalInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's start configuration (app/config): "config" (settings the app keeps, as JSON text),
 * "sessions" (the festivals shown: name, intro) and an optional "dialog" {title, message, positive, negative:
 * {text, action}}.
 */
public class ConfigResponse {
    private final String config;
    private final ArrayList<FestivalInfo> sessionList = new ArrayList<>();
    private final DialogInfo dialog;

    public ConfigResponse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        JSONObject cfg = json.optJSONObject("config");
        config = cfg == null ? "{}" : cfg.toString();
        JSONArray sessions = json.optJSONArray("sessions");
        for (int i = 0; sessions != null && i < sessions.length(); i++) {
            JSONObject s = sessions.getJSONObject(i);
            FestivalInfo info = new FestivalInfo();
            info.setName(s.optString("name"));
            info.setIntro(s.optString("intro"));
            sessionList.add(info);
        }
        JSONObject d = json.optJSONObject("dialog");
        dialog = d == null ? null : new DialogInfo(d.optString("title"), d.optString("message"), button(d.optJSONObject("positive")), button(d.optJSONObject("negative")));
    }

    private static ButtonInfo button(JSONObject b) {
        return b == null ? null : new ButtonInfo(b.optString("text"), b.optString("action"));
    }

    public String getConfig() { return config; }
    public ArrayList<FestivalInfo> getSessionList() { return sessionList; }
    public DialogInfo getDialog() { return dialog; }
}
