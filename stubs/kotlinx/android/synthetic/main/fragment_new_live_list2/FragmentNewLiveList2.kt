// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// fragment_new_live_list2 that its importing files use, looked up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_new_live_list2

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

val Fragment.listLive: RecyclerView get() = requireView().findViewById(R.id.listLive)
val Fragment.refreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
val Fragment.footer: ClassicsFooter get() = requireView().findViewById(R.id.footer)
