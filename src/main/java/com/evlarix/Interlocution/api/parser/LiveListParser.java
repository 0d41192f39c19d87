/*
 * Builds a LiveListEntity from one JSON object with three optional sections: a star_live object, a
 * top array of featured lives and an items array of list entries. The sections are read in that
 * order into the shared liveListEntity. Each JSONException is swallowed, so the method does not
 * throw for bad input and returns whatever was filled in before the failure.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.CommonArrayResp;
import com.evlarix.Interlocution.entity.LiveListEntity;
import com.evlarix.Interlocution.entity.LiveListItemEntity;
import com.evlarix.Interlocution.entity.TopLiveEntity;
import com.evlarix.Interlocution.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListParser extends JSONParser<LiveListEntity>{

    @Override
    public LiveListEntity parse(String result) {
        // resp is attached to liveListEntity only at the end of the try, so any failure before
        // that leaves the common array response unset.
        CommonArrayResp<LiveListItemEntity> resp = new CommonArrayResp<LiveListItemEntity>();
        LiveListEntity liveListEntity = new LiveListEntity();
        try {
            JSONObject reader = new JSONObject(result);
            JSONObject star_live = reader.optJSONObject("star_live");
            if (star_live != null) {
                // star_live is flattened into a two-entry map; an absent name or uri becomes an
                // empty string.
                HashMap<String, String> map = new HashMap<>();
                map.put("name", star_live.optString("name"));
                map.put("uri", star_live.optString("uri"));
                liveListEntity.setStar_live(map);
            }

            // setTop is called only when "top" is present and is an array; otherwise it is not
            // called at all.
            if (reader.has("top")) {
                JSONArray array = reader.optJSONArray("top");
                if (array != null) {
                    ArrayList<TopLiveEntity> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject item = array.optJSONObject(i);
                        // Elements that are not objects are skipped, so items can be shorter than
                        // the array.
                        if (item != null) {

                            TopLiveEntity liveEntity = new TopLiveEntity();
                            liveEntity.setContent(item.optString("content"));
                            liveEntity.setWait_num(item.optInt("wait_num"));
                            liveEntity.setHot(item.optInt("hot"));
                            liveEntity.setLive_uri(item.optString("live_uri"));
                            liveEntity.setChat_uri(item.optString("chat_uri"));
                            liveEntity.setUri(item.optString("uri"));

                            JSONObject itemExpert = item.optJSONObject("expert");
                            if (itemExpert != null) {
                                TopLiveEntity.ExpertEntity expertEntity = new TopLiveEntity.ExpertEntity();
                                expertEntity.setId(itemExpert.optInt("id"));
                                // Unlike the opt calls around it, getString throws when nickname
                                // is missing; the exception goes to the outer catch and stops
                                // parsing, so neither top nor items is set.
                                expertEntity.setNickname(itemExpert.getString("nickname"));
                                expertEntity.setAvatar(itemExpert.optString("avatar"));
                                liveEntity.setExpert(expertEntity);
                            }

                            JSONObject itemUser = item.optJSONObject("user");
                            if (itemUser != null) {
                                TopLiveEntity.UserEntity userEntity = new TopLiveEntity.UserEntity();
                                userEntity.setId(itemUser.optInt("id"));
                                // As with the expert, a user without a nickname ends the whole
                                // parse here.
                                userEntity.setNickname(itemUser.getString("nickname"));
                                userEntity.setAvatar(itemUser.optString("avatar"));
                                liveEntity.setUser(userEntity);
                            }

                            items.add(liveEntity);
                        }
                    }

                    liveListEntity.setTop(items);
                }

            }

            ArrayList<LiveListItemEntity> listItems;
            JSONArray itemsArr = reader.optJSONArray("items");
            // listItems is created even when items is absent, so a parse that gets this far sets
            // an items list, possibly empty.
            listItems = new ArrayList<>();
            if (itemsArr != null) {
                for (int i = 0; i < itemsArr.length(); i++) {
                    JSONObject itemObj = itemsArr.optJSONObject(i);
                    if (itemObj != null) {
                        LiveListItemEntity item = new LiveListItemEntity();

                        JSONObject userObj = itemObj.optJSONObject("user");
                        if (userObj != null) {
                            User user = new User();
                            user.setId(userObj.optInt("id"));
                            user.setAvatar(userObj.optString("avatar"));
                            user.setName(userObj.optString("nickname"));
                            item.setUser(user);
                        }

                        // When tag is absent setTag is never called, so the item's tag stays
                        // unset.
                        JSONArray tag = itemObj.optJSONArray("tag");
                        if (tag != null) {
                            List<String> tags = new ArrayList<>();
                            for (int j = 0; j < tag.length(); j++) {
                                tags.add(tag.optString(j));
                            }
                            item.setTag(tags);
                        }

                        item.setKeyword(itemObj.optString("keyword"));
                        item.setCover(itemObj.optString("cover"));
                        item.setTotal_number(itemObj.optInt("total_number"));
                        item.setType(itemObj.optInt("type"));
                        item.setUri(itemObj.optString("uri"));
                        item.setChannel(itemObj.optString("channel"));
                        item.setIs_choice(itemObj.optInt("is_choice"));
                        item.setIs_follow(itemObj.optInt("is_follow"));
                        item.setWatch_number(itemObj.optInt("watch_number"));
                        item.setIs_chatting(itemObj.optInt("is_chatting"));
                        JSONArray live_tag = itemObj.optJSONArray("live_tag");
                        // Unlike tag, the live tag list is always assigned, and it is empty when
                        // live_tag is missing.
                        List<LiveListItemEntity.LiveTag> fiveTags = new ArrayList<>();
                        if (live_tag != null) {
                            for (int j = 0; j < live_tag.length(); j++) {
                                JSONObject jsonObject = live_tag.optJSONObject(j);
                                if (jsonObject != null) {
                                    LiveListItemEntity.LiveTag tag1 = new LiveListItemEntity.LiveTag();
                                    tag1.setUrl(jsonObject.optString("url"));
                                    // Ratios arrive scaled by 100 and are divided back: an
                                    // aspect_ratio of 150 becomes 1.5 and a width_screen_ratio of
                                    // 75 becomes 0.75. A missing key gives optDouble's NaN, which
                                    // stays NaN.
                                    tag1.setAspect_ratio(jsonObject.optDouble("aspect_ratio") / 100);
                                    tag1.setWidth_screen_ratio(jsonObject.optDouble("width_screen_ratio") / 100);
                                    fiveTags.add(tag1);
                                }
                            }
                        }
                        item.setLiveTags(fiveTags);

                        listItems.add(item);
                    }
                }
            }
            resp.setItems(listItems);
            // Reached only when every section parsed without error; only here does the item list
            // become visible on the returned entity.
            liveListEntity.setCommonArrayResp(resp);
        } catch (JSONException ignore) {
        }
        return liveListEntity;
    }

}
