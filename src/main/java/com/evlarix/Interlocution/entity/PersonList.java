package com.evlarix.Interlocution.entity;

import java.util.ArrayList;

/** Persons the server answered with (ApiClient.fetchPersons): each with its local id and the server's id. */
public class PersonList {
    private final ArrayList<Person> persons = new ArrayList<>();

    public PersonList(org.json.JSONObject json) {
        org.json.JSONArray items = json.optJSONArray("persons");
        for (int i = 0; items != null && i < items.length(); i++) {
            org.json.JSONObject item = items.optJSONObject(i);
            Person p = new Person();
            p.setLocalid(item.optLong("id"));
            p.setRemoteId(item.optString("remote_id"));
            persons.add(p);
        }
    }

    public ArrayList<Person> getPersons() {
        return persons;
    }
}
