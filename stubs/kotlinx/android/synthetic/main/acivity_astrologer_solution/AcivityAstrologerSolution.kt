// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// acivity_astrologer_solution that its importing files use, looked up by id.
package kotlinx.android.synthetic.main.acivity_astrologer_solution

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.evlarix.Interlocution.R

val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvList: TextView get() = findViewById(R.id.tvList)
