package databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * The settings hub (activity_my_setting): its rows, the back button and the version line.
 */
class MySettingBinding(
    val rootView: LinearLayout,
    val agreement: LinearLayout,
    val clearLayout: LinearLayout,
    val feedback: LinearLayout,
    val ivBack: ImageView,
    val network: LinearLayout,
    val remindSetting: LinearLayout,
    val tvVersion: TextView,
    val userSetting: LinearLayout
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
