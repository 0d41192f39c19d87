/*
 * Turns a profile JSON string into a ProfileEntity by copying top-level fields with org.json's
 * lenient opt* getters and building nested entities for the natal chart, audio, bottom buttons,
 * official certification and reward rank. Absent scalar keys leave defaults such as 0, false or
 * the empty string, and most nested blocks are set only when their JSON value is an object or
 * array. parse wraps all of its work in one catch, so any JSONException or runtime failure leaves
 * through sneakyThrow unchanged. The two private helpers turn a JSON array or object into Java
 * string collections.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.CertificationEntity;
import com.evlarix.Interlocution.entity.CommentAudioEntity;
import com.evlarix.Interlocution.entity.InformationListEntity;
import com.evlarix.Interlocution.entity.ProfileButtonEntity;
import com.evlarix.Interlocution.entity.ProfileEntity;
import com.evlarix.Interlocution.entity.RewardRankEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser extends JSONParser<ProfileEntity> {

    /**
     * Always returns a new, non-null list, empty for a null or zero-length array, so callers can
     * pass optJSONArray results straight in. Each element is read with optString, so a numeric
     * element such as 7 becomes the text "7".
     */
    private ArrayList<String> parserToStringArray(JSONArray ja) {
        ArrayList<String> data = new ArrayList<>();
        if (ja == null || ja.length() == 0) {
            return data;
        }
        for (int i = 0; i < ja.length(); i++) {
            data.add(ja.optString(i));
        }
        return data;
    }

    /**
     * Copies each key of the object into a new map, with each value read through optString. A null
     * object gives an empty map, never null.
     */
    private HashMap<String, String> parserToStringMap(JSONObject jo) {
        HashMap<String, String> data = new HashMap<>();
        if (jo == null) {
            return data;
        }
        Iterator<String> iterator = jo.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            data.put(key, jo.optString(key));
        }
        return data;
    }

    /**
     * Reads the whole profile in one pass over a single JSONObject. The top-level scalars come
     * first, then the optional nested blocks, each built in its own local entity and stored with
     * one setter call at the end of its block.
     */
    @Override
    public ProfileEntity parse(String source) throws JSONException {
        ProfileEntity data = new ProfileEntity();
        ArrayList<String> mList;
        try {
            JSONObject jo = new JSONObject(source);
            data.setId(jo.optString("id"));
            data.setNickName(jo.optString("nickname"));
            // optInt yields 0 when the key is absent or its value can't be read as a number. The
            // same holds for every optInt call below, so 0 can't be told apart from a missing
            // value.
            data.setAge(jo.optInt("age"));
            data.setGender(jo.optInt("gender"));
            data.setAstroName(jo.optString("astro_name"));
            data.setShengxiao(jo.optString("shengxiao"));
            data.setAstroName(jo.optString("astro_name"));
            data.setHometownAddress(jo.optString("address"));
            data.setLabel(parserToStringArray(jo.optJSONArray("label")));
            data.setAvatar(jo.optString("avatar"));
            data.setCredit(jo.optInt("credit"));
            data.setLevel(jo.optInt("level"));
            data.setLevelLogo(jo.optString("level_logo"));
            data.setNextLevelExp(jo.optInt("next_level_exp"));
            data.setLevelExp(jo.optInt("level_exp"));
            data.setLevel_up_exp(jo.optInt("level_up_exp"));
            data.setNextLevel(jo.optInt("next_level"));
            data.setFollowingCnt(jo.optInt("following_cnt"));
            data.setFollwerCnt(jo.optInt("follower_cnt"));
            data.setPostCollectionCnt(jo.optInt("post_collection_cnt"));
            data.setAvatar(jo.optString("avatar"));
            data.setStatus(jo.optInt("status"));
            data.setLevelLogo(jo.optString("level_logo"));
            // Only the exact value 1 means true. A missing key falls back to the explicit 0 and
            // gives false, and a value of 2 also gives false.
            data.setShowAge(jo.optInt("show_age", 0) == 1);
            data.setAchievement(parserToStringArray(jo.optJSONArray("achievement")));
            data.setBadges(parserToStringArray(jo.optJSONArray("badges")));
            // Same 1-means-true rule as show_age. An absent is_default_nickname or is_follow gives
            // false.
            data.setDefaultNickName(jo.optInt("is_default_nickname") == 1);
            data.setIntro(jo.optString("signature"));
            data.setProfession(jo.optString("profession"));
            data.setFollow(jo.optInt("is_follow") == 1);
            data.setIs_master(jo.optInt("is_tarotMaster"));
            data.setShow_earnings(jo.optInt("show_earnings"));
            data.setCountry_code(jo.optString("country_code"));
            data.setAscription(jo.optInt("ascription"));
            data.setIs_foreign(jo.optInt("is_foreign"));
            data.setGive_time(jo.optInt("give_time"));
            data.setShare_url(jo.optString("share_url"));
            // The has check means the setter isn't called at all when the key is missing, so the
            // entity keeps whatever default it had instead of receiving an empty string.
            if (jo.has("discount_tips"))
                data.setDiscount_tips(jo.optString("discount_tips"));
            //星盘信息
            if (jo.has("astro_natal")) {
                // optJSONObject returns null when astro_natal is present but isn't an object. In
                // that case the inner null check skips the block and astro_natal stays unset on
                // the profile.
                JSONObject subJo = jo.optJSONObject("astro_natal");
                InformationListEntity informationEntity = new InformationListEntity();
                if (subJo != null) {
                    informationEntity.setPefect_id(subJo.optInt("pefect_id"));
                    informationEntity.setBirthday(subJo.optString("birthday"));
                    informationEntity.setName(subJo.optString("name"));
                    informationEntity.setSex(subJo.optInt("sex"));
                    informationEntity.setLng(subJo.optString("lng"));
                    informationEntity.setLat(subJo.optString("lat"));
                    informationEntity.setNow_lng(subJo.optString("now_lng"));
                    informationEntity.setNow_lat(subJo.optString("now_lat"));
                    informationEntity.setCity(subJo.optString("city"));
                    informationEntity.setNow_city(subJo.optString("now_city"));
                    informationEntity.setSummer(subJo.optInt("summer"));
                    informationEntity.setNot_summer(subJo.optInt("not_summer"));
                    informationEntity.setSummer_date(subJo.optString("summer_date"));
                    // These three setters run only when their key exists, unlike the fields above,
                    // which always receive a value, if only an empty one.
                    if (subJo.has("time_zone"))
                        informationEntity.setTime_zone(subJo.optString("time_zone"));
                    if (subJo.has("sign"))
                        informationEntity.setSign(subJo.optString("sign"));
                    if (subJo.has("shengxiao"))
                        informationEntity.setShengxiao(subJo.optString("shengxiao"));
                    data.setAstro_natal(informationEntity);
                }
            }
            if (jo.has("era"))
                data.setEra(jo.optString("era"));
            // identities always receives a list, empty when the key is missing or not an array.
            // The same pattern is repeated below for backgrounds.
            JSONArray ja = jo.optJSONArray("identities");
            mList = new ArrayList<>();
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    mList.add(ja.optString(i));
                }
            }
            data.setIdentities(mList);
            data.setSet_audio(jo.optInt("set_audio"));
            data.setSet_backgrounds(jo.optInt("set_backgrounds"));
            ja = jo.optJSONArray("backgrounds");
            mList = new ArrayList<>();
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    mList.add(ja.optString(i));
                }
            }
            data.setBackgrounds(mList);
            // The audio entity is created only when "audio" is an object. Otherwise setAudio is
            // never called.
            JSONObject jo2 = jo.optJSONObject("audio");
            if (jo2 != null) {
                CommentAudioEntity mAudio = new CommentAudioEntity();
                mAudio.setAudioUrl(jo2.optString("audio_url"));
                mAudio.setAudioMins(jo2.optInt("audio_mins"));
                data.setAudio(mAudio);
            }
            // bottom_buttons is set only when the key holds an array. jo2 is reused here as the
            // per-element object, so it no longer refers to the audio object.
            ja = jo.optJSONArray("bottom_buttons");
            if (ja != null) {
                ArrayList<ProfileButtonEntity> mList2 = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    jo2 = ja.optJSONObject(i);
                    ProfileButtonEntity pbe = new ProfileButtonEntity();
                    pbe.setName(jo2.optString("name"));
                    pbe.setUri(jo2.optString("uri"));
                    pbe.setLive_status(jo2.optInt("live_status"));
                    mList2.add(pbe);
                }
                data.setBottom_buttons(mList2);
            }
            // The certification entity is built only when official_certification is an object. Its
            // items list and marks list are each set only when their own arrays exist. An absent
            // items array leaves the list unset rather than empty.
            if (jo.optJSONObject("official_certification") != null) {
                jo2 = jo.optJSONObject("official_certification");
                CertificationEntity ac = new CertificationEntity();
                ac.setLabel(jo2.optString("label"));
                ja = jo2.optJSONArray("items");
                ArrayList<CertificationEntity.MyItem> myList = new ArrayList<>();
                if (ja != null) {
                    for (int j = 0; j < ja.length(); j++) {
                        CertificationEntity.MyItem myItem = new CertificationEntity.MyItem();
                        // Unlike the opt calls, getJSONObject throws JSONException when an element
                        // isn't an object. That exception leaves parse through the catch below.
                        JSONObject jsonObject = ja.getJSONObject(j);
                        myItem.setIcon(jsonObject.optString("icon"));
                        myItem.setName(jsonObject.optString("name"));
                        myItem.setUri(jsonObject.optString("uri"));
                        myItem.setExp(jsonObject.optString("exp"));
                        myItem.setCredit(jsonObject.optString("credit"));
                        myItem.setLevel_name(jsonObject.optString("level_name"));
                        myItem.setNext_level_distance(jsonObject.optString("next_level_distance"));
                        myItem.setLevel_id(jsonObject.optInt("level_id"));
                        myList.add(myItem);
                    }
                    ac.setList(myList);
                }
                ja = jo2.optJSONArray("marks");
                ArrayList<CertificationEntity.Mark> markList = new ArrayList<>();
                if (ja != null) {
                    for (int j = 0; j < ja.length(); j++) {
                        // Each mark reads id and count as ints but keyword as a string. A missing
                        // id or count becomes 0.
                        JSONObject jsonObject = ja.getJSONObject(j);
                        CertificationEntity.Mark mark = new CertificationEntity.Mark();
                        mark.setId(jsonObject.optInt("id"));
                        mark.setKeyword(jsonObject.optString("keyword"));
                        mark.setCount(jsonObject.optInt("count"));
                        markList.add(mark);
                    }
                    ac.setMarks(markList);
                }
                data.setCertificationEntity(ac);
            }

            // When reward_rank is present, a RewardRankEntity is stored even if the value isn't an
            // object. In that case it keeps its defaults and gets no fans_avatar list.
            if (jo.has("reward_rank")) {
                RewardRankEntity mEntity = new RewardRankEntity();
                JSONObject rewardJo = jo.optJSONObject("reward_rank");
                if (rewardJo != null) {
                    mEntity.setReward_count(rewardJo.optInt("reward_count"));
                    mEntity.setUri(rewardJo.optString("uri"));
                    // fans_avatar always receives a non-null list once rewardJo exists, empty when
                    // the array is missing.
                    mList = new ArrayList<>();
                    ja = rewardJo.optJSONArray("fans_avatar");
                    if (ja != null) {
                        for (int i = 0; i < ja.length(); i++) {
                            mList.add(ja.optString(i));
                        }
                    }
                    mEntity.setFans_avatar(mList);
                }
                data.setRewardRankEntity(mEntity);
            }
        } catch (Throwable t) {
            // Writing throw before the call lets the compiler treat this branch as ending, so no
            // return is needed here. sneakyThrow itself always throws the original Throwable.
            throw sneakyThrow(t);
        }

        return data;
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
