// Stands in for the Kotlin Android Extensions plugin (synthetic view properties), which only works
// with Kotlin 1.7, which can't read the served libraries: the views of layout
// activity_new_rank_list that its importing files use, looked up by id.
package kotlinx.android.synthetic.main.activity_new_rank_list

import android.app.Activity
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.evlarix.Interlocution.R
import com.google.android.material.tabs.TabLayout

val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.btnBack: View get() = findViewById(R.id.btnBack)
