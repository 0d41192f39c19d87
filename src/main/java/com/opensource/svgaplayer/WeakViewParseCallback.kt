/*
 * Passes a parsed video to an SVGAImageView held only weakly, posting setVideoItem on the view;
 * errors are ignored, and so is a view that has already been collected.
 */
package com.opensource.svgaplayer

import java.lang.ref.WeakReference

class WeakViewParseCallback(private val viewRef: WeakReference<SVGAImageView>) : SVGAParser.ParseCompletion {
    override fun onError() {
    }

    override fun onComplete(videoItem: SVGAVideoEntity) {
        (viewRef.get() ?: return).apply {
            post { setVideoItem(videoItem) }
        }
    }
}
