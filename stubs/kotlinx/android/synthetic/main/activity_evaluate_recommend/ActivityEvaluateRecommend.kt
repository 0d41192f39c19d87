// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// activity_evaluate_recommend that its importing files use, looked up by id.
package kotlinx.android.synthetic.main.activity_evaluate_recommend

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R

val Activity.ivClose: ImageView get() = findViewById(R.id.ivClose)
val Activity.tvChange: TextView get() = findViewById(R.id.tvChange)
val Activity.tvEvaluateRecommend: TextView get() = findViewById(R.id.tvEvaluateRecommend)
val Activity.tvEverybodyWatch: TextView get() = findViewById(R.id.tvEverybodyWatch)
val Activity.listEvaluateRecommend: RecyclerView get() = findViewById(R.id.listEvaluateRecommend)
val Activity.listEvaluateLive: RecyclerView get() = findViewById(R.id.listEvaluateLive)
