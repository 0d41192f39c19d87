package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.VersionUpdateResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the version/latest answer (the keys AppUpdateParser reads for the same endpoint) into a
 * VersionUpdateResp. Missing keys give 0 or "".
 */
public class VersionUpdateRespParser extends BaseParser<VersionUpdateResp> {

    @Override
    public VersionUpdateResp parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        VersionUpdateResp resp = new VersionUpdateResp();
        resp.setId(json.optInt("id"));
        resp.setVersionCode(json.optInt("version_code"));
        resp.setVersionName(json.optString("version_name"));
        resp.setForce_update(json.optInt("force_update"));
        resp.setChanges(json.optString("changes"));
        resp.setDownloadUrl(json.optString("url"));
        JSONArray packages = json.optJSONArray("packages");
        if (packages != null) {
            for (int i = 0; i < packages.length(); i++) {
                resp.addMarket(packages.optString(i));
            }
        }
        return resp;
    }
}
