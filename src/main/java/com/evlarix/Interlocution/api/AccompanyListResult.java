package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.AccompanyChatEntity;

import org.json.JSONObject;

import java.util.ArrayList;

/** A response with a list of diviners to chat with (its "list"), its other fields read as ApiResult's. */
public class AccompanyListResult extends ApiResult {
    private final ArrayList<AccompanyChatEntity> list = new ArrayList<>();

    public AccompanyListResult(JSONObject data) {
        super(data);
    }

    public ArrayList<AccompanyChatEntity> getList() {
        return list;
    }
}
