// Stand-in for PLDroidPlayer (com.qiniu:pldroid-player, not served on Maven Central; native): a player event.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
