/*
 * Wraps a response as a raw content string, an optional JSONObject of params and a string map that
 * is created lazily. getJson parses the content on demand.
 */
package com.evlarix.Interlocution.api;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResp implements BirthdayResp {
    private String content;
    private JSONObject params;
    /**
     * Stays null until the first put, so getValues can return null.
     */
    private HashMap<String, String> values = null;

    public BaseResp() {
    }

    public BaseResp(String key, String value) {
        put(key, value);
    }

    public BaseResp(String content) {
        this.content = content;
    }

    /**
     * Returns null both when nothing was ever put and when the key is absent.
     */
    public String get(String key) {
        HashMap<String, String> hashMap = this.values;
        if (hashMap == null) {
            return null;
        }
        return hashMap.get(key);
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Parses again on every call, and content that is not valid JSON gives an empty object instead
     * of an exception.
     */
    public JSONObject getJson() {
        try {
            return new JSONObject(this.content);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public JSONObject getParams() {
        return this.params;
    }

    public HashMap<String, String> getValues() {
        return this.values;
    }

    public void put(String key, String value) {
        if (this.values == null) {
            this.values = new HashMap<>();
        }
        this.values.put(key, value);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
