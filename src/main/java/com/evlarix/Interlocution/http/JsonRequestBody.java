package com.evlarix.Interlocution.http;

/** A JSON request body as the older API calls take it: the JSON text, sent as application/json. */
public class JsonRequestBody {
    private final String json;

    public JsonRequestBody(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
