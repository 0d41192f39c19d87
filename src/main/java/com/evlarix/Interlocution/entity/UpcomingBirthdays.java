package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** The people with a birthday coming soon, as the birthday card shows them. */
public class UpcomingBirthdays implements Serializable {
    private ArrayList<Person> persons = new ArrayList<>();

    public ArrayList<Person> getPersons() {
        return persons;
    }

    public void setPersons(ArrayList<Person> persons) {
        this.persons = persons;
    }
}
