package app.dispatch

import android.view.View
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class SvgaLoadCallback(
    val view: SVGAImageView,
    val listener: GiftQueueManager
) : SVGAParser.c_2 {

    /**
     * On parse success the drawable is shown and the end callback attached, so the queue advances
     * when playback finishes.
     */
    override fun b(videoItem: SVGAVideoEntity) {
        val drawable = com.opensource.svgaplayer.d_2(videoItem, com.opensource.svgaplayer.e_2())
        view.apply {
            setImageDrawable(drawable)
            d()
            callback = SvgaViewCallback(this, listener)
        }
    }

    /**
     * On failure the view is hidden and the queue advanced, so a bad file does not stall it.
     */
    override fun a() {
        view.visibility = View.GONE
        listener.scheduleDequeue()
    }

    private class SvgaViewCallback(
        private val view: SVGAImageView,
        private val listener: GiftQueueManager
    ) : com.opensource.svgaplayer.b_2 {

        override fun b() {
            view.e(view.c)
            view.visibility = View.GONE
            listener.scheduleDequeue()
        }

        /**
         * This path hides the view but does not advance the queue. Only b() does.
         */
        override fun a() {
            view.e(view.c)
            view.visibility = View.GONE
        }
    }
}
