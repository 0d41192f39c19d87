/*
 * Parses a dice response whose result array holds entries. Each entry becomes a DiceDetailEntity
 * carrying a QiniuUploadResp image, built from the same entry's url, size and orientation fields,
 * and an optional keyword list. Without a result key the returned DiceResult never gets a list.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.DiceResult;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.entity.DiceDetailEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiceParser extends BaseParser<DiceResult> {

    public DiceResult parseDice(String data) throws JSONException {
        DiceResult ret = new DiceResult();

        JSONObject res = new JSONObject(data);
        if (res.has("result")) {
            ArrayList<DiceDetailEntity> diceResult = new ArrayList<>();
            JSONArray arr = res.optJSONArray("result");
            for (int i = 0; i < arr.length(); i++) {
                DiceDetailEntity temp = new DiceDetailEntity();
                JSONObject obj = arr.optJSONObject(i);

                temp.setId(obj.optInt("id"));
                temp.setType(obj.optInt("type"));
                temp.setName(obj.optString("s_name"));
                temp.setContent(obj.optString("content"));
                temp.setIcon(obj.optString("icon"));

                QiniuUploadResp img = new QiniuUploadResp();
                // The image tid reuses the id just stored on the entity, so an entry with id 12
                // gives an image with tid 12; this must stay after setId.
                img.setTid(temp.getId());
                img.setUrl(obj.optString("url"));
                img.setWidth(obj.optInt("width"));
                img.setHeight(obj.optInt("height"));
                img.setOrientation(obj.optString("orientation"));

                temp.setImage(img);

                // Keywords are set only when the key exists; otherwise the entity keeps its
                // default list.
                if (obj.has("keywords")) {
                    ArrayList<String> keywords = new ArrayList<>();
                    JSONArray item = obj.optJSONArray("keywords");
                    for (int j = 0; j < item.length(); j++) {
                        // Each keyword goes through optString, so numeric entries become their
                        // string form.
                        keywords.add(item.optString(j));
                    }
                    temp.setKeywords(keywords);
                }
                diceResult.add(temp);
            }
            ret.setList(diceResult);
        }
        return ret;
    }
}
