package app.livegift

import android.view.View
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity

/**
 * GiftQuickSendListener — onClick handler for gift sending controls.
 *
 * mode 0: unless the selected gift has id 14, shows the gift-count popup
 * anchored to the clicked view.
 *
 * other modes: sends the current gift count via [LiveGiftBottomActivity.sendGift].
 */
class GiftQuickSendListener(
    private val activity: LiveGiftBottomActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Any exception from showing the popup is swallowed, so the tap then does nothing.
                try {
                    // Gift 14 gets no count popup
                    if (activity.selectedGiftId != 14) {
                        activity.showGiftNumPopup(v)
                    }
                } catch (_: Exception) {
                }
            }
            else -> {
                // Sends the current count directly, without opening the count popup.
                activity.sendGift(activity.giftCount)
            }
        }
    }
}
