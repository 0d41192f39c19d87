// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// activity_chat_recommend that its importing files use, looked up by id.
package kotlinx.android.synthetic.main.activity_chat_recommend

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R

val Activity.rcy_recom: RecyclerView get() = findViewById(R.id.rcy_recom)
val Activity.rcy_live: RecyclerView get() = findViewById(R.id.rcy_live)
val Activity.iv_closes: ImageView get() = findViewById(R.id.iv_closes)
val Activity.tv_change: TextView get() = findViewById(R.id.tv_change)
