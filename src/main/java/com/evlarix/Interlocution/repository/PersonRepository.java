package com.evlarix.Interlocution.repository;

import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.net.ApiException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The birthday people added on this device, by their local id (what CacheManager reads back). */
public class PersonRepository {
    private static final PersonRepository INSTANCE = new PersonRepository();

    private final Map<Long, Person> people = new LinkedHashMap<>();

    public static PersonRepository getInstance() {
        return INSTANCE;
    }

    public interface SaveCallback {
        void onSaved(ArrayList<String> phones);

        void onCancel();

        void onError(ApiException exception);
    }

    /** Keeps the person under its local id; the callback gets the person's phones. */
    public void addPerson(Person person, SaveCallback callback) {
        synchronized (people) {
            people.put(person.getLocalId(), person);
        }
        callback.onSaved(person.getPhones() == null ? new ArrayList<String>() : person.getPhones());
    }

    public Person find(long localId) {
        synchronized (people) {
            return people.get(localId);
        }
    }
}
