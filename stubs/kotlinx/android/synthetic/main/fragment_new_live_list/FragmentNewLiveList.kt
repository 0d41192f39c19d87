// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// fragment_new_live_list that its importing files use, looked up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_new_live_list

import androidx.fragment.app.Fragment
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.Interlocution.R

val Fragment.listLive: IRecyclerView get() = requireView().findViewById(R.id.listLive)
