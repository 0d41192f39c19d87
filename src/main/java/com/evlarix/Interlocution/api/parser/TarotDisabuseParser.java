/*
 * Reads the "result" array of a tarot reading into a list of TarotDetailResp cards. Each card gets
 * only the identity, image, sign, argot, position, size and orientation fields, and nothing beyond
 * those is copied. Errors are rethrown unchanged.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.TarotDetailResp;
import com.evlarix.Interlocution.api.TarotDisabuseResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TarotDisabuseParser extends JSONParser<TarotDisabuseResp> {

    @Override
    public TarotDisabuseResp parse(String source) {
        try {
            TarotDisabuseResp resp = new TarotDisabuseResp();
            JSONObject jo = new JSONObject(source);
            // Items are set only when the "result" key exists. An absent key leaves items unset
            // instead of giving an empty list.
            if (jo.has("result")) {
                ArrayList<TarotDetailResp> items = new ArrayList<>();
                JSONArray ja = jo.optJSONArray("result");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject item = ja.optJSONObject(i);
                    TarotDetailResp detail = new TarotDetailResp();
                    detail.setId(item.optInt("id"));
                    detail.setName(item.optString("name"));
                    detail.setImage(item.optString("image"));
                    detail.setSign(item.optString("sign"));
                    detail.setArgot(item.optString("argot"));
                    // position is read per card, so the list keeps the array's order while each
                    // card also carries its own position value.
                    detail.setPosition(item.optInt("position"));
                    detail.setWidth(item.optInt("width"));
                    detail.setHeight(item.optInt("height"));
                    detail.setOrientation(item.optString("orientation"));
                    items.add(detail);
                }
                resp.setItems(items);
            }
            return resp;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
