// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// activity_fans_contribution_list that its importing files use, looked up by id.
package kotlinx.android.synthetic.main.activity_fans_contribution_list

import android.app.Activity
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.view.SegmentTabLayout

val Activity.stl: SegmentTabLayout get() = findViewById(R.id.stl)
val Activity.tv_hint: TextView get() = findViewById(R.id.tv_hint)
val Activity.tv_nothing: TextView get() = findViewById(R.id.tv_nothing)
val Activity.mlv: ListView get() = findViewById(R.id.mlv)
val Activity.tv_rank: TextView get() = findViewById(R.id.tv_rank)
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)
