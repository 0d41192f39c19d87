/*
 * Parses a JSON response into a ForumInterlocutionResp holding a period number and one
 * ForumInterlocutionEntity per items element. Optional keys such as image, icon and status are
 * only applied when present, while the rest are read with opt defaults of empty strings or 0. The
 * single key variable is reused for several lookups, so each use reassigns it before its has
 * check. Errors leave through rethrow unchanged.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.ForumInterlocutionResp;
import com.evlarix.Interlocution.entity.ForumInterlocutionEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumInterlocutionParser extends JSONParser<ForumInterlocutionResp> {
    @Override
    public ForumInterlocutionResp parse(String content) {
        try {
            ForumInterlocutionResp forumInterlocutionResp = new ForumInterlocutionResp();
            JSONObject json = new JSONObject(content);
            // period is read even when items is absent, and defaults to 0.
            forumInterlocutionResp.setPeriod(json.optInt("period"));
            String key = "items";
            if (json.has(key)) {
                JSONArray items = json.optJSONArray(key);
                ArrayList<ForumInterlocutionEntity> entities = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    ForumInterlocutionEntity forumInterlocutionEntity = new ForumInterlocutionEntity();
                    JSONObject item = items.optJSONObject(i);
                    key = "image";
                    if (item.has(key)) {
                        forumInterlocutionEntity.setImage(item.optString(key));
                    }
                    // icon is written to the same image field after image, so when both keys exist
                    // the icon value wins.
                    String iconKey = "icon";
                    if (item.has(iconKey)) {
                        forumInterlocutionEntity.setImage(item.optString(iconKey));
                    }
                    key = "status";
                    if (item.has(key)) {
                        forumInterlocutionEntity.setStatus(item.optInt(key));
                    }
                    // The creation time is taken from created_at_hm as a plain string, with no
                    // parsing.
                    forumInterlocutionEntity.setCreatTime(item.optString("created_at_hm"));
                    forumInterlocutionEntity.setContent(item.optString("content"));
                    forumInterlocutionEntity.setReplyTimes(item.optInt("replyTimes"));
                    forumInterlocutionEntity.setPrice(item.optInt("price"));
                    forumInterlocutionEntity.setPostId(item.optString("post_id"));
                    forumInterlocutionEntity.setCategory(item.optString("category"));
                    boolean canDelete = true;
                    // can_delete must equal 1 to allow deletion; any other value or an absent key
                    // gives false.
                    if (item.optInt("can_delete") != 1) {
                        canDelete = false;
                    }
                    forumInterlocutionEntity.setCanDelete(canDelete);
                    entities.add(forumInterlocutionEntity);
                }
                forumInterlocutionResp.setItems(entities);
            }
            return forumInterlocutionResp;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked JSON errors without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
