/*
 * Once a sound finishes loading, plays the callStatus sound once at normal rate through the
 * fragment's pool. It then schedules LiveChannelLinkMicTask type 0 three seconds later.
 */
package com.evlarix.Interlocution.fragment

import android.media.SoundPool

class LiveSoundLoadListener(
    private val fragment: LiveChannelFragment
) : SoundPool.OnLoadCompleteListener {
    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        fragment.soundPool!!.play(fragment.callStatus, 15.0f, 15.0f, 0, 0, 1.0f)
        fragment.mainHandler.postDelayed(LiveChannelLinkMicTask(fragment, 0), 3000L)
    }
}
