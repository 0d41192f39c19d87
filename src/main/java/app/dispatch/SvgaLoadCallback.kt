/*
 * Plays a parsed SVGA animation on the given view and keeps GiftQueueManager's queue moving. A
 * successful parse installs and starts a drawable, then attaches SvgaViewCallback. A parse error
 * hides the view and calls scheduleDequeue, as finished playback does, so one failing item does
 * not block the items queued after it.
 */
package app.dispatch

import android.view.View
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class SvgaLoadCallback(
    val view: SVGAImageView,
    val listener: GiftQueueManager
) : SVGAParser.ParseCompletion {

    override fun onComplete(videoItem: SVGAVideoEntity) {
        val drawable = SVGADrawable(videoItem, SVGADynamicEntity())
        view.apply {
            setImageDrawable(drawable)
            startAnimation()
            // The callback is attached right after playback starts, and from then on it decides
            // when the queue advances.
            callback = SvgaViewCallback(this, listener)
        }
    }

    override fun onError() {
        view.visibility = View.GONE
        // Advancing here too keeps a parse failure from stalling the queue.
        listener.scheduleDequeue()
    }

    private class SvgaViewCallback(
        private val view: SVGAImageView,
        private val listener: GiftQueueManager
    ) : SVGACallback {

        override fun onFinished() {
            // Stops with the view's own clearsAfterStop setting before hiding the view and
            // advancing the queue.
            view.stopAnimation(view.clearsAfterStop)
            view.visibility = View.GONE
            listener.scheduleDequeue()
        }

        /**
         * This path hides the view but does not advance the queue. Only onFinished() does.
         */
        override fun onPause() {
            view.stopAnimation(view.clearsAfterStop)
            view.visibility = View.GONE
        }

        override fun onRepeat() {}

        override fun onStep(frame: Int, percentage: Double) {}
    }
}
