/*
 * Parses a user detail response into a UserInfo. It first reads the user object's basic fields,
 * then under identities an optional chat entity with price and tags, a divination entity with its
 * asking service orders, and an asker entity. The divination and asker sections both map to
 * DivinationEntity with the same fields, except that only divination reads the asking_service
 * order list. A response without a user object yields an empty UserInfo.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.DivinationOrder;
import com.evlarix.Interlocution.api.UserInfo;
import com.evlarix.Interlocution.entity.AccompanyChatEntity;
import com.evlarix.Interlocution.entity.DivinationEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailParser extends BaseParser<UserInfo> {

    public UserInfo parseUserDetail(String data) throws JSONException {
        UserInfo user = new UserInfo();
        JSONObject root = new JSONObject(data);
        JSONObject userObj = root.optJSONObject("user");
        // Without a user object every field of the returned UserInfo keeps its default.
        if (userObj != null){
            user.setId(userObj.optInt("id"));
            user.setStatus(userObj.optInt("status"));
            user.setAvatar(userObj.optString("avatar"));
            user.setNickname(userObj.optString("nickname"));
            user.setUri(userObj.optString("uri"));
            if (userObj.has("identities")){
                JSONObject identities = userObj.optJSONObject("identities");
                if (identities.has("chat")){
                    JSONObject chatObj = identities.optJSONObject("chat");
                    AccompanyChatEntity entity=new AccompanyChatEntity();
                    // Only status 1 opens chat; any other or missing status gives false.
                    entity.setOpenChat(chatObj.optInt("status")==1);
                    // The price is divided by 100, so 1990 becomes 19.9; a missing price reads as
                    // NaN from optDouble and stays NaN.
                    entity.setPrice(chatObj.optDouble("price")/100);
                    if (chatObj.has("tags")){
                        JSONArray tagsArray = chatObj.optJSONArray("tags");
                        ArrayList<String> tagList=new ArrayList<>();
                        // Tags keep the response order.
                        for (int i=0;i<tagsArray.length();i++){
                            tagList.add(tagsArray.optString(i));
                        }
                        entity.setTags(tagList);
                    }
                    user.setChatEntity(entity);
                }
                if (identities.has("divination")){
                    JSONObject divObj = identities.optJSONObject("divination");
                    DivinationEntity entity=new DivinationEntity();
                    entity.setEndTime(divObj.optInt("end_time"));
                    entity.setSerName(divObj.optString("ser_name"));
                    entity.setOrderId(divObj.optString("order_id"));
                    entity.setStatus(divObj.optInt("status"));
                    entity.setMsg(divObj.optString("msg"));
                    // is_mark must be exactly 1 to set the mark flag.
                    entity.setMark(divObj.optInt("is_mark")==1);
                    if (divObj.has("asking_service")){
                        JSONArray orderArray = divObj.optJSONArray("asking_service");
                        // The order list is set only when asking_service is a non-empty array;
                        // otherwise the entity keeps its default list.
                        if (orderArray!=null&&orderArray.length()>0){
                            ArrayList<DivinationOrder> orderList=new ArrayList<>();
                            for (int i=0;i<orderArray.length();i++){
                                DivinationOrder order=new DivinationOrder();
                                JSONObject orderObj = orderArray.optJSONObject(i);
                                order.setOrderId(orderObj.optString("order_id"));
                                order.setSerName(orderObj.optString("ser_name"));
                                orderList.add(order);
                            }
                            entity.setOrderList(orderList);
                        }
                    }
                    user.setDivinationEntity(entity);
                }
                if (identities.has("asker")){
                    JSONObject askerObj = identities.optJSONObject("asker");
                    // asker fills a separate DivinationEntity through setAskerEntity, so it never
                    // overwrites the divination entity even when both are sent.
                    DivinationEntity askEntity=new DivinationEntity();
                    askEntity.setEndTime(askerObj.optInt("end_time"));
                    askEntity.setSerName(askerObj.optString("ser_name"));
                    askEntity.setOrderId(askerObj.optString("order_id"));
                    askEntity.setStatus(askerObj.optInt("status"));
                    askEntity.setMsg(askerObj.optString("msg"));
                    askEntity.setMark(askerObj.optInt("is_mark")==1);
                    user.setAskerEntity(askEntity);
                }
            }
        }
        return user;
    }
}
