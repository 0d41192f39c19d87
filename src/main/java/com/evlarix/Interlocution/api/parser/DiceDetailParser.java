/*
 * Converts the result array of a JSON response into DiceDetailEntity objects collected on a
 * DiceDetailResp. The image fields of each entry are gathered into a QiniuUploadResp attached to
 * the entity. That object's tid is copied from the entity id already set, so the id must be read
 * before the image is built. Keywords are copied only when present, and any error leaves through
 * rethrow unchanged.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.DiceDetailResp;
import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.entity.DiceDetailEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiceDetailParser extends JSONParser<DiceDetailResp> {
    @Override
    public DiceDetailResp parse(String content) {
        try {
            DiceDetailResp diceDetailResp = new DiceDetailResp();
            JSONObject json = new JSONObject(content);
            if (json.has("result")) {
                ArrayList<DiceDetailEntity> entities = new ArrayList<>();
                JSONArray results = json.optJSONArray("result");
                for (int i = 0; i < results.length(); i++) {
                    DiceDetailEntity diceDetailEntity = new DiceDetailEntity();
                    JSONObject item = results.optJSONObject(i);
                    diceDetailEntity.setId(item.optInt("id"));
                    diceDetailEntity.setType(item.optInt("type"));
                    // The display name comes from the s_name key, not name.
                    diceDetailEntity.setName(item.optString("s_name"));
                    diceDetailEntity.setContent(item.optString("content"));
                    diceDetailEntity.setIcon(item.optString("icon"));
                    // Every entity gets an image object even without a url; missing dimensions
                    // then read as 0, and url and orientation as empty strings.
                    QiniuUploadResp qiniuUploadResp = new QiniuUploadResp();
                    qiniuUploadResp.setTid(diceDetailEntity.getId());
                    qiniuUploadResp.setUrl(item.optString("url"));
                    qiniuUploadResp.setWidth(item.optInt("width"));
                    qiniuUploadResp.setHeight(item.optInt("height"));
                    qiniuUploadResp.setOrientation(item.optString("orientation"));
                    diceDetailEntity.setImage(qiniuUploadResp);
                    // Keywords are kept in array order, and optString converts non-string elements
                    // to their string form.
                    if (item.has("keywords")) {
                        ArrayList<String> keywords = new ArrayList<>();
                        JSONArray keywordArray = item.optJSONArray("keywords");
                        for (int j = 0; j < keywordArray.length(); j++) {
                            keywords.add(keywordArray.optString(j));
                        }
                        diceDetailEntity.setKeywords(keywords);
                    }
                    entities.add(diceDetailEntity);
                }
                diceDetailResp.setItems(entities);
            }
            return diceDetailResp;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked JSON errors without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Throws the caught throwable itself; the return type is never produced and only satisfies
        // the throw rethrow(...) call site.
        throw (T) thrown;
    }
}
