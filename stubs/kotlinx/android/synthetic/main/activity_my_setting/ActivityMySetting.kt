// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// activity_my_setting that its importing files use, looked up by id.
package kotlinx.android.synthetic.main.activity_my_setting

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evlarix.Interlocution.R

val Activity.tvVersion: TextView get() = findViewById(R.id.tvVersion)
val Activity.userSetting: LinearLayout get() = findViewById(R.id.userSetting)
val Activity.remindSetting: LinearLayout get() = findViewById(R.id.remindSetting)
val Activity.payPsdSetting: LinearLayout get() = findViewById(R.id.payPsdSetting)
val Activity.clearLayout: LinearLayout get() = findViewById(R.id.clearLayout)
val Activity.feedback: LinearLayout get() = findViewById(R.id.feedback)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.agreement: LinearLayout get() = findViewById(R.id.agreement)
val Activity.network: LinearLayout get() = findViewById(R.id.network)
