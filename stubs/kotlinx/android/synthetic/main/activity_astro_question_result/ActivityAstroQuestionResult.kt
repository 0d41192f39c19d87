// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// activity_astro_question_result that its importing files use, looked up by id.
package kotlinx.android.synthetic.main.activity_astro_question_result

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.evlarix.Interlocution.R

val Activity.et_question: EditText get() = findViewById(R.id.et_question)
val Activity.rlContainer: View get() = findViewById(R.id.rlContainer)
val Activity.tv_length: TextView get() = findViewById(R.id.tv_length)
val Activity.llConfirm: View get() = findViewById(R.id.llConfirm)
