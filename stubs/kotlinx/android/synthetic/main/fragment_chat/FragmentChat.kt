// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout fragment_chat that
// its importing files use, looked up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_chat

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R

val Fragment.tv_tarot_msg: TextView get() = requireView().findViewById(R.id.tv_tarot_msg)
val Fragment.rl_tarot_xiaomi: View get() = requireView().findViewById(R.id.rl_tarot_xiaomi)
val Fragment.divinerLayout: View get() = requireView().findViewById(R.id.divinerLayout)
val Fragment.v_tarot_dot: View get() = requireView().findViewById(R.id.v_tarot_dot)
val Fragment.listChatRecommand: RecyclerView? get() = view?.findViewById(R.id.listChatRecommand)
val Fragment.sysLayout: View get() = requireView().findViewById(R.id.sysLayout)
val Fragment.sysDot: View get() = requireView().findViewById(R.id.sysDot)
val Fragment.tvSysTitle: TextView get() = requireView().findViewById(R.id.tvSysTitle)
val Fragment.tvSysMsg: TextView get() = requireView().findViewById(R.id.tvSysMsg)
