// Stand-in for PLDroidPlayer (com.qiniu:pldroid-player, not served on Maven Central; native): a player;
// its options are kept.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> values = new HashMap<>();

    public void setInteger(String key, int value) { values.put(key, value); }
}
