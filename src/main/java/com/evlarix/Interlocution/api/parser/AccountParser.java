/*
 * Turns an account response JSON object into an AccountResult with three parts: a registration
 * flag, a UserAccountInfo holding the token, ids, verification flags and linked social accounts,
 * and a Person holding profile and birth fields. parseAccount reads the whole object in one pass
 * and hands the sns_info array to parseSnsList. Missing keys fall back to the org.json defaults, 0
 * for numbers and an empty string for text, except where noted below.
 */
package com.evlarix.Interlocution.api.parser;

import android.text.TextUtils;

import com.evlarix.Interlocution.api.AccountResult;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.SnsEntity;
import com.evlarix.Interlocution.entity.UserAccountInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountParser extends BaseParser<AccountResult> {

    public AccountResult parseAccount(String data) throws JSONException {
        AccountResult accountResult = new AccountResult();

        JSONObject response = new JSONObject(data);
        int is_register = response.optInt("is_register");
        // Only the exact value 1 counts as registered; a missing key reads as 0 and gives false.
        accountResult.setRegistered(is_register == 1);

        UserAccountInfo aInfo = new UserAccountInfo();
        aInfo.setToken(response.optString("tok"));
        aInfo.setUid(response.optInt("uid"));
        // wuid is set only when the key exists, so an absent key leaves the UserAccountInfo
        // default instead of forcing 0.
        if (response.has("wuid")) {
            aInfo.setWuid(response.optInt("wuid"));
        }

        aInfo.setEmailVerified(response.optInt("email_verified"));
        aInfo.setPhone(response.optString("phone"));
        aInfo.setPhoneVerified(response.optInt("phone_verified"));
        // The email field feeds both the account login here and the Person email below, just as
        // phone is copied into both objects.
        aInfo.setLogin(response.optString("email"));
        aInfo.setHasSquareInfo(response.optInt("has_square_info"));
        aInfo.setCityCode(response.optInt("city_code"));
        aInfo.setCenterBg(response.optString("bg_img"));
        aInfo.setNonage_notice(response.optString("nonage_notice"));
        aInfo.setNonage(response.optInt("nonage"));
        JSONArray snsAry = response.optJSONArray("sns_info");
        if (snsAry != null) {
            ArrayList<SnsEntity> snsEntities = parseSnsList(snsAry);
            aInfo.setSnsInfo(snsEntities);
        }
        accountResult.setAccountInfo(aInfo);
        Person person = new Person();
        person.setName(response.optString("name"));
        person.setEmail(response.optString("email"));
        // Gender -1 marks an absent key, keeping it apart from a sent value of 0.
        if (response.has("gender")) {
            person.setGender(response.optInt("gender"));
        } else {
            person.setGender(-1);
        }
        person.setYear(response.optInt("birth_y"));
        person.setMonth(response.optInt("birth_m"));
        person.setDay(response.optInt("birth_d"));
        person.setIsLunar(response.optInt("birth_is_lunar"));
        person.setPhone(response.optString("phone"));
        person.setPhoto(response.optString("avatar"));
        person.setTime(response.optInt("birth_t"));
        person.setAddress(response.optString("address"));
        accountResult.setPerson(person);
        return accountResult;
    }

    /**
     * Builds one SnsEntity per array element, in array order.
     */
    public ArrayList<SnsEntity> parseSnsList(JSONArray data) {
        ArrayList<SnsEntity> snsEntities = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject snsObj = data.optJSONObject(i);
            SnsEntity snsEntity = new SnsEntity();
            snsEntity.setNickName(snsObj.optString("nickname"));
            snsEntity.setSnsType(snsObj.optInt("sns_type"));
            snsEntity.setSnsId(snsObj.optString("sns_id"));
            snsEntity.setToken(snsObj.optString("token"));
            // An empty or missing unionId falls back to sns_id, so for {"sns_id":"abc"} the union
            // id becomes "abc".
            if (!TextUtils.isEmpty(snsObj.optString("unionId"))) {
                snsEntity.setUnionId(snsObj.optString("unionId"));
            } else {
                snsEntity.setUnionId(snsEntity.getSnsId());
            }

            snsEntities.add(snsEntity);
        }
        return snsEntities;
    }
}
