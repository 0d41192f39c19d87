// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// activity_user_setting that its importing files use, looked up by id.
package kotlinx.android.synthetic.main.activity_user_setting

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.evlarix.Interlocution.R

val Activity.tvPhone: TextView get() = findViewById(R.id.tvPhone)
val Activity.btnExchangePhone: TextView get() = findViewById(R.id.btnExchangePhone)
val Activity.tvFB: TextView get() = findViewById(R.id.tvFB)
val Activity.btnBindFB: TextView get() = findViewById(R.id.btnBindFB)
val Activity.uid: TextView get() = findViewById(R.id.uid)
val Activity.zhuxiao: TextView get() = findViewById(R.id.zhuxiao)
val Activity.btnLogOut: TextView get() = findViewById(R.id.btnLogOut)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
