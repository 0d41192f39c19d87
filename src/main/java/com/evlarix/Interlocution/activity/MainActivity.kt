package com.evlarix.Interlocution.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.binding.DualFabBinding
import app.binding.MainTabBinding
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.fragment.DivineFragment
import com.evlarix.Interlocution.fragment.HomeFragment
import com.evlarix.Interlocution.fragment.NewCenterFragment
import com.evlarix.Interlocution.fragment.NewMessageFragment
import com.evlarix.Interlocution.fragment.QuestionListFragment
import com.evlarix.Interlocution.view.DragFloatActionButton
import com.evlarix.Interlocution.view.MainTabHost

/**
 * The tab screen that MainTabSelectListener serves: a MainTabHost
 * (MainTabBinding) over the tabs that the host's other copy names, in its order; the listener
 * marks the chosen tab selected and logs it. It opens from the start command.
 */
class MainActivity : FragmentActivity() {
    lateinit var binding: MainTabBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.home_main_tab, null) as ConstraintLayout
        val fab = root.findViewById<DragFloatActionButton>(R.id.home_main_fab)
        binding = MainTabBinding(root, DualFabBinding(fab, fab), root.findViewById<MainTabHost>(R.id.home_main_tabs))
        setContentView(root)
        val tabHost = binding.tabHost
        tabHost.setup(supportFragmentManager, R.id.home_main_content,
            listOf(HomeFragment(), QuestionListFragment(), DivineFragment(), NewMessageFragment(), NewCenterFragment()))
        val names = resources.getStringArray(R.array.home_main_tabs)
        tabHost.setTabs(Array<View>(names.size) { i -> TextView(this).apply { text = names[i]; gravity = Gravity.CENTER } })
        tabHost.setOnTabChangedListener(MainTabSelectListener(this))
        tabHost.setCurrentTab(0)
    }
}
