/*
 * Opens WebBrowserActivity with the span's url passed as the "url" extra when the span is clicked.
 */
package app.text.span

import android.content.Context
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.evlarix.Interlocution.activity.WebBrowserActivity

class LinkSpan : ClickableSpan() {

    /**
     * Both url and context must be set before a click; reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var url: String

    lateinit var context: Context

    override fun onClick(widget: View) {
        // An empty url makes the click do nothing.
        if (url.isEmpty()) return

        val intent = Intent(context, WebBrowserActivity::class.java)
        intent.putExtra("url", url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        context.startActivity(intent)
    }

}
