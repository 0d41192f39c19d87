package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.AppUpdateInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the version/latest answer. Missing keys give 0 or "", so an answer without a version
 * never counts as newer.
 */
public class AppUpdateParser extends BaseParser<AppUpdateInfo> {

    @Override
    public AppUpdateInfo parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        AppUpdateInfo info = new AppUpdateInfo();
        info.setVersionCode(json.optInt("version_code"));
        info.setForceUpdate(json.optInt("force_update"));
        info.setChanges(json.optString("changes"));
        info.setUrl(json.optString("url"));
        JSONArray packages = json.optJSONArray("packages");
        if (packages != null) {
            for (int i = 0; i < packages.length(); i++) {
                info.getPackages().add(packages.optString(i));
            }
        }
        return info;
    }
}
