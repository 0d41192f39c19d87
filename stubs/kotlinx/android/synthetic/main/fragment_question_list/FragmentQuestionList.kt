// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// fragment_question_list that its importing files use, looked up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_question_list

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.Interlocution.R

val Fragment.listQuestion: IRecyclerView? get() = view?.findViewById(R.id.listQuestion)
val Fragment.tvTitle: TextView get() = requireView().findViewById(R.id.tvTitle)
val Fragment.tvDesc: TextView get() = requireView().findViewById(R.id.tvDesc)
val Fragment.tvCount: TextView get() = requireView().findViewById(R.id.tvCount)
val Fragment.ivAsk: ImageView get() = requireView().findViewById(R.id.ivAsk)
