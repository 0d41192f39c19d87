/*
 * Handles a successful discount request by first passing the entity to the callback and then, when
 * both views exist, updating a tip banner. The banner shows only for a non-empty tip when the user
 * is not a consultant, and it is hidden otherwise. The tip text is converted between Chinese
 * script forms, wrapped in a custom tag and rendered as styled text. Errors and request start are
 * ignored.
 */
package app.feature

import android.app.Activity
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.api.ApiCallback
import app.text.TextConverter2
import com.evlarix.Interlocution.entity.DiscountEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.html.HtmlTextFormatter
import com.evlarix.Interlocution.utils.AppUtils

class DiscountTipCallback(
    private val activity: Activity,
    private val tipsContainer: RelativeLayout?,
    private val tipsText: TextView?,
    private val isConsultant: Boolean,
    private val callback: (entity: DiscountEntity) -> Unit
) : ApiCallback<DiscountEntity>() {

    override fun onError(e: MyException) {

    }

    override fun onStart() {

    }

    override fun onSuccess(respond: DiscountEntity) {
        val resp = respond
        // If the activity is finishing, nothing else happens, and the callback is skipped too.
        if (activity.isFinishing) return
        // The callback runs before the view checks, so it fires even when either view is null.
        callback(resp)
        // These two returns also smart-cast both views to non-null for the code below.
        tipsContainer ?: return
        tipsText ?: return
        if (!resp.tips.isNullOrEmpty() && !isConsultant) {
            tipsContainer.visibility = View.VISIBLE
            var tips: String = resp.tips!!
            if (TextUtils.isEmpty(tips)) {
                tips = ""
            } else {
                val traditional = AppUtils.isTraditionalChinese()
                // If the conversion throws or returns null, the tip keeps its original text.
                try {
                    // Mode 0 converts for traditional Chinese, mode 1 for simplified
                    TextConverter2.convert(if (traditional) 0 else 1, tips)?.let { tips = it }
                } catch (e: Exception) {
                }
            }
            tipsText.text = createSpanned("<custom>$tips</custom>")
        } else {
            tipsContainer.visibility = View.GONE
        }
        // The click listener is set in both branches. A null uri is passed on as an empty string.
        tipsContainer.setOnClickListener { AppUtils.openUri(activity, resp.uri.orEmpty()) }
    }


    // Converts the tip markup into styled text, falling back to the raw markup on failure
    private fun createSpanned(s: String): CharSequence {
        // Empty input skips parsing and returns an empty string.
        var tip: CharSequence = ""
        if (!TextUtils.isEmpty(s)) {
            try {
                // From API level N the app's formatter styles the <custom> spans, and older
                // versions use plain Html.fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tip = HtmlTextFormatter.format(s)
                } else {
                    tip = Html.fromHtml(s)
                }
            } catch (e: Exception) {
                // The fallback shows the raw markup, including the custom tags.
                tip = s
            }
        }
        return tip
    }

}
