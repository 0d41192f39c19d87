package com.evlarix.Interlocution.api.parser;

import org.json.JSONException;

/**
 * Base of the parsers that read one API response body into T. The older parsers add their own
 * parseXxx methods; the newer ones override parse.
 */
public abstract class BaseParser<T> {

    public T parse(String data) throws JSONException {
        return null;
    }
}
