// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// activity_astro_solution that its importing files use, looked up by id.
package kotlinx.android.synthetic.main.activity_astro_solution

import android.app.Activity
import android.widget.ImageView
import com.evlarix.Interlocution.R

val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
