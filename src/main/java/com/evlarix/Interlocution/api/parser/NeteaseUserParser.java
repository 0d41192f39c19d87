/*
 * Builds a NeteaseUserResp from a user-profile JSON response. Plain fields come from the "user"
 * object, and the optional "identities" object fills up to three nested parts: a chat entity, a
 * divination entity with its pending orders, and an asker entity. Each level is read only when its
 * key exists and holds an object, so a missing level leaves the matching setter uncalled. Errors
 * from parsing are rethrown unchanged through sneakyThrow.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.MasterOrderResp;
import com.evlarix.Interlocution.api.NeteaseUserResp;
import com.evlarix.Interlocution.entity.AccompanyChatEntity;
import com.evlarix.Interlocution.entity.DivinationEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网易云的用户信息解析
 *
 */
public class NeteaseUserParser extends JSONParser<NeteaseUserResp> {

    @Override
    public NeteaseUserResp parse(String jsonData) {
        JSONObject jsonObject = null;
        try {
            NeteaseUserResp neteaseUserResp = new NeteaseUserResp();
            jsonObject = new JSONObject(jsonData);
            // With no "user" key, or a non-object value for it, an empty response is returned.
            if (jsonObject.has("user")) {
                JSONObject user = jsonObject.optJSONObject("user");
                if (user != null) {
                    // Absent numeric keys read as 0 and absent text keys read as an empty string.
                    neteaseUserResp.setUid(user.optInt("id"));
                    neteaseUserResp.setStatus(user.optInt("status"));
                    neteaseUserResp.setAvatar(user.optString("avatar"));
                    neteaseUserResp.setNickname(user.optString("nickname"));
                    neteaseUserResp.setUri(user.optString("uri"));
                    neteaseUserResp.setChat_status(user.optInt("chat_status"));
                    // Prices arrive in hundredths and are scaled down, so 1999 becomes 19.99; an
                    // absent or non-numeric price reads as NaN and stays NaN after the division.
                    neteaseUserResp.setPrice(user.optDouble("price") / 100);
                    neteaseUserResp.setChat_switch(user.optInt("chat_switch"));
                    if (user.has("identities")) {
                        //身份信息
                        JSONObject ideJson = user.optJSONObject("identities");
                        if (ideJson != null) {
                            // The chat, divination and asker identities are checked independently,
                            // so any combination of them can be present.
                            if (ideJson.has("chat")) {
                                JSONObject chat_ideJson = ideJson.optJSONObject("chat");
                                if (chat_ideJson != null) {
                                    AccompanyChatEntity accompanyChatEntity = new AccompanyChatEntity();
                                    // Only a status of 1 opens chat; 0, any other value or a
                                    // missing key gives false.
                                    accompanyChatEntity.setOpenChat(chat_ideJson.optInt("status") == 1);
                                    accompanyChatEntity.setPrice(chat_ideJson.optDouble("price") / 100);
                                    // When "tags" exists but is not an array, an empty tag list is
                                    // still stored; when the key is missing, tags stay unset.
                                    if (chat_ideJson.has("tags")) {
                                        JSONArray tagJsonArray = chat_ideJson.optJSONArray("tags");
                                        ArrayList<String> tagList = new ArrayList<>();
                                        if (tagJsonArray != null) {
                                            for (int j = 0; j < tagJsonArray.length(); j++) {
                                                tagList.add(tagJsonArray.optString(j));
                                            }
                                        }
                                        accompanyChatEntity.setTags(tagList);
                                    }
                                    neteaseUserResp.setChatEntity(accompanyChatEntity);
                                }
                            }
                            if (ideJson.has("divination")) {
                                //卜家
                                JSONObject divinationJson = ideJson.optJSONObject("divination");
                                // The entity is built before the null check but is attached only
                                // when "divination" holds an object.
                                DivinationEntity divinationEntity = new DivinationEntity();
                                if (divinationJson != null) {
                                    divinationEntity.setEndTime(divinationJson.optInt("end_time"));
                                    divinationEntity.setSerName(divinationJson.optString("ser_name"));
                                    divinationEntity.setOrderId(divinationJson.optString("order_id"));
                                    divinationEntity.setStatus(divinationJson.optInt("status"));
                                    divinationEntity.setMsg(divinationJson.optString("msg"));
                                    // is_mark follows the same rule as the chat status: only 1
                                    // means true.
                                    divinationEntity.setMark(divinationJson.optInt("is_mark") == 1);
                                    //待接单
                                    if (divinationJson.has("asking_service")) {
                                        JSONArray askingJson = divinationJson.optJSONArray("asking_service");
                                        // An empty or non-array "asking_service" leaves the order
                                        // list unset rather than empty.
                                        if (askingJson != null && askingJson.length() > 0) {
                                            ArrayList<MasterOrderResp> orderList = new ArrayList<>();
                                            MasterOrderResp item;
                                            for (int i = 0; i < askingJson.length(); i++) {
                                                item = new MasterOrderResp();
                                                JSONObject askJson = askingJson.optJSONObject(i);
                                                // Each pending order keeps only its order id and
                                                // service name.
                                                item.setOrderId(askJson.optString("order_id"));
                                                item.setServerName(askJson.optString("ser_name"));
                                                orderList.add(item);
                                            }
                                            divinationEntity.setOrderList(orderList);
                                        }
                                    }
                                    neteaseUserResp.setMasterEntity(divinationEntity);
                                }
                            }
                            if (ideJson.has("asker")) {
                                //咨询
                                JSONObject divinationJson = ideJson.optJSONObject("asker");
                                DivinationEntity divinationEntity = new DivinationEntity();
                                if (divinationJson != null) {
                                    divinationEntity.setEndTime(divinationJson.optInt("end_time"));
                                    divinationEntity.setSerName(divinationJson.optString("ser_name"));
                                    divinationEntity.setOrderId(divinationJson.optString("order_id"));
                                    divinationEntity.setStatus(divinationJson.optInt("status"));
                                    divinationEntity.setMsg(divinationJson.optString("msg"));
                                    divinationEntity.setMark(divinationJson.optInt("is_mark") == 1);
                                    neteaseUserResp.setAskerEntity(divinationEntity);
                                }
                            }
                        }
                    }
                }
            }
            return neteaseUserResp;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception object is thrown as it is. The
        // RuntimeException return type only lets callers write throw, which tells the compiler the
        // call never returns normally.
        throw (T) thrown;
    }
}
