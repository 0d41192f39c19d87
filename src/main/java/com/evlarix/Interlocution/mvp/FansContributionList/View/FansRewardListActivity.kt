/*
 * Shows a fan contribution ranking with weekly, monthly and total tabs, whose rows come from
 * FansContributionPresenter and its adapter. onCreate reads uid, from and the source tag out of
 * the intent extras and intent JSON, builds the tabs and list, then asks the presenter to load
 * data for the uid. The presenter reports back through showLoading, showData or showError. Tab
 * changes go through presenter.switchTab, and the empty label follows the adapter's list size
 * after each switch. The source tag is passed on as "r" when the rank screen is opened.
 */
package com.evlarix.Interlocution.mvp.FansContributionList.View

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View

import com.evlarix.Interlocution.BaseActivity
import com.evlarix.Interlocution.activity.NewRankListActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.mvp.FansContributionList.model.FansContributionData
import com.evlarix.Interlocution.mvp.FansContributionList.presenter.FansContributionPresenter
import com.evlarix.Interlocution.utils.text.NotificationText
import com.evlarix.Interlocution.view.SegmentTabLayout.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_fans_contribution_list.*

class FansRewardListActivity : BaseActivity(), FansContributionView {

    // The presenter gets this activity twice and owns the adapter that mlv displays and that the
    // empty checks below read.
    private val presenter = FansContributionPresenter(this, this)

    private var uid: String = ""
    private var from: String = ""
    // Rewritten once in initParams and then read by getSource and the rank-link click.
    private var source: String = "fansrewardlist"

    fun getSource(): String {
        return source
    }

    // initParams must run before initViews, because initViews decides tv_rank's visibility from
    // "from". loadData runs last, after mlv already has the presenter's adapter.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fans_contribution_list)
        initParams()
        initViews()
        presenter.loadData(uid)
    }

    // Each value is read from the extra first and then from getIntentJson, so a value in the JSON
    // wins over the extra.
    private fun initParams() {
        intent.getStringExtra("uid")?.run {
            uid = this
        }
        // When the intent JSON (getIntentJson) yields a value, its uid replaces the one from the intent extra, formatted
        // as an integer string.
        getIntentJson()?.run {
            uid = optInt("uid").toString()
        }
        intent.getStringExtra("from")?.run {
            from = this
        }
        getIntentJson()?.run {
            optString("from")?.run {
                from = this
            }
        }
        intent.getStringExtra("r")?.run {
            source = this
        }
        getIntentJson()?.run {
            optString("r")?.run {
                source = this
            }
        }
        // An "r" of "home" gives "home...fansrewardlist"; only an empty or missing "r" leaves plain
        // "fansrewardlist".
        source = if (TextUtils.isEmpty(source) || source == "fansrewardlist") "fansrewardlist" else "$source...fansrewardlist"
    }

    private fun initViews() {
        val titleArr: ArrayList<String> = ArrayList()
        titleArr.add(NotificationText.convert("贡献周榜"))
        titleArr.add(NotificationText.convert("贡献月榜"))
        titleArr.add(NotificationText.convert("贡献总榜"))
        stl.setTabData(titleArr.toTypedArray())
        stl.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            // The empty label is decided after switchTab, since the adapter's list is only checked
            // once the tab has been switched.
            override fun onTabSelect(position: Int) {
                presenter.switchTab(tv_hint, position)
                if (presenter.getAdapter().getList().size == 0) {
                    tv_nothing.visibility = View.VISIBLE
                } else {
                    tv_nothing.visibility = View.GONE
                }
            }
        })
        mlv.adapter = presenter.getAdapter()
        // the rank link is only shown when the page was not opened from another screen
        if (TextUtils.isEmpty(from)) {
            // API 24 and above use the fromHtml overload that takes a mode flag. Older versions
            // fall back to the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_rank.text = Html.fromHtml(NotificationText.convert("<u>主播排行榜</u>"), Html.FROM_HTML_MODE_COMPACT)
            } else {
                tv_rank.text = Html.fromHtml(NotificationText.convert("<u>主播排行榜</u>"))
            }
        } else {
            tv_rank.visibility = View.GONE
        }

        // The listener is attached even when tv_rank is hidden. A click forwards the composed
        // source as "r".
        tv_rank.setOnClickListener {
            val intent = Intent(this, NewRankListActivity::class.java)
            intent.putExtra("r", source)
            startActivity(intent)
        }
        iv_close.setOnClickListener {
            finish()
        }
    }

    override fun showLoading() {
        showProgress()
    }


    // The incoming value is not read here. The view resets to the first tab and lets the presenter
    // fill the list for position 0, then shows or hides the empty label from the adapter size.
    override fun showData(value: FansContributionData) {
        if (isFinishing){
            return
        }
        hideProgress()
        tv_nothing.visibility = View.GONE
        stl.setCurrentTab(0)
        presenter.switchTab(tv_hint, 0)
        if (presenter.getAdapter().getList().size == 0) {
            tv_nothing.visibility = View.VISIBLE
        } else {
            tv_nothing.visibility = View.GONE
        }
    }

    // A failed load shows the empty label. A toast appears only when both the error and its
    // message are non-null.
    override fun showError(error: ApiException?) {
        if (isFinishing){
            return
        }
        hideProgress()
        tv_nothing.visibility = View.VISIBLE
        error?.run {
            this.message?.run {
                showToast(this)
            }
        }
    }
}
