package com.evlarix.Interlocution.fragement

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evlarix.Interlocution.fragment.BaseFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The older home tabs' base (a home tab of the main screens, so the older main screen can hold them): each tab's layout holds the date header and the daily-tarot row,
 * which the tab binds here in onCreateView.
 */
open class BaseHomeFragment : com.evlarix.Interlocution.fragment.BaseHomeFragment() {
    var dateLayout: RelativeLayout? = null
    var tvDate: TextView? = null
    var tvDay: TextView? = null
    var tarotLayout: RelativeLayout? = null
    var tvTarotDate: TextView? = null
    var tvTarotName: TextView? = null
    var ivTarot: ImageView? = null

    /** The tab is shown again or asked to reload. */
    open fun refresh() {
        updateTarotView()
    }

    /** Today's date in the header and on the daily-tarot row. */
    fun updateTarotView() {
        val now = Date()
        tvDate?.text = SimpleDateFormat("MM月dd日", Locale.CHINA).format(now)
        tvDay?.text = SimpleDateFormat("EEEE", Locale.CHINA).format(now)
        tvTarotDate?.text = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now)
    }

    /** A login or a new tarot game (the older tabs' broadcasts): the tab shows its data again. */
    open fun refreshData() {
        refresh()
    }

    /** Whether the device has a connected network (the older tabs tell no network from a server error). */
    fun isNetworkConnected(): Boolean {
        val cm = context?.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
        return cm?.activeNetworkInfo?.isConnected == true
    }

    /** Whether the tab's view is made (a broadcast may come before or after). */
    fun isPageCreated(): Boolean = view != null

    /** The date header. */
    fun loadDate() = updateTarotView()

    fun showError(message: String?) {
        showToast(message)
    }
}
