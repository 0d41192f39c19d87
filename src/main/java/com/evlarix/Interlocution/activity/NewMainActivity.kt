/*
 * Home screen that shows a two-column grid of four fixed tool entries and a set-password button.
 * It also shows a customer-service entry when the server returns a help URL. onCreate styles the
 * status bar and inflates the layout. It then creates the grid adapter before loadTools fills it,
 * fetches the help URL, and finally wires the button.
 */
package com.evlarix.Interlocution.activity

import com.evlarix.Interlocution.adapter.ToolsAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.SimpleResult
import com.evlarix.Interlocution.entity.ToolsBean
import com.yalantis.ucrop.decoration.GridSpacingItemDecoration
import databinding.ActivityNewMainBinding
import java.util.ArrayList
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.StatusBarUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import util.StatusBarHelper

class NewMainActivity : BaseActivity() {
    private lateinit var binding: ActivityNewMainBinding
    /**
     * Null until setupRecyclerView runs. loadTools uses a safe call, so filling it before setup
     * would silently drop the list.
     */
    private var adapter: ToolsAdapter? = null

    /**
     * SINGLE_TOP reuses a WebBrowserActivity already on top instead of stacking another one. The
     * forceClose extra is passed along for that activity to read.
     */
    private fun openWebUrl(url: String) {
        val it = Intent(this@NewMainActivity, WebBrowserActivity::class.java)
        it.putExtra("url", url)
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        it.putExtra("forceClose", true)
        startActivity(it)
    }


    /**
     * Each index from 0 to 3 is filled by exactly one branch, and list order is grid order: 0 and
     * 1 form the first row, 2 and 3 the second. The uri strings are handed to the adapter as
     * given.
     */
    private fun loadTools() {
        val list =
            ArrayList<ToolsBean>()

        (0..3).forEach { i ->
            val bean = ToolsBean()
            if (i == 0) {
                bean.name = "心理测评"
                bean.icon = R.drawable.icon_xlcp
                bean.uri = "birthdayplus://webbrowser?intent=%7B%22url%22%3A%22https%3A%5C%2F%5C%2Fh5.example%5C%2Fassess%3F_c%3Doctapp_secret_and%22%2C%22r%22%3A%221_home_mental_clicked%22%7D"
            }
            if (i == 1) {
                bean.name = "情感倾诉"
                bean.icon = R.drawable.icon_qgqs
                bean.uri = "birthdayplus://firstask?intent=%7B%22r%22%3A%22ask_emo%22%7D"
            }
            if (i == 2) {
                bean.name = "oh卡牌"
                bean.icon = R.drawable.icon_kp
                bean.uri = "birthdayplus://webbrowser?intent=%7B%22url%22%3A%22https%3A%5C%2F%5C%2Fh5.example%5C%2Fohcard%3F_c%3Doctapp_secret_and%22%2C%22r%22%3A%221_home_oh_clicked%22%7D"
            }
            if (i == 3) {
                bean.name = "房树人"
                bean.icon = R.drawable.icon_fsr
                bean.uri = "birthdayplus://webbrowser?intent=%7B%22url%22%3A%22https%3A%5C%2F%5C%2Fh5.example%5C%2Ffsr%3F_c%3Doctapp_secret_and%22%2C%22r%22%3A%221_home_tree_clicked%22%7D"
            }

            list.add(bean)
        }
        adapter?.setData(list)
    }

    private fun setupListeners() {
        binding.setPasswordButton.setOnClickListener {
            openSetPassword(it)
        }
    }

    private fun openSetPassword(v: View) {
        startActivity(Intent(this@NewMainActivity, SetPasswordActivity::class.java))
    }

    /**
     * Two spans, with a 15dp gap converted to pixels for the spacing decoration.
     */
    private fun setupRecyclerView() {
        val manager = GridLayoutManager(this, 2)
        binding.toolsList.layoutManager = manager
        binding.toolsList.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                AppUtils.dpToPx(this, 15f),
                false
            )
        )
        adapter = ToolsAdapter(this)
        binding.toolsList.adapter = adapter
    }

    /**
     * The result is observed on the main thread, and responses arriving after finishing are
     * ignored. Failures leave the customer-service view in its layout state.
     */
    private fun loadCustomerBanner() {
        ServiceCreator().service.postAccountHelp().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<SimpleResult>() {
                override fun onSuccess(t: SimpleResult) {
                    if (isFinishing) {
                        return
                    }
                    // The view is made visible and clickable only for a non-empty URL. The click
                    // handler captures that URL from this response.
                    if (t.customer_url.isNotEmpty()){
                        binding.customerService.visibility = View.VISIBLE
                        binding.customerService.setOnClickListener {
                            openWebUrl(t.customer_url)
                        }
                    }
                }

                override fun onApiError(apiError: ApiException) {}
                override fun showLoading() {}
            })
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        StatusBarHelper.setStatusBar(this)
        // Dark status-bar mode is applied only on API 23 and above; older devices keep the
        // StatusBarHelper setup alone.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setStatusBarDarkMode(window, true)
        }
        binding = ActivityNewMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // setupRecyclerView must run before loadTools, or the adapter is still null and the tools
        // are never shown.
        setupRecyclerView()
        loadTools()
        loadCustomerBanner()
        setupListeners()
    }


}
