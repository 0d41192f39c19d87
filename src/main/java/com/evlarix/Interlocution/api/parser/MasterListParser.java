/*
 * Parses the master list reply into a CommonArrayResp whose items hold one MasterListItem per
 * entry of the items array, each with a nested User and the master's rating, counts, status,
 * fields of expertise and price. A JSONException is logged rather than thrown, so the method
 * returns a response object instead, whose items stay unset if the root text fails to parse or has
 * no items array.
 */
package com.evlarix.Interlocution.api.parser;

import android.util.Log;

import com.evlarix.Interlocution.api.CommonArrayResp;
import com.evlarix.Interlocution.entity.MasterListItem;
import com.evlarix.Interlocution.entity.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interlocution
 * 名师列表解析
 */
public class MasterListParser extends JSONParser<CommonArrayResp<MasterListItem>> {

    /**
     * Log tag used when the root text fails to parse.
     */
    private String TAG = MasterListParser.class.getName();

    @Override
    public CommonArrayResp<MasterListItem> parse(String data) {
        CommonArrayResp<MasterListItem> result = new CommonArrayResp<>();
        try {
            JSONObject obj = new JSONObject(data);
            ArrayList<MasterListItem> lists = new ArrayList<>();
            JSONArray jsonArray = obj.optJSONArray("items");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MasterListItem listItem =new MasterListItem();
                    JSONObject masterListItem= jsonArray.optJSONObject(i);;
                    // A non-object entry is still added as a blank MasterListItem, so the list
                    // length matches the array.
                    if (masterListItem != null) {
                        User user = new User();
                        JSONObject userInfo = masterListItem.optJSONObject("user");
                        // The user's id comes from the id key of the nested user object.
                        user.setId(userInfo.optInt("id"));
                        user.setName(userInfo.optString("nickname"));
                        user.setAvatar(userInfo.optString("avatar"));
                        listItem.setUser(user);
                    // avg_star is read as a double, so an absent value gives NaN; the other
                    // numbers fall back to 0.
                    listItem.setAvg_star(masterListItem.optDouble("avg_star"));
                    listItem.setIs_choice(masterListItem.optInt("is_choice"));
                    listItem.setIntroduce(masterListItem.optString("introduce"));
                    listItem.setAnswer_num(masterListItem.optInt("answer_num"));
                    listItem.setComment_num(masterListItem.optInt("comment_num"));
                    listItem.setComment_num(masterListItem.optInt("comment_num"));
                    listItem.setReply_avg(masterListItem.optInt("reply_avg"));
                    listItem.setStatus(masterListItem.optInt("status"));
                    listItem.setStatus(masterListItem.optInt("status"));
                    JSONArray goodArray =masterListItem.optJSONArray("good_at_fields");
                    if (goodArray != null) {
                        ArrayList<String> list = new ArrayList<>();
                        for (int j = 0; j < goodArray.length(); j++) {
                            list.add(goodArray.optString(j));
                        }
                        listItem.setGood_at_fields(list);
                    }
                    listItem.setPrice(masterListItem.optInt("price"));
                    }
                    lists.add(listItem);
                }
                // setItems runs only when items is an array; an empty array yields an empty list.
                result.setItems(lists);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }
}
