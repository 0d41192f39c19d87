/*
 * Parses the home configuration response into an AlertResult, filling each optional section only
 * when its key is present: notice counters, a square spec with event items, a forecast entry, an
 * alert with its actions, and a venus flag. Notice entries are applied through reflection, so each
 * key in the response must match a setter pair on Notice. Sections whose key is absent are left
 * unset on the result.
 */
package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.AlertResult;
import com.evlarix.Interlocution.api.SquareSpec;
import com.evlarix.Interlocution.entity.Alart;
import com.evlarix.Interlocution.entity.EventEntity;
import com.evlarix.Interlocution.entity.HomeLuckEntity;
import com.evlarix.Interlocution.entity.Notice;
import com.evlarix.Interlocution.entity.ShopAction;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeConfigParser extends BaseParser<AlertResult> {

    public AlertResult parseHomeConfig(String data) throws JSONException {
        JSONObject response = new JSONObject(data);
        AlertResult alertResult = new AlertResult();
        // enableGeo defaults to 1, so a missing key enables geo; only other explicit values
        // disable it.
        int enableGeo = response.optInt("enableGeo", 1);
        alertResult.setEnableGeo(enableGeo == 1);
        if (response.has("notice")) {
            JSONArray obj = response.optJSONArray("notice");
            Notice notice = new Notice();
            if (obj != null) {
                for (int i = 0, len = obj.length(); i < len; ++i) {
                    // getJSONObject, unlike the opt calls, throws JSONException for a non-object
                    // entry, which aborts the whole parse.
                    JSONObject jsonObject = obj.getJSONObject(i);
                    String key = jsonObject.optString("key");
                    int dot = jsonObject.optInt("dot");
                    int count = jsonObject.optInt("count");
                    // A key with no matching setters is only logged by applyNotice, so unknown
                    // notice keys are skipped without failing the parse.
                    applyNotice(notice, key, dot, count);
                }
            }
            alertResult.setNotice(notice);
        }
        if (response.has("squarespec")) {
            SquareSpec squareSpec = new SquareSpec();
            JSONObject spec = response.optJSONObject("squarespec");
            squareSpec.setPriority(spec.optInt("priority"));
            squareSpec.setTitle(spec.optString("title"));
            squareSpec.setSubtitle(spec.optString("subtitle"));
            JSONArray items = spec.optJSONArray("items");
            if (items != null) {
                ArrayList<EventEntity> item = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    EventEntity entity = new EventEntity();
                    JSONObject jsObj = items.optJSONObject(i);
                    JSONObject contentObj = jsObj.optJSONObject("content");
                    if (contentObj != null) {
                        entity.setContent(contentObj.optString("h1"));
                        entity.setPic(contentObj.optString("pic"));
                    }
                    entity.setUri(jsObj.optString("uri"));
                    item.add(entity);
                }
                squareSpec.setItems(item);
            }
            alertResult.setSquareSpec(squareSpec);
        }
        if (response.has("forcast")) {
            JSONObject fortune = response.optJSONObject("forcast");
            HomeLuckEntity entity = new HomeLuckEntity();
            // The num field is read from the subtitle key as an int, so a non-numeric subtitle
            // gives 0.
            entity.setNum(fortune.optInt("subtitle"));
            entity.setTitle(fortune.optString("title"));
            entity.setPriority(fortune.optInt("priority"));
            entity.setUri(fortune.optString("uri"));
            alertResult.setForecast(entity);
        }
        if (response.has("alert")) {
            JSONObject alertObj = response.optJSONObject("alert");
            Alart alart = new Alart();
            alart.setDesciption(alertObj.optString("description"));
            alart.setTitle(alertObj.optString("title"));
            JSONArray array = alertObj.optJSONArray("action");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    ShopAction action = new ShopAction();
                    action.setUrl(obj.optString("uri"));
                    action.setTabName(obj.optString("label"));
                    // The first action becomes the positive one; every later action overwrites the
                    // negative one, so with three actions the third wins.
                    if (i == 0) {
                        alart.setPositiveAction(action);
                    } else {
                        alart.setNegtiveAction(action);
                    }
                }
            }
            alertResult.setAlert(alart);
        }
        if (response.has("is_venus")) {
            // is_venus is read only when present, and falls back to 1 if its value is not numeric.
            alertResult.setVenus(response.optInt("is_venus", 1));
        }
        return alertResult;
    }

    /**
     * Upper-cases only the first character and needs at least one, since substring(0, 1) throws on
     * an empty string.
     */
    private static String capitalize(String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    // Calls set<Key>Dot and set<Key>Count on the notice by reflection
    private void applyNotice(Notice notice, String key, int dot, int count) {
        Class<? extends Notice> noticeClass = notice.getClass();
        try {
            // For key "message" this calls setMessageDot and then setMessageCount.
            // getDeclaredMethod finds only methods declared on Notice's runtime class itself, not
            // inherited ones. If the Dot setter is missing, the Count setter is skipped too.
            noticeClass.getDeclaredMethod("set" + capitalize(key) + "Dot", int.class).invoke(notice, dot);
            noticeClass.getDeclaredMethod("set" + capitalize(key) + "Count", int.class).invoke(notice, count);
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
}
