package app.livegift

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity

/**
 * GiftAmountClickListener — onClick handler for gift amount selection panels.
 *
 * Reads view id to determine which gift amount was tapped, then calls
 * [LiveGiftBottomActivity.sendGift] with the corresponding amount.
 *
 * mode 0: handles predefined amount buttons and custom panel shortcut.
 * mode 1: simple dismiss-popup listener.
 * other modes: calls [LiveGiftBottomActivity.openPage] with the custom-page label.
 */
class GiftAmountClickListener(
    private val activity: LiveGiftBottomActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                when (view.id) {
                    R.id.ll_100 -> activity.sendGift(100)
                    R.id.ll_10 -> activity.sendGift(10)
                    R.id.ll_66 -> activity.sendGift(66)
                    R.id.ll_1 -> activity.sendGift(1)
                    R.id.ll_1000 -> activity.sendGift(1000)
                    // This id switches to the first panel and opens the keyboard instead of
                    // sending a gift.
                    R.id.tv_custom -> {
                        activity.binding.secondPanel.visibility = View.GONE
                        activity.binding.firstPanel.visibility = View.VISIBLE
                        // Focus is requested first because the input method only shows for a
                        // focused view.
                        activity.binding.searchInput.requestFocus()
                        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager
                        imm.showSoftInput(
                            activity.binding.searchInput,
                            InputMethodManager.SHOW_IMPLICIT
                        )
                    }
                }
                // Runs for every id, including unmatched ones, so each mode 0 tap closes the
                // popup. popupWindow must be set before such a tap.
                if (activity.popupWindow?.isShowing!!) {
                    activity.popupWindow?.dismiss()
                }
            }
            1 -> {
                val popup = activity.popupWindow
                // Unlike mode 0, this mode tolerates a null popup.
                if (popup != null && popup.isShowing) {
                    popup.dismiss()
                }
            }
            else -> {
                // Any mode other than 0 or 1 opens the page with this fixed label.
                activity.openPage("\u53bb\u81ea\u5b9a\u4e49\u9875\u9762")
            }
        }
    }
}
