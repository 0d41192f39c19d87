package com.evlarix.Interlocution.http;

/** The name another version of the login screens gives a {@link JsonRequestBody}. */
public class JsonRequest extends JsonRequestBody {

    public JsonRequest(String json) {
        super(json);
    }
}
