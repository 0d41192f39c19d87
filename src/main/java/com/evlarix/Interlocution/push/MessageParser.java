package com.evlarix.Interlocution.push;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.Plugin;
import com.evlarix.Interlocution.utils.StringUtils;

import analytics.stat.core.DensityUtil;
import analytics.stat.core.model.StatEvent;
import analytics.stat.core.util.SessionHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {

    public static PushMessage parseMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            //上报数据
            JSONObject event = null;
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
            if (jsonObject.has("id") && StringUtils.isDigits(jsonObject.optString("id"))){
                message.setId(jsonObject.optInt("id"));
            }
            
            message.setOper(jsonObject.optInt("oper"));
            message.setVersion(jsonObject.optInt("ver"));
            message.setAlert(jsonObject.optInt("alert"));
            message.setMsg(jsonObject.optString("msg"));
            switch (message.getType()) {
                case 1:
                    message.setExtra(parsePerson(jsonObject.getJSONObject("extra")));
                    break;
                case 0:
                    message.setExtra(jsonObject.optString("extra"));
                    break;
                case 2:
                    message.setExtra(parseUrl(jsonObject.optJSONObject("extra")));
                    break;
                case 3:
                    message.setExtra(parseDownload(jsonObject.optJSONObject("extra")));
                    break;
                case 4:
                    message.setExtra(parsePlugin(jsonObject.optJSONObject("extra")));
                    break;
                case 5:
                    message.setExtra(parseDialog(jsonObject.optJSONObject("extra")));
                    break;
                case 6:
                    message.setExtra(parseMessage(jsonObject.optString("extra")));
                    break;
                case 7:
                    message.setExtra(parseAction(jsonObject.optJSONObject("extra")));
                    break;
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

    public static DownloadInfo parseDownload(JSONObject jsonObject) {
        DownloadInfo info = new DownloadInfo();
        info.setType(jsonObject.optInt("type"));
        info.setPath(jsonObject.optString("path"));
        info.setUrl(jsonObject.optString("url"));
        return info;
    }

    public static UrlInfo parseUrl(JSONObject jsonObject) {
        UrlInfo url = new UrlInfo();
        url.setStyle(jsonObject.optInt("inter"));
        url.setUrl(jsonObject.optString("url"));
        return url;
    }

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

    public static void reportEvent(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return;
        jsonObject.toString();
        StatEvent event = new StatEvent();
        event.name = jsonObject.optString("name");
        event.sessionId = SessionHelper.getSessionId();
        event.category = jsonObject.optString("category" , "push");
        if (StringUtils.isEmpty(event.category)){
            event.category = "push";
        }
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null){
            HashMap<String ,String> mParams = new HashMap<>();
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ){
                String temp = keys.next();
                mParams.put(temp , (String) params.get(temp));
            }
            event.params = mParams;
        }
        DensityUtil.getInstance().track(MyApplication.getInstance().getApplicationContext(),event);
    }
}
