/*
 * Turns a login reply, a single flat JSON object, into a LoginResp holding three parts: a
 * registration flag, a UserAccountInfo, and a Person built from the profile and birth fields.
 * parse reads every key straight off the top-level object. It calls getSnsInfo only for the nested
 * "sns_info" array. The "email" and "phone" keys are each read twice, once for the account and
 * once for the person. Missing keys mostly fall back to org.json's opt defaults of 0 or the empty
 * string.
 */
package com.evlarix.Interlocution.api.parser;

import android.text.TextUtils;

import com.evlarix.Interlocution.api.LoginResp;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.SnsEntity;
import com.evlarix.Interlocution.entity.UserAccountInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版登录解析器
 *
 */
public class NewLoginParser extends JSONParser<LoginResp> {

    @Override
    public LoginResp parse(String json) throws JSONException {
        LoginResp resp = new LoginResp();
        JSONObject jsonObject = new JSONObject(json);
        int is_register = jsonObject.optInt("is_register");
        // The flag is true only for exactly 1, so a missing key (optInt gives 0) or a value such
        // as 2 both give false.
        resp.setIs_register(is_register == 1);
        UserAccountInfo info = new UserAccountInfo();
        info.setToken(jsonObject.optString("tok"));
        info.setUid(jsonObject.optInt("uid"));
        // The has() check means setWuid is never called when the key is absent, rather than being
        // set to 0.
        if (jsonObject.has("wuid")) {
            info.setWuid(jsonObject.optInt("wuid"));
        }
        info.setEmailVerified(jsonObject.optInt("email_verified"));
        info.setPhone(jsonObject.optString("phone"));
        info.setPhoneVerified(jsonObject.optInt("phone_verified"));
        info.setLogin(jsonObject.optString("email"));
        info.setHasSquareInfo(jsonObject.optInt("has_square_info"));
        info.setCityCode(jsonObject.optInt("city_code"));
        info.setCenterBg(jsonObject.optString("bg_img"));
        info.setNonage_notice(jsonObject.optString("nonage_notice"));
        info.setNonage(jsonObject.optInt("nonage"));
        JSONArray snsArray = jsonObject.optJSONArray("sns_info");
        // When "sns_info" is absent or not an array, setSnsInfo is skipped instead of being given
        // an empty list.
        if (null != snsArray) {
            info.setSnsInfo(getSnsInfo(snsArray));
        }
        resp.setAccountInfo(info);
        Person person = new Person();
        person.setName(jsonObject.optString("name"));
        person.setEmail(jsonObject.optString("email"));
        // Gender -1 marks an absent key, which keeps it apart from a real value of 0 that optInt
        // would also return for a missing key.
        if (jsonObject.has("gender"))
            person.setGender(jsonObject.optInt("gender"));
        else
            person.setGender(-1);
        person.setYear(jsonObject.optInt("birth_y"));
        person.setMonth(jsonObject.optInt("birth_m"));
        person.setDay(jsonObject.optInt("birth_d"));
        person.setIsLunar(jsonObject.optInt("birth_is_lunar"));
        person.setPhone(jsonObject.optString("phone"));
        person.setPhoto(jsonObject.optString("avatar"));
        person.setTime(jsonObject.optInt("birth_t"));
        person.setAddress(jsonObject.optString("address"));
        resp.setBirth(person);
        return resp;
    }

    /**
     * Maps each element of the array, in order, to one SnsEntity, so an empty array gives an empty
     * list.
     */
    public ArrayList<SnsEntity> getSnsInfo(JSONArray jsonArray) {
        ArrayList<SnsEntity> entities = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            SnsEntity entity = new SnsEntity();
            entity.setNickName(object.optString("nickname"));
            entity.setSnsType(object.optInt("sns_type"));
            entity.setSnsId(object.optString("sns_id"));
            entity.setToken(object.optString("token"));
            // unionId falls back to sns_id when it is missing or empty, e.g. {"sns_id":"abc"} with
            // no "unionId" gives unionId "abc".
            if (!TextUtils.isEmpty(object.optString("unionId"))) {
                entity.setUnionId(object.optString("unionId"));
            } else {
                entity.setUnionId(entity.getSnsId());
            }
            entities.add(entity);
        }
        return entities;
    }
}
