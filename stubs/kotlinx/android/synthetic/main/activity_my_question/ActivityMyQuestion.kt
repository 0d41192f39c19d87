// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// activity_my_question that its importing files use, looked up by id.
package kotlinx.android.synthetic.main.activity_my_question

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.Interlocution.R

val Activity.listQuestion: IRecyclerView get() = findViewById(R.id.listQuestion)
val Activity.tvAsk: TextView get() = findViewById(R.id.tvAsk)
val Activity.emptyLayout: RelativeLayout get() = findViewById(R.id.emptyLayout)
