package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A page of the recommended-apps list: {"apps": [{id, name, intro, icon, url, package}, ...]}. */
public class AppListResponse {
    private final ArrayList<AppInfo> apps = new ArrayList<>();

    public ArrayList<AppInfo> getApps() {
        return apps;
    }

    public void add(AppInfo app) {
        apps.add(app);
    }

    public static AppListResponse parse(String body) throws JSONException {
        AppListResponse response = new AppListResponse();
        JSONArray list = new JSONObject(body).optJSONArray("apps");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            response.add(new AppInfo(o.optLong("id"), o.optString("name"), o.optString("intro"),
                    o.optString("icon"), o.optString("url"), o.optString("package")));
        }
        return response;
    }
}
