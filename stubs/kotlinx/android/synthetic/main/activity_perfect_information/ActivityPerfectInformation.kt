// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// activity_perfect_information that its importing files use, looked up by id.
package kotlinx.android.synthetic.main.activity_perfect_information

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.evlarix.Interlocution.R

val Activity.et_name: EditText get() = findViewById(R.id.et_name)
val Activity.rg: RadioGroup get() = findViewById(R.id.rg)
val Activity.tv_date: TextView get() = findViewById(R.id.tv_date)
val Activity.iv_calendar: ImageView get() = findViewById(R.id.iv_calendar)
val Activity.tv_place: TextView get() = findViewById(R.id.tv_place)
val Activity.iv_place_down: ImageView get() = findViewById(R.id.iv_place_down)
val Activity.tv_place2: TextView get() = findViewById(R.id.tv_place2)
val Activity.iv_place_down2: ImageView get() = findViewById(R.id.iv_place_down2)
val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)
val Activity.iv_time_zone_down: ImageView get() = findViewById(R.id.iv_time_zone_down)
val Activity.tv_start: TextView get() = findViewById(R.id.tv_start)
