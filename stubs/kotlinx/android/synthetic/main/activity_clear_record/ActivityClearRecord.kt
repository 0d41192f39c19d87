// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// activity_clear_record that its importing files use, looked up by id.
package kotlinx.android.synthetic.main.activity_clear_record

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.contentLayout: LinearLayout get() = findViewById(R.id.contentLayout)
val Activity.tvEmpty: TextView get() = findViewById(R.id.tvEmpty)
val Activity.ivClose: ImageView get() = findViewById(R.id.ivClose)
val Activity.tvConfirm: TextView get() = findViewById(R.id.tvConfirm)
