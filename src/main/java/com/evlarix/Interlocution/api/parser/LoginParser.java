/*
 * Builds a LoginResp from a login reply: if the reply wraps its payload in a data field, that
 * string is AES-decrypted and parsed again, and every later read uses the decrypted object. That
 * object then fills a UserAccountInfo, including the sns_info bindings via getSnsInfo, and a
 * Person with nickname, gender and birth details; both are attached to the response. A
 * JSONException from either parse step propagates to the caller.
 */
package com.evlarix.Interlocution.api.parser;

import android.text.TextUtils;

import com.evlarix.Interlocution.api.LoginResp;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.SnsEntity;
import com.evlarix.Interlocution.entity.UserAccountInfo;
import com.evlarix.Interlocution.utils.CryptoUtils;

import java.util.Objects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser extends JSONParser<LoginResp> {

    /**
     * Maps each element of a sns_info array to a SnsEntity in array order; parse calls it only
     * when that array is present.
     */
    public ArrayList<SnsEntity> getSnsInfo(JSONArray jsonArray) {
        JSONObject snsObj;
        ArrayList<SnsEntity> snsList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            snsObj = jsonArray.optJSONObject(i);
            SnsEntity sns = new SnsEntity();
            sns.setNickName(snsObj.optString("nickname"));
            sns.setSnsType(snsObj.optInt("sns_type"));
            sns.setSnsId(snsObj.optString("sns_id"));
            sns.setToken(snsObj.optString("token"));
            // When unionId is missing or empty the entity falls back to its sns_id, so the union
            // id is filled whenever sns_id is.
            if (!TextUtils.isEmpty(snsObj.optString("unionId"))){
                sns.setUnionId(snsObj.optString("unionId"));
            }else {
                sns.setUnionId(sns.getSnsId());
            }
            snsList.add(sns);
        }
        return snsList;
    }

    @Override
    public LoginResp parse(String data) throws JSONException {
        LoginResp response = new LoginResp();

        JSONObject obj;
        obj = new JSONObject(data);

        if (obj.has("data")) {
            String encryptStr = obj.optString("data");
            // A null decryption result fails here with a NullPointerException before any field is
            // read.
            String decryptStr = Objects.requireNonNull(CryptoUtils.aesDecrypt(encryptStr));
            obj = new JSONObject(decryptStr);
        }
        response.setIs_register(obj.optInt("is_register") == 1);

        UserAccountInfo account = new UserAccountInfo();
        account.setToken(obj.optString("tok"));
        account.setUid(obj.optInt("uid"));
        // wuid, source_promote and reward_coupon are set only when their key exists; otherwise the
        // setter is not called and the account keeps its initial value.
        if (obj.has("wuid")) {
            account.setWuid(obj.optInt("wuid"));
        }
        account.setEmailVerified(obj.optInt("email_verified"));
        account.setPhone(obj.optString("phone"));
        account.setPhoneVerified(obj.optInt("phone_verified"));
        // The google_email field is stored as the account's login value.
        account.setLogin(obj.optString("google_email"));
        account.setHasSquareInfo(obj.optInt("has_square_info"));
        account.setCityCode(obj.optInt("city_code"));
        account.setCenterBg(obj.optString("bg_img"));
        account.setNonage_notice(obj.optString("nonage_notice"));
        account.setNonage(obj.optInt("nonage"));
        if (obj.has("source_promote")) {
            account.setSource_promote(obj.optInt("source_promote"));
        }
        if (obj.has("reward_coupon")) {
            account.setReward_coupon(obj.optInt("reward_coupon"));
        }
        JSONArray jsonArray = obj.optJSONArray("sns_info");
        if (jsonArray != null) {
            account.setSnsInfo(getSnsInfo(jsonArray));
        }
        response.setAccountInfo(account);

        Person birth = new Person();
        birth.setNickName(obj.optString("nickname"));
        birth.setEmail(obj.optString("email"));
        if (obj.has("gender")) {
            birth.setGender(obj.optInt("gender"));
        } else {
            // -1 marks an unknown gender when the key is absent; a present key is read with
            // optInt, so a non-numeric value gives 0.
            birth.setGender(-1);
        }
        birth.setYear(obj.optInt("birth_y"));
        birth.setMonth(obj.optInt("birth_m"));
        birth.setDay(obj.optInt("birth_d"));
        birth.setIsLunar(obj.optInt("birth_is_lunar"));
        // phone is copied into both the account and the Person.
        birth.setPhone(obj.optString("phone"));
        birth.setPhoto(obj.optString("avatar"));
        birth.setTime(obj.optInt("birth_t"));
        birth.setAddress(obj.optString("address"));
        response.setBirth(birth);

        return response;
    }
}
