package com.evlarix.Interlocution.utils;

import com.evlarix.Interlocution.entity.SystemMessage;

import java.util.Comparator;

/** Newest message first. */
public class MessageComparator implements Comparator<SystemMessage> {
    @Override
    public int compare(SystemMessage a, SystemMessage b) {
        return Long.compare(b.getTime(), a.getTime());
    }
}
