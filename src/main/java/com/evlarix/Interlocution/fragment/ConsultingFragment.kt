/*
 * A home-screen page with two tabs, advisory and tarot, whose child fragments are created on first
 * visit and then swapped in containerFrame by hiding and showing them. Each time it resumes or is
 * unhidden, it refreshes a free-time count and decides which overlay to place in ivHd. When the
 * activity flag is set, it first fetches user info and shows an activity-specific overlay;
 * otherwise it goes straight to the general one in showHdAd. Tab clicks read the freeTime field
 * set by the free-time callback, and the tarot tip only appears once the config request has filled
 * its text. Coming back from a URI opened with request code 2 shows the overlay again.
 */
package com.evlarix.Interlocution.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import databinding.FragmentConsultingBinding
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import util.AccountHelper
import util.AppUtils
import util.ChatActions
import util.FreeTimeHelper
import util.HdHelper
import util.StatusBarHelper
import util.UserInfoHelper

class ConsultingFragment : BaseHomeFragment() {
    /**
     * Set in initTabVisibility, which must run before the first switchTab because switchTab
     * dereferences it with !!.
     */
    private var tabFragmentManager: FragmentManager? = null
    private lateinit var binding: FragmentConsultingBinding
    /**
     * Compared in selectTab so that clicking the already selected tab restyles it but runs no
     * fragment transaction.
     */
    private var selectedTab: TextView? = null
    /**
     * Last count delivered by the showFreeTime callback; it stays 0 until that callback runs.
     */
    private var freeTime: Int = 0
    /**
     * The child fragment now shown in containerFrame; switchTab hides it before showing the next
     * one.
     */
    private var currentFragment: Fragment? = null
    /**
     * Passed to showActivityHd as the page key.
     */
    private var pageName: String = "consulting"
    override
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Matches the request code that showHdAd passes to openUriForResult; the result code is
        // not checked.
        if (requestCode == 2) {
            showHdAd()
        }
    }

    override
    fun onResume() {
        super.onResume()
        checkLoginAndShowHd()
        refreshFreeTime()
    }

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentConsultingBinding.inflate(inflater, container, false)
        contentView = binding.topLayout
        // pageType 2 identifies this page and is set again in onHiddenChanged.
        pageType = 2
        return binding.root
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarHelper.setStatusBar(activity)
        // This order matters: tabFragmentManager must exist before initTabs posts the first
        // selectTab.
        initTabVisibility()
        initTabs()
        initListeners()
    }

    private fun initTabVisibility() {
        tabFragmentManager = getChildFragmentManager()
        // The tarot tab is shown only when both account flags are true; it still gets its tag and
        // listener when hidden.
        binding.tarotTv.setVisibility(
            if ((AccountHelper.isTarotEnabled() && AccountHelper.isTarotOpen())) View.VISIBLE else View.GONE
        )
    }

    private fun initTabs() {
        binding.advisoryTv.setTag("tab_advisory")
        binding.advisoryTv.setOnClickListener(View.OnClickListener {
            binding.tvCardTip.setVisibility(View.GONE)
            binding.tvFreeTime.setVisibility(
                if (this@ConsultingFragment.freeTime > 0) View.VISIBLE else View.GONE
            )
            // Leaving the tarot tab always hides the card tip, and the free-time label shows only
            // for a positive count.
            this@ConsultingFragment.selectTab(it)
        })
        binding.tarotTv.setTag("tab_tarot")
        binding.tarotTv.setOnClickListener(View.OnClickListener {
            AppUtils.logEvent(this@ConsultingFragment.activity, "chat_paizhen")
            // The free-time label is hidden only for an exact zero; any other count leaves its
            // visibility as it was. The tip shows only once loadCardInfo has filled it with
            // non-empty text.
            if (this@ConsultingFragment.freeTime == 0) {
                binding.tvFreeTime.setVisibility(View.GONE)
            }
            if (binding.tvCardTip.text.toString().length > 0) {
                binding.tvCardTip.setVisibility(View.VISIBLE)
            }
            this@ConsultingFragment.selectTab(it)
        })
        // This is queued on the view instead of run inline, and it makes advisory the first
        // selected tab.
        // Skipped once the fragment is removed (the main screen rebuilds its tabs when the audit check ends).
        binding.advisoryTv.post(Runnable { if (isAdded) this@ConsultingFragment.selectTab(binding.advisoryTv) })
        loadCardInfo()
    }

    private fun initListeners() {
        // The observer is registered with this fragment as owner, and it reruns the overlay
        // decision whenever "updateWalletLayout" is posted.
        ChatActions.observe("updateWalletLayout", this) {
            this@ConsultingFragment.checkLoginAndShowHd()
        }
        binding.btnSearch.setOnClickListener(View.OnClickListener {
            AppUtils.openScheme(
                this@ConsultingFragment.activity,
                this@ConsultingFragment.activity?.getResources()?.getString(R.string.scheme) + "://search"
            )
        })
    }

    private fun selectTab(view: View) {
        selectedTab?.isSelected = false
        if (view != selectedTab) {
            // Every tab gets a String tag in initTabs, so the cast depends on that tag being set.
            switchTab(view.tag as String)
        }
        this@ConsultingFragment.activity?.let {
            this.selectedTab?.setTextColor(
                ContextCompat.getColor(
                    it,
                    R.color.color_898ba0
                )
            )
        }
        // The previous tab goes back to grey normal text, and the new one becomes light, bold and
        // selected.
        this.selectedTab?.setTypeface(Typeface.DEFAULT)
        val textView = view as TextView
        this@ConsultingFragment.activity?.let {
            textView.setTextColor(
                ContextCompat.getColor(
                    it,
                    R.color.color_eeeef1
                )
            )
        }
        textView.setTypeface(Typeface.DEFAULT_BOLD)
        textView.setSelected(true)
        this.selectedTab = textView
    }

    private fun switchTab(tag: String) {
        // Traced: the first advisory click adds a DivinerListFragment tagged "tab_advisory". A
        // tarot click then hides it and adds a DivineFragment. A later advisory click finds the
        // existing fragment by tag and only shows it again.
        val fragmentTransaction = tabFragmentManager!!.beginTransaction()
        if (currentFragment != null) {
            fragmentTransaction.hide((currentFragment)!!)
        }
        currentFragment = tabFragmentManager!!.findFragmentByTag(tag)
        if (currentFragment == null) {
            if ("tab_advisory" == tag) {
                currentFragment = DivinerListFragment()
            } else if ("tab_tarot" == tag) {
                currentFragment = DivineFragment()
            }
            fragmentTransaction.add(R.id.containerFrame, (currentFragment)!!, tag)
        }
        fragmentTransaction.show((currentFragment)!!)
        fragmentTransaction.commit()
    }

    private fun checkLoginAndShowHd() {
        // If the fetch succeeds, the activity overlay is shown and its callback falls back to
        // showHdAd. A failed fetch, or a cleared flag, goes to showHdAd directly. If the activity
        // is gone when the fetch returns, nothing is shown.
        if (AccountHelper.isHasActivity()) {
            UserInfoHelper.instance.fetchUserInfo { success: Boolean, _: String ->
                if (success) {
                    val activity = this.activity
                    if (activity != null) {
                        HdHelper.instance
                            .showActivityHd(this.pageName, activity, binding.ivHd, this.childFragmentManager, {
                                // The Boolean from the activity overlay is ignored; the general
                                // overlay always follows.
                                _: Boolean -> this.showHdAd()
                            })
                    }
                } else {
                    this.showHdAd()
                }
            }
        } else {
            this.showHdAd()
        }
    }

    private fun showHdAd() {
        val activity = this.activity
        if (activity != null) {
            // The first callback opens the URI with request code 2, so onActivityResult reruns
            // this method. The second hides the search button while the overlay asks for it.
            HdHelper.instance
                .showHd(activity, binding.ivHd, this.childFragmentManager, {
                    uri: String ->
                    AppUtils.openUriForResult(2, this, uri)
                }, { hide: Boolean ->
                    binding.btnSearch.setVisibility(
                        if (hide) View.GONE else View.VISIBLE
                    )
                    return@showHd Unit
                })
        }
    }

    private fun refreshFreeTime() {
        val activity = this.activity
        if (activity != null) {
            // The count is stored so the tab click handlers can decide whether to show tvFreeTime.
            FreeTimeHelper.instance.showFreeTime(activity, binding.tvFreeTime, {
                time: Int ->
                freeTime = time
                return@showFreeTime Unit
            })
        }
    }

    private fun loadCardInfo() {
        // Results are observed on the main thread so onSuccess can write to the binding.
        ServiceCreator().service.getConfig("ww_card_inform")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                // Errors are ignored: tvCardTip stays empty, so the tarot tab never shows the tip.
                override fun onApiError(e: ApiException) {
                }

                override fun showLoading() {
                }

                override fun onSuccess(response: JsonObject) {
                    // The text is written only while the activity exists and is not finishing.
                    if ((this@ConsultingFragment.activity != null) && (this@ConsultingFragment.activity?.isFinishing != true)) {
                        val json = JSONObject(response.toString())
                        if (json.has("status") && json.optInt("status") == 0) {
                            // Only status 0 is accepted. Literal backslash-n pairs in content
                            // become real line breaks, so "a\nb" as sent is shown on two lines.
                            binding.tvCardTip.text = json.optString("content").replace("\\n", "\n")
                        }
                    }
                }
            })
    }

    override
    fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hide and show switching does not trigger onResume, so becoming visible restores pageType
        // and repeats the onResume refreshes.
        if (!hidden) {
            pageType = 2
            checkLoginAndShowHd()
            refreshFreeTime()
        }
    }

    companion object {
        fun create(): ConsultingFragment {
            return ConsultingFragment()
        }
    }
}
