/*
 * Parses the lucky-page reply into a LuckyTabResp whose tabs list holds one LuckyTabEntity per
 * entry of the tabs array, with image, name, uri, content and id copied as strings. Any exception,
 * including a JSONException from the root parse, is rethrown unchanged through sneakyThrow.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.LuckyTabResp;
import com.evlarix.Interlocution.entity.LuckyTabEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckyTabParser extends JSONParser<LuckyTabResp> {
    @Override
    public LuckyTabResp parse(String data) throws JSONException {

        try {
            LuckyTabResp response = new LuckyTabResp();
            JSONObject obj = new JSONObject(data);
            if (obj.has("tabs")) {
                JSONArray array = obj.optJSONArray("tabs");
                // A missing, non-array or empty tabs value leaves setTabs uncalled, so callers see
                // the response's initial tabs value rather than an empty list.
                if (array != null && array.length() > 0) {
                    ArrayList<LuckyTabEntity> lists = new ArrayList<>();
                    LuckyTabEntity item;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        item = new LuckyTabEntity();
                        item.setImage(o.optString("image"));
                        item.setName(o.optString("name"));
                        item.setUri(o.optString("uri"));
                        item.setContent(o.optString("content"));
                        item.setId(o.optString("id"));
                        lists.add(item);
                    }
                    response.setTabs(lists);
                }
            }
            return response;
        } catch (Throwable tr) {
            // The throw makes the compiler treat this branch as ending; sneakyThrow itself throws
            // the original exception.
            throw sneakyThrow(tr);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
