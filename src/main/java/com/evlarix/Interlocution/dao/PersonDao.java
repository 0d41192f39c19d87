package com.evlarix.Interlocution.dao;

import com.evlarix.Interlocution.entity.Person;

/** The birthday people stored on this device, looked up by their local id (those CacheManager holds). */
public class PersonDao {
    private static final PersonDao INSTANCE = new PersonDao();

    public static PersonDao getInstance() {
        return INSTANCE;
    }

    public Person findById(long localId) {
        return CacheManager.getInstance().getPerson(localId);
    }
}
