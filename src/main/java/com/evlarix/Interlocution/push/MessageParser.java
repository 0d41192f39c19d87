/*
 * Turns push JSON into PushMessage objects, and reads back the Gson form of one. parseMessage
 * reports any extra.event to analytics first. It then asks MessageFactory for the subclass by
 * type, copies the shared header fields and fills the extra with the parse helper matching the
 * resulting type. Dialog and work messages recurse into parseMessage for their nested messages.
 * fromJson is the reverse path for messages that WorkMessage wrote with Gson, rebuilding the same
 * subclass and extra class.
 */
package com.evlarix.Interlocution.push;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.Plugin;
import com.evlarix.Interlocution.utils.StringUtils;

import analytics.stat.core.DensityUtil;
import analytics.stat.core.model.StatEvent;
import analytics.stat.core.util.SessionHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {

    /**
     * Returns null when the text is not a JSON object, or when type 2, 3, 4, 5 or 7 has no object
     * extra: getJSONObject throws and the catch below swallows it.
     */
    public static PushMessage parseMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            //上报数据
            JSONObject event = null;
            // The event is reported before the type is handled, so it is counted even when the
            // rest of the parse fails.
            JSONObject data  = jsonObject.optJSONObject("extra");
            if (data != null){
                event = data.optJSONObject("event");
                if (event != null){
                    reportEvent(event);
                }
            }
            int type = jsonObject.optInt("type");
            PushMessage message = MessageFactory.create(type);
            message.setActivity(jsonObject.optString("activity"));
            // id is set only when its text is all digits, so "12" sets 12 while "a1" or a missing
            // id leaves 0.
            if (jsonObject.has("id") && StringUtils.isDigits(jsonObject.optString("id"))){
                message.setId(jsonObject.optInt("id"));
            }
            
            message.setOper(jsonObject.optInt("oper"));
            message.setVersion(jsonObject.optInt("ver"));
            message.setAlert(jsonObject.optInt("alert"));
            message.setMsg(jsonObject.optString("msg"));
            // The switch reads the type from the created message, not from the JSON, so an
            // unmapped type such as 9 lands in case 0 and keeps extra as raw text.
            switch (message.getType()) {
                case 1:
                    message.setExtra(parsePerson(jsonObject.getJSONObject("extra")));
                    break;
                case 0:
                    message.setExtra(jsonObject.optString("extra"));
                    break;
                case 2:
                    message.setExtra(parseUrl(jsonObject.getJSONObject("extra")));
                    break;
                case 3:
                    message.setExtra(parseDownload(jsonObject.getJSONObject("extra")));
                    break;
                case 4:
                    message.setExtra(parsePlugin(jsonObject.getJSONObject("extra")));
                    break;
                case 5:
                    message.setExtra(parseDialog(jsonObject.getJSONObject("extra")));
                    break;
                // The extra is turned back into text and parsed as a whole nested message. A
                // missing extra gives empty text, which fails to parse and leaves the nested
                // message null.
                case 6:
                    message.setExtra(parseMessage(jsonObject.optString("extra")));
                    break;
                case 7:
                    message.setExtra(parseAction(jsonObject.getJSONObject("extra")));
                    break;
                // Uri messages take their target from extra.uri; without an extra object, uri
                // stays unset.
                case 8:
                    if (data != null)
                        message.setUri(data.optString("uri"));
                    
                    break;
                default:
                    break;
            }
            return message;
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * local_id is required: getLong throws when it is missing or not a number, which makes
     * parseMessage return null. Every other field falls back to 0 or empty text.
     */
    public static Person parsePerson(JSONObject jsonObject) throws JSONException {
        Person temp = new Person();
        temp.setLocalid(jsonObject.getLong("local_id"));
        temp.setName(jsonObject.optString("name"));
        temp.setGender(jsonObject.optInt("gender"));
        temp.setPhoto(jsonObject.optString("avatar"));
        temp.setYear(jsonObject.optInt("birth_y"));
        temp.setMonth(jsonObject.optInt("birth_m"));
        temp.setDay(jsonObject.optInt("birth_d"));
        temp.setIsLunar(jsonObject.optInt("birth_is_lunar"));
        temp.setPhone(jsonObject.optString("phone_num"));
        temp.setEmail(jsonObject.optString("email"));
        temp.setNote(jsonObject.optString("note"));
        temp.setGroup_id(jsonObject.optInt("group_id"));
        temp.setRemindsetting(jsonObject.optInt("remind_setting"));
        temp.setRemindflag(jsonObject.optInt("remind_flag"));
        temp.setSUid(jsonObject.optString("suid"));
        temp.setOper(jsonObject.optInt("oper"));
        return temp;
    }

    public static Plugin parsePlugin(JSONObject jsonObject) {
        Plugin plugin = new Plugin();
        plugin.setDownloadUrl(jsonObject.optString("url"));
        plugin.setName(jsonObject.optString("name"));
        plugin.setType(jsonObject.optInt("type"));
        plugin.setDescription(jsonObject.optString("desp"));
        plugin.setChanges(jsonObject.optString("changes"));
        plugin.setPackageName(jsonObject.optString("pkgName"));
        plugin.setVersion(jsonObject.optInt("ver"));
        return plugin;
    }

    /**
     * Fields missing from the JSON become 0 or empty text, so a missing type means the path is
     * used as given.
     */
    public static DownloadInfo parseDownload(JSONObject jsonObject) {
        DownloadInfo info = new DownloadInfo();
        info.setType(jsonObject.optInt("type"));
        info.setPath(jsonObject.optString("path"));
        info.setUrl(jsonObject.optString("url"));
        return info;
    }

    /**
     * The JSON key inter feeds style; style 1 opens the in-app browser in UrlMessage.
     */
    public static UrlInfo parseUrl(JSONObject jsonObject) {
        UrlInfo url = new UrlInfo();
        url.setStyle(jsonObject.optInt("inter"));
        url.setUrl(jsonObject.optString("url"));
        return url;
    }

    /**
     * Integer, String and Long intent values are kept as they are, and nested objects and arrays
     * are stored as their JSON text. Other values, such as 1.5 or true, are dropped, matching what
     * ActionInfo.buildIntent can put into an Intent.
     */
    public static ActionInfo parseAction(JSONObject jsonObject) {
        ActionInfo info = new ActionInfo();
        info.setAction(jsonObject.optString("action"));
        info.setActivity(jsonObject.optString("activity"));
        info.setOper(jsonObject.optInt("oper"));
        info.setService(jsonObject.optString("service"));
        HashMap<String, Object> params = new HashMap<>();
        JSONObject data = jsonObject.optJSONObject("intent");
        if (data != null) {
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String temp = String.valueOf(it.next());
                Object val = data.opt(temp);
                if (val instanceof Integer) {
                    params.put(temp, val);
                } else if (val instanceof String) {
                    params.put(temp, val);
                } else if (val instanceof Long) {
                    params.put(temp, val);
                } else if (val instanceof JSONObject || val instanceof JSONArray) {
                    params.put(temp, val.toString());
                }
            }
        }
        info.setIntent(params);
        return info;
    }

    /**
     * Button actions are parsed recursively from the optString text of positiveAction and
     * negativeAction. This works whether the value is a JSON object or a string holding one. A
     * nested action that fails to parse is stored as null, and its own extra.event is reported
     * during the parse.
     */
    public static DialogInfo parseDialog(JSONObject jsonObject) {
        DialogInfo info = new DialogInfo();
        info.setTitle(jsonObject.optString("title"));
        info.setContent(jsonObject.optString("content"));
        if (jsonObject.has("positiveAction")) {
            PushMessage message = parseMessage(jsonObject
                    .optString("positiveAction"));
            info.setPositiveAction(message);
        }
        info.setPositiveName(jsonObject.optString("positiveName"));
        if (jsonObject.has("negativeAction")) {
            String parseString = jsonObject.optString("negativeAction");
            PushMessage message = parseMessage(parseString);
            info.setNegativeAction(message);
        }
        info.setNegativeName(jsonObject.optString("negativeName"));
        return info;
    }

    /**
     * Sends one analytics event built from name, category and params under the current session id.
     */
    public static void reportEvent(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return;
        jsonObject.toString();
        StatEvent event = new StatEvent();
        event.name = jsonObject.optString("name");
        event.sessionId = SessionHelper.getSessionId();
        // The default covers a missing key and the check below covers an explicit empty string, so
        // both end up as push.
        event.category = jsonObject.optString("category" , "push");
        if (StringUtils.isEmpty(event.category)){
            event.category = "push";
        }
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null){
            HashMap<String ,String> mParams = new HashMap<>();
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ){
                String temp = keys.next();
                // Values go through optString, so a number 3 is sent as "3" and a nested object as
                // its JSON text.
                mParams.put(temp , params.optString(temp));
            }
            event.params = mParams;
        }
        DensityUtil.getInstance().track(MyApplication.getInstance().getApplicationContext(),event);
    }

    /**
     * Reads back a message that Gson wrote (the payload handed to ActionWorker under "list"): the
     * message class comes from its type, and its extra gets the class the parser gives that type.
     */
    public static PushMessage fromJson(String json) {
        // Numbers in an untyped extra come back as org.json gives them (Integer, else Long, else Double).
        return new GsonBuilder().setObjectToNumberStrategy(in -> {
            // For example, 12 gives Integer 12; 3000000000 does not fit an int and gives Long; 1.5
            // falls through to Double.
            String n = in.nextString();
            try { return Integer.valueOf(n); } catch (NumberFormatException e) {
                try { return Long.valueOf(n); } catch (NumberFormatException e2) { return Double.valueOf(n); }
            }
        }).registerTypeAdapter(PushMessage.class, (JsonDeserializer<PushMessage>) (e, t, c) -> {
            JsonObject o = e.getAsJsonObject();
            // The plain Gson fills the subclass that MessageFactory picks for the type, using 0
            // when type is absent; its untyped extra is replaced just below.
            PushMessage message = new Gson().fromJson(o, MessageFactory.create(o.has("type") ? o.get("type").getAsInt() : 0).getClass());
            // Type 8 and unmapped types get no extra class, so their extra ends up null. Type 6
            // deserializes through this same adapter, so nested work messages rebuild recursively.
            Class<?> extraType = message.getType() == 0 ? String.class : message.getType() == 2 ? UrlInfo.class
                    : message.getType() == 3 ? DownloadInfo.class : message.getType() == 4 ? Plugin.class
                    : message.getType() == 5 ? DialogInfo.class : message.getType() == 6 ? PushMessage.class
                    : message.getType() == 7 ? ActionInfo.class : null;
            message.setExtra(extraType == null || !o.has("extra") ? null : c.deserialize(o.get("extra"), extraType));
            return message;
        }).create().fromJson(json, PushMessage.class);
    }
}
