package app.livegift

import android.text.TextUtils
import android.view.View
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity

/**
 * GiftCustomSendListener — onClick handler for custom amount input panels.
 *
 * mode 0: finishes the activity.
 *
 * other modes: reads the editable search input field, validates that text
 * is non-empty, then calls [LiveGiftBottomActivity.sendGift] with the entered amount.
 */
class GiftCustomSendListener(
    private val activity: LiveGiftBottomActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Mode 0 closes the screen without sending anything.
                activity.finish()
            }
            else -> {
                val text: CharSequence = activity.binding.searchInput.text
                // Blank or whitespace-only input sends nothing.
                if (!TextUtils.isEmpty(text.trim().toString())) {
                    // The trimmed text must parse as an Int. Non-numeric or out-of-range text
                    // sends nothing.
                    activity.binding.searchInput.text.trim().toString().toIntOrNull()?.let {
                        activity.sendGift(it)
                    }
                }
            }
        }
    }
}
