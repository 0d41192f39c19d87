package com.evlarix.Interlocution.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A response body read as JSON (decrypted first when the protocol sent it as "data"). Built from a
 * plain string too (the app posts these as events): then the string is the value, and the JSON is
 * the string parsed when it is JSON, else empty.
 */
public class ApiResponse {
    private final String value;
    private final JSONObject data;

    public ApiResponse(String value) {
        this.value = value;
        JSONObject json;
        try {
            json = new JSONObject(value);
        } catch (JSONException | NullPointerException e) {
            json = new JSONObject();
        }
        this.data = json;
    }

    public ApiResponse(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
        this.value = this.data.toString();
    }

    /** The string this was built from (for an event, its name). */
    public String getValue() {
        return value;
    }

    /** A field as text; "" when it is missing. */
    public String getString(String key) {
        return data.optString(key);
    }

    public String getValue(String key) {
        return data.optString(key);
    }

    /** A field as text, as the older screens read it; "" when it is missing. */
    public String get(String key) {
        return data.optString(key);
    }

    /** The response body as text (the JSON the fields are read from). */
    public String getBody() {
        return data.toString();
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getJson() {
        return data;
    }

    /** A field as text, under the older evaluate screen's name; "" when it is missing. */
    public String getField(String key) {
        return data.optString(key);
    }

    /** The answer's "status" field as text; "" when it is missing. */
    public String getStatus() {
        return data.optString("status");
    }

    /** The response body as JSON, under the ask screen's name. */
    public JSONObject getJsonObject() {
        return data;
    }

    public void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public String toString() {
        return data.toString();
    }

    /** An event's name (the string it was built from), as the older main screen reads it. */
    public String getKey() {
        return value;
    }
}
