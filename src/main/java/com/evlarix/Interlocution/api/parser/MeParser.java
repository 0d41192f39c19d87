/*
 * Turns a profile reply into a Person: parse takes the me object and hands it to the static
 * JsonToPerson, which copies identity, birth details, reminder settings, company, hometown, labels
 * and free-text fields. JsonToPerson is public and static, so it can map any person-shaped
 * JSONObject without a parser instance.
 */
package com.evlarix.Interlocution.api.parser;

import android.text.TextUtils;

import com.evlarix.Interlocution.entity.City;
import com.evlarix.Interlocution.entity.Company;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeParser extends JSONParser<Person> {
    public static Person JsonToPerson(JSONObject pObj)  {
        Person person = new Person();
        person.setUuid(pObj.optString("uuid"));
        person.setName(pObj.optString("name"));
        person.setNickName(pObj.optString("forum_nickname"));
        // Absent gender and birth_t default to -1 instead of 0, so an unknown value stays
        // distinguishable from 0.
        person.setGender(pObj.optInt("gender", -1));
        person.setPhoto(pObj.optString("avatar"));
        // Both phone slots are appended in order, even when one is an empty string.
        person.appendPhone(pObj.optString("phone1"));
        person.appendPhone(pObj.optString("phone2"));
        person.setAddress(pObj.optString("address"));
        person.setYear(pObj.optInt("birth_y"));
        person.setMonth(pObj.optInt("birth_m"));
        person.setDay(pObj.optInt("birth_d"));
        person.setTime(pObj.optInt("birth_t", -1));
        // oper is reset to 0 on every parsed Person.
        person.setOper(0);
        person.setIsLunar(pObj.optInt("birth_l"));
        person.setAstro(pObj.optString("astro"));
        person.setWishUri(pObj.optString("wishUri"));
        person.setCardUri(pObj.optString("cardUri"));
        person.setShengxiao(pObj.optString("shengxiao"));
        person.setRemindsetting(pObj.optInt("birth_remind_days"));
        person.setRemindflag(pObj.optInt("birth_remind_double"));
        person.setNote(pObj.optString("remark"));
        person.setShouxing(pObj.optString("shouXing"));
        person.setCountDays(pObj.optInt("days"));
        // A Company is always attached; its name and job are set only when the strings are not
        // blank.
        Company company =new Company();
        String name = pObj.optString("company");
        if (CommonUtils.isNotBlank(name)) {
            company.setCompanyName(name);
        }
        String job = pObj.optString("duty");
        if (CommonUtils.isNotBlank(job)) {
            company.setJob(job);
        }
        person.setCompany(company);
        // A hometown City is created only when the key exists.
        if (pObj.has("hometown_address")) {
            City city = new City();
            city.setCityName(pObj.optString("hometown_address"));
            person.setHometown(city);
        }
        if (pObj.has("label")) {
            JSONArray labelObj = pObj.optJSONArray("label");
            if (labelObj != null && labelObj.length() > 0) {
                ArrayList<String> labels = new ArrayList<>();
                for (int i = 0; i < labelObj.length(); i++) {
                    // Empty labels are skipped, so labels can be set to an empty list when every
                    // entry is empty.
                    if (!TextUtils.isEmpty(labelObj.optString(i))) {
                        labels.add(labelObj.optString(i));
                    }
                }
                person.setLabels(labels);
            }
        }
        person.setEmotion(pObj.optString("emotion_state"));
        person.setProfession(pObj.optString("profession"));
        person.setSignature(pObj.optString("signature"));

        return person;
    }
    @Override
    public Person parse(String data) throws JSONException {

        // The person data sits under the me key of the root object.
        JSONObject pObj = (new JSONObject(data)).optJSONObject("me");
        return JsonToPerson(pObj);
    }
}
