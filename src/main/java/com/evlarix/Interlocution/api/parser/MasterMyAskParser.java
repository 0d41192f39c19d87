/*
 * Parses a JSON object whose items array lists answer orders into a CommonArrayResp of
 * MasterMyAnswerItem, one entry per array element in order. A result that is not a JSON object is
 * logged and gives an empty response instead of an exception.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.CommonArrayResp;
import com.evlarix.Interlocution.entity.MasterMyAnswerItem;
import com.evlarix.Interlocution.entity.User;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterMyAskParser extends JSONParser<CommonArrayResp<MasterMyAnswerItem>> {
    /**
     * The fully qualified class name, used as the log tag.
     */
    private String TAG = MasterMyAskParser.class.getName();
    @Override
    public CommonArrayResp<MasterMyAnswerItem> parse(String result){
        CommonArrayResp<MasterMyAnswerItem> arrayResp = new CommonArrayResp<>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray jsonArray = json.optJSONArray("items");
            // A missing or non-array items yields an empty response.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    MasterMyAnswerItem itemDatum = new MasterMyAnswerItem();
                    JSONObject item1 = item.optJSONObject("user");
                    // The user object is optional. Its id comes from user_id here, not id, and
                    // missing fields fall back to an empty string or 0.
                    if (item1!=null){
                        User user = new User();
                        user.setName(item1.optString("nickname"));
                        user.setAvatar(item1.optString("avatar"));
                        user.setId(item1.optInt("user_id"));
                        itemDatum.setUser(user);
                    }
                    itemDatum.setSer_name(item.optString("ser_name"));
                    itemDatum.setPrice(item.optInt("price"));
                    itemDatum.setCreated_at(item.optString("created_at"));
                    itemDatum.setEnd_time(item.optInt("end_time"));
                    itemDatum.setUri(item.optString("uri"));
                    itemDatum.setStatus(item.optInt("status"));
                    itemDatum.setOrder_id(item.optInt("order_id"));
                    itemDatum.setAccid(item.optString("accid"));
                    arrayResp.addItems(itemDatum);
                }
            }
        }catch (JSONException e){
            // Only the initial JSONObject construction can throw here because every later read
            // uses opt methods, so the returned response is empty in this case.
            Log.e(TAG, "parse failed", e);
        }

        return arrayResp;
    }
}
