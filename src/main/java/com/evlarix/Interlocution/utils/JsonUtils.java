package com.evlarix.Interlocution.utils;

import com.google.gson.Gson;

/** JSON helpers of the ask screens. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /** The object as JSON, field names as the class declares them. */
    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
