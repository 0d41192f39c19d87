package app.ui.adapter

import android.view.View
import com.evlarix.Interlocution.entity.RecommendResp
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Row clicks of the app's adapters: kind 26 is a recommended diviner of
 * RecommendAdapter, whose link the adapter's onItemClick opens.
 */
class DispatchingClickListener(
    private val kind: Int,
    private val data: Any?,
    private val adapter: Any?,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            26 -> {
                val entity = data as RecommendResp.RecommendEntity
                val recommendAdapter = adapter as RecommendAdapter
                val uri = entity.uri
                if (!uri.isNullOrEmpty()) {
                    FirebaseAnalytics.getInstance(recommendAdapter.activity).logEvent("chat_guide_clicked", null)
                    recommendAdapter.onItemClick(uri)
                }
            }
        }
    }
}
