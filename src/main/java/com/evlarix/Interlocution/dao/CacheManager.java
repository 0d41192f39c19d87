package com.evlarix.Interlocution.dao;

import com.evlarix.Interlocution.entity.Person;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The birthday people held in memory by their local id. clear, refresh and invalidate drop what is
 * held, so that the next reads go back to where the people are stored.
 */
public class CacheManager {

    public enum Operation {
        OPER_ALL
    }

    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<Long, Person> people = new LinkedHashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized Person getPerson(long localId) {
        if (!people.containsKey(localId)) {
            Person stored = com.evlarix.Interlocution.repository.PersonRepository.getInstance().find(localId);
            if (stored != null) {
                people.put(localId, stored);
            }
        }
        return people.get(localId);
    }

    public synchronized int count(Operation operation) {
        return people.size();
    }

    public synchronized void clear() {
        people.clear();
    }

    public void refresh() {
        clear();
    }

    public void invalidate() {
        clear();
    }
}
