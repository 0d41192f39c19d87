/*
 * Turns a JSON response body into an AccompanyChatResp, building one AccompanyChatEntity per
 * element of the items array plus an optional name and link from the all object. Each item is read
 * field by field with the opt accessors, so absent scalar keys fall back to empty strings or 0
 * instead of failing. The nested certification, audio and tags blocks are only built when their
 * key is present. Any error, including malformed JSON, leaves parse through rethrow unchanged.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.AccompanyChatResp;
import com.evlarix.Interlocution.entity.AccompanyChatEntity;
import com.evlarix.Interlocution.entity.CommentAudioEntity;
import com.evlarix.Interlocution.entity.MasterEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccompanyChatParser extends JSONParser<AccompanyChatResp> {
    @Override
    public AccompanyChatResp parse(String content) {
        try {
            AccompanyChatResp accompanyChatResp = new AccompanyChatResp();
            JSONObject json = new JSONObject(content);
            // Without an items key the response's item list is never set, so it keeps whatever
            // AccompanyChatResp starts with.
            if (json.has("items")) {
                JSONArray items = json.optJSONArray("items");
                ArrayList<AccompanyChatEntity> entities = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    AccompanyChatEntity accompanyChatEntity = new AccompanyChatEntity();
                    accompanyChatEntity.setAvatar(item.optString("avatar"));
                    accompanyChatEntity.setNickname(item.optString("nickname"));
                    accompanyChatEntity.setEra(item.optString("era"));
                    accompanyChatEntity.setGender(item.optInt("gender"));
                    // The id key wins over uid when both exist; if neither exists optInt yields 0.
                    if (item.has("id")) {
                        accompanyChatEntity.setUid(item.optInt("id"));
                    } else {
                        accompanyChatEntity.setUid(item.optInt("uid"));
                    }
                    accompanyChatEntity.setAstroName(item.optString("astro_name"));
                    // Price arrives in hundredths and is scaled down, e.g. 1999 becomes 19.99; a
                    // missing price gives NaN, since optDouble defaults to NaN.
                    accompanyChatEntity.setPrice(item.optDouble("price") / 100.0d);
                    accompanyChatEntity.setIntroduce(item.optString("introduce"));
                    accompanyChatEntity.setAscription(item.optInt("ascription"));
                    // chat_uri takes precedence over uri, in the same way that id takes precedence
                    // over uid above.
                    if (item.has("chat_uri")) {
                        accompanyChatEntity.setUri(item.optString("chat_uri"));
                    } else {
                        accompanyChatEntity.setUri(item.optString("uri"));
                    }
                    String certificationKey = "certification";
                    if (item.has(certificationKey)) {
                        JSONArray certifications = item.optJSONArray(certificationKey);
                        ArrayList<MasterEntity> masters = new ArrayList<>();
                        // Each certification object becomes a MasterEntity built from name, level
                        // and color in that constructor order; an empty array still sets an empty
                        // list.
                        for (int j = 0; j < certifications.length(); j++) {
                            JSONObject certification = certifications.optJSONObject(j);
                            masters.add(new MasterEntity(certification.optString("name"), certification.optString("level"), certification.optString("color")));
                        }
                        accompanyChatEntity.setMasterList(masters);
                    }
                    // is_follow is only set when present, so an absent key leaves the entity's own
                    // default rather than forcing 0.
                    if (item.has("is_follow")) {
                        accompanyChatEntity.setIs_follow(item.optInt("is_follow"));
                    }
                    if (item.has("audio")) {
                        JSONObject audio = item.optJSONObject("audio");
                        CommentAudioEntity commentAudioEntity = new CommentAudioEntity();
                        // audio_mins is read through optInt, so a fractional value is truncated to
                        // its whole part.
                        commentAudioEntity.setAudioMins(audio.optInt("audio_mins"));
                        commentAudioEntity.setAudioUrl(audio.optString("audio_url"));
                        accompanyChatEntity.setAudioEntity(commentAudioEntity);
                    }
                    if (item.has("tags")) {
                        JSONArray tagArray = item.optJSONArray("tags");
                        ArrayList<String> tags = new ArrayList<>();
                        for (int k = 0; k < tagArray.length(); k++) {
                            tags.add(tagArray.optString(k));
                        }
                        accompanyChatEntity.setTags(tags);
                    }
                    entities.add(accompanyChatEntity);
                }
                accompanyChatResp.setItems(entities);
            }
            // The all object is independent of items and fills a separate name and link on the
            // response.
            if (json.has("all")) {
                JSONObject all = json.optJSONObject("all");
                accompanyChatResp.setAllName(all.optString("all_name"));
                accompanyChatResp.setAllUri(all.optString("uri"));
            }
            return accompanyChatResp;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked JSON errors without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable escapes as is; the
        // RuntimeException return type only lets callers write throw rethrow(...) so the compiler
        // treats the catch block as ending there.
        throw (T) thrown;
    }
}
