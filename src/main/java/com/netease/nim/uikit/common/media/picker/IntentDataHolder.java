/*
 * Holds objects in a static map under a random long key and puts only that key into the intent
 * extra; retrieve reads the key back with getSerializableExtra and looks the object up again.
 * Entries are held through SoftReference, so the garbage collector may clear them and a lookup
 * then yields null. A second map from creation time to key lets tidyData, which runs on each save,
 * drop entries older than one minute and then the oldest ones until fewer than five remain. Both
 * maps are static and shared by the whole process.
 */
package com.netease.nim.uikit.common.media.picker;

import android.content.Intent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 暂存数据，intent 中只传递数据的 key
 */
public class IntentDataHolder {

    private static Map<Long, SoftReference<Object>> data = new HashMap<>();

    /**
     * Maps each entry's creation time in milliseconds to its key, so tidyData can find old and
     * surplus entries.
     */
    private static Map<Long, Long> idMaps = new HashMap<>();

    private static int MAX_KEY_COUNT = 5;
    private static long MAX_ALIVE_TIME = 1 * 60 * 1000;

    public static void putExtra(Intent i, String key, Object data) {
        Long stamp = new Random().nextLong();
        save(stamp, data);
        i.putExtra(key, stamp);
    }

    public static Object retrieve(Intent i, String key) {
        // Returns null when the stamp read from the extra has no stored entry.
        Long stamp = (Long) i.getSerializableExtra(key);
        if (IntentDataHolder.hasKey(stamp)) {
            return retrieve(stamp);
        }
        return null;
    }

    public static void save(Long id, Object _data) {
        tidyData();

        data.put(id, new SoftReference<Object>(_data));
        idMaps.put(System.currentTimeMillis(), id);
    }

    public static boolean hasKey(Long id) {
        return data.containsKey(id);
    }


    private static Object retrieve(Long key) {
        SoftReference<Object> sr = data.get(key);
        if (null != sr) {
            idMaps.remove(key);
            // The referent may already be null if the garbage collector cleared the soft
            // reference.
            return sr.get();
        }
        return null;
    }

    private static void tidyData() {//清理过期和过多的数据
        List<Long> keys = new ArrayList<>();
        for (Iterator<Long> it = idMaps.keySet().iterator(); it.hasNext(); ) {
            Long createTime = it.next();
            // Example: at 100000 ms an entry made at 39999 is dropped, since 100000 - 60000 =
            // 40000 > 39999.
            if (System.currentTimeMillis() - MAX_ALIVE_TIME > createTime) {//超过60s的全部删除
                data.remove(idMaps.get(createTime));
                it.remove();
            } else {
                keys.add(createTime);
            }
        }

        if (keys.size() >= MAX_KEY_COUNT) {
            Collections.sort(keys, new Comparator<Long>() {
                @Override
                public int compare(Long lhs, Long rhs) {
                    if (lhs > rhs) {
                        return 1;
                    } else if (lhs == rhs) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

            // Removes the oldest times until fewer than five remain: with five live entries one
            // goes, leaving four before save adds the new one.
            for (Iterator<Long> it = keys.iterator(); keys.size() >= MAX_KEY_COUNT; ) {
                Long id = it.next();
                data.remove(idMaps.get(id));
                idMaps.remove(id);
                it.remove();
            }
        }
    }
}
