/*
 * Parses the app-start JSON reply into an AppStartResp, filling each part only when its key is
 * present. Those parts are a geo switch, notice badges, a square event block, a home fortune card,
 * an alert dialog with actions, and an is_venus value. Notice entries are applied through
 * reflection. setInfo turns each entry's "key" into setter names and calls them on one shared
 * Notice. Every other section is mapped field by field into its own entity and then attached to
 * the response.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.AppStartResp;
import com.evlarix.Interlocution.entity.EventResp;
import com.evlarix.Interlocution.entity.Alart;
import com.evlarix.Interlocution.entity.EventEntity;
import com.evlarix.Interlocution.entity.HomeLuckEntity;
import com.evlarix.Interlocution.entity.Notice;
import com.evlarix.Interlocution.entity.ShopAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeParser extends JSONParser<AppStartResp> {
    /**
     * Upper-cases only the first character, e.g. "msg" becomes "Msg". An empty key makes
     * substring(0, 1) throw StringIndexOutOfBoundsException, which setInfo does not catch.
     */
    private static String initStr(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * For key "msg" this calls setMsgDot(dot) and then setMsgCount(count). getDeclaredMethod finds
     * only methods declared on the runtime class itself. If the Dot setter is missing, the
     * exception is printed and the Count setter is not tried. An unknown key therefore leaves the
     * Notice unchanged instead of failing the parse.
     */
    private void setInfo(Notice notice, String key, int dot, int count) {
        Class<? extends Notice> class1 = notice.getClass();
        try {
            Method method1 = class1.getDeclaredMethod("set" + initStr(key) + "Dot", int.class);
            method1.invoke(notice, dot);
            Method method2 = class1.getDeclaredMethod("set" + initStr(key)
                    + "Count", int.class);
            method2.invoke(notice, count);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public AppStartResp parse(String json) throws JSONException {
        JSONObject json1 = new JSONObject(json);
        AppStartResp appStartResponse = new AppStartResp();
        // Geo is enabled by default: a missing "enableGeo" gives 1, so the result is true.
        appStartResponse.setEnableGeo(json1.optInt("enableGeo", 1) == 1);
        // A Notice is attached whenever the key exists, even if its value is not an array, in
        // which case it stays empty.
        if (json1.has("notice")) {
            JSONArray array = json1.optJSONArray("notice");
            Notice notice = new Notice();
            if (array != null) {
                int length = array.length();
                for (int j = 0; j < length; j++) {
                    // Unlike the opt calls elsewhere, getJSONObject throws JSONException for a
                    // non-object element, and that exception ends the whole parse.
                    JSONObject json2 = array.getJSONObject(j);
                    String key = json2.optString("key");
                    setInfo(notice, key, json2.optInt("dot"),
                            json2.optInt("count"));
                }
            }
            appStartResponse.setNotice(notice);
        }

        if (json1.optJSONObject("squarespec") != null) {
            EventResp eventResp = new EventResp();
            JSONObject jsonObject = json1.optJSONObject("squarespec");
            eventResp.setPriority(jsonObject.optInt("priority"));
            eventResp.setTitle(jsonObject.optString("title"));
            eventResp.setSubTitle(jsonObject.optString("subtitle"));
            JSONArray array = jsonObject.optJSONArray("items");
            if (array != null) {
                ArrayList<EventEntity> entities = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    EventEntity event = new EventEntity();
                    JSONObject eventObject = array.optJSONObject(i);
                    JSONObject contentObject = eventObject.optJSONObject("content");
                    // The "content" object is optional, so its fields stay unset when it is
                    // absent, while "uri" is read for every item.
                    if (contentObject != null) {
                        event.setContent(contentObject.optString("h1"));
                        event.setPic(contentObject.optString("pic"));
                    }
                    event.setUri(eventObject.optString("uri"));
                    entities.add(event);
                }
                eventResp.setItems(entities);
            }
            appStartResponse.setEvent(eventResp);
        }
        //首页运势
        if (json1.has("forcast")) {
            JSONObject jsonObject = json1.optJSONObject("forcast");
            HomeLuckEntity luckEntity = new HomeLuckEntity();
            // The numeric value is taken from "subtitle" through optInt, which gives 0 when it is
            // missing or not a number.
            luckEntity.setNum(jsonObject.optInt("subtitle"));
            luckEntity.setTitle(jsonObject.optString("title"));
            luckEntity.setPriority(jsonObject.optInt("priority"));
            luckEntity.setUri(jsonObject.optString("uri"));
            appStartResponse.setLucky(luckEntity);
        }
        if (json1.optJSONObject("alert") != null) {
            JSONObject alart = json1.optJSONObject("alert");
            Alart alartEntity = new Alart();
            alartEntity.setDesciption(alart.optString("description"));
            alartEntity.setTitle(alart.optString("title"));
            JSONArray array = alart.optJSONArray("action");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject actionObj = array.optJSONObject(i);
                    if (actionObj == null) {
                        continue;
                    }
                    ShopAction action = new ShopAction();
                    action.setUrl(actionObj.optString("uri"));
                    action.setTabName(actionObj.optString("label"));
                    // Position decides the role: index 0 becomes the positive action, and each
                    // later index overwrites the negative one. With three actions, the third is
                    // the one kept. Because a skipped non-object entry still uses up its index, a
                    // bad first entry leaves no positive action.
                    if (i == 0) {
                        alartEntity.setPositiveAction(action);
                    } else {
                        alartEntity.setNegtiveAction(action);
                    }
                }
            }
            appStartResponse.setAlart(alartEntity);
        }
        // setIsVenus runs only when the key exists; the default of 1 applies only when the value
        // is present but not numeric.
        if(json1.has("is_venus")) {
            appStartResponse.setIsVenus(json1.optInt("is_venus", 1));
        }
        return appStartResponse;
    }
}
