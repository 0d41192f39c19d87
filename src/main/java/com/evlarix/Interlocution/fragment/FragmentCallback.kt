/*
 * Routes one API call's start, error and success to a target chosen by the type given at
 * construction. Type 0 shows and hides a DivineFragment's loading view and, on success, rebuilds
 * its category tabs and pager. Type 1 shows or hides a NewCenterFragment's banner carousel. Any
 * other type forwards start, error and a BaseResp to an ApiRequestListener. The target is cast
 * according to the type, so a target that does not match its type throws ClassCastException in the
 * first callback.
 */
package com.evlarix.Interlocution.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.api.ApiCallback
import app.text.TextConverter2
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.BaseResp
import com.evlarix.Interlocution.api.parser.DivineTypeParser
import com.evlarix.Interlocution.api.parser.NotifyBannerParser
import com.evlarix.Interlocution.entity.PostTypeEntity
import com.evlarix.Interlocution.homeComponents.SlideComponents
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.BannerController
import org.jetbrains.anko.dip

class FragmentCallback(target: Any, type: Int) : ApiCallback<Any>() {
    val target: Any = target
    val type: Int
    init {
        this.type = type
    }

    override fun onStart() {
        when (type) {
            TYPE_DIVINE_DRESS -> (target as DivineFragment).showLoading("")
            // The banner request shows no loading state, so start and error are ignored for type
            // 1.
            TYPE_NOTIFY_BANNER_BOARD -> {}
            else -> (target as ApiRequestListener<BaseResp>).onPreExecute()
        }
    }

    override fun onError(e: MyException) {
        when (type) {
            TYPE_DIVINE_DRESS -> (target as DivineFragment).dismissLoading()
            TYPE_NOTIFY_BANNER_BOARD -> {}
            else -> (target as ApiRequestListener<BaseResp>).onException(e)
        }
    }

    override fun onSuccess(respObj: Any) {
        when (type) {
            TYPE_DIVINE_DRESS -> {
                val json = respObj as JsonObject
                val fragment = target as DivineFragment
                fragment.dismissLoading()
                // Loading is dismissed before the activity check, so the indicator is cleared even
                // when the result is then discarded.
                if (fragment.getActivity() == null || fragment.getActivity()!!.isFinishing) {
                    return
                }
                val resp = DivineTypeParser().parse(json.toString())
                val list: ArrayList<PostTypeEntity> = resp.items
                // An empty category list leaves the existing tabs and pages untouched.
                if (list.size == 0) {
                    return
                }
                // Titles and pages are cleared and refilled in the same loop, so entry i of each
                // belongs to the same category, and each page gets that category's id under the
                // "typeId" argument.
                val titles = fragment.titles
                titles.clear()
                val pages = fragment.pages
                pages.clear()
                for (item in list) {
                    // A missing or empty category yields an empty title instead of being passed to
                    // the converter.
                    val category: String =
                        if (TextUtils.isEmpty(item.category)) ""
                        else transfer(AppUtils.isTraditionalChinese(), item.category)
                    titles.add(category)
                    val typeId = item.id
                    val f: Fragment = DivineListFragment()
                    val bundle = Bundle()
                    bundle.putInt("typeId", typeId)
                    f.arguments = bundle
                    pages.add(f)
                }
                val binding = fragment.binding
                // The pager keeps up to four pages on each side of the current one alive.
                binding.pager.offscreenPageLimit = 4
                binding.pager.adapter = fragment.TabPagerAdapter(fragment.childFragmentManager)
                binding.tabLayout.setupWithViewPager(binding.pager)
                val v: TabLayout = binding.tabLayout
                val paddingStart: Int = v.context.dip(10)
                val paddingEnd: Int = v.context.dip(12)
                // The tab layout's first child is treated as the strip that holds the tab views.
                // If it is not a ViewGroup, the spacing step is skipped.
                val slidingTabStrip: Any = v.getChildAt(0)
                if (slidingTabStrip is ViewGroup) {
                    val childCount = slidingTabStrip.childCount
                    for (i in 0 until childCount) {
                        val view: View = slidingTabStrip.getChildAt(i)
                        view.setMinimumWidth(0)
                        view.setPadding(0, view.paddingTop, 0, view.paddingBottom)
                        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                            val params = view.layoutParams as ViewGroup.MarginLayoutParams
                            // With dip(10) and dip(12), the first tab gets 10dp start and 12dp
                            // end, the last gets 12dp start and 10dp end, and middle tabs get 12dp
                            // on both sides. Neighbours therefore sit 24dp apart and the outer
                            // edges 10dp in. A single tab takes the first branch.
                            if (i == 0) {
                                params.setMarginStart(paddingStart)
                                params.setMarginEnd(paddingEnd)
                            } else if (i == childCount - 1) {
                                params.setMarginStart(paddingEnd)
                                params.setMarginEnd(paddingStart)
                            } else {
                                params.setMarginStart(paddingEnd)
                                params.setMarginEnd(paddingEnd)
                            }
                        }
                    }
                    // Margins changed on existing layout params only take effect after a new
                    // layout pass.
                    v.requestLayout()
                }
            }
            TYPE_NOTIFY_BANNER_BOARD -> {
                val json = respObj as JsonObject
                val fragment = target as NewCenterFragment
                if (fragment.getActivity() == null || fragment.getActivity()!!.isFinishing) {
                    return
                }
                val bean = NotifyBannerParser().parse(json.toString())
                // A null parse result ends handling without changing banner visibility.
                bean ?: return
                if (bean.items.isNotEmpty()) {
                    // The BannerController is created once with style 1 and reused for later
                    // responses.
                    if (fragment.astroNatalDefault == null) {
                        fragment.astroNatalDefault = BannerController(fragment.getActivity())
                        fragment.astroNatalDefault!!.bannerStyle = 1
                    }
                    val binding = fragment.binding
                    binding.bannerContainer.visibility = View.VISIBLE
                    //轮播的View
                    binding.bannerLayout.slideView.visibility = View.VISIBLE
                    binding.bannerLayout.slideCover.visibility = View.GONE
                    val slideData: SlideComponents.SlideData = SlideComponents().SlideData()
                    // The height is the screen width less dpToPx(40), times the response rate. For
                    // example, a width of 1080 with dpToPx(40) = 120 and a rate of 0.5 gives 960 *
                    // 0.5 = 480.
                    val bannerHeight: Float =
                        (AppUtils.getScreenWidth(fragment.getActivity()) - AppUtils.dpToPx(
                            fragment.getActivity(),
                            40f
                        )).toFloat() * bean.rate.toFloat()
                    // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged. The result
                    // is truncated to a whole number before being stored as a double.
                    slideData.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, bannerHeight,
                        fragment.getActivity()!!.resources.displayMetrics
                    ).toInt().toDouble()
                    slideData.items = bean.items
                    fragment.astroNatalDefault?.bindBanners(
                        binding.bannerLayout.slideView, binding.bannerLayout.slideIndicator,
                        binding.bannerLayout.slideTitle, slideData
                    )
                } else {
                    // An empty item list hides the whole banner container.
                    val binding = fragment.binding
                    binding.bannerContainer.visibility = View.GONE
                }
            }
            else -> {
                val json = respObj as JsonObject
                // Any other type wraps the raw JSON text in a BaseResp and always reports code 200
                // to the listener.
                val resp = BaseResp(json.toString())
                (target as ApiRequestListener<BaseResp>).onComplete(200, resp)
            }
        }
    }

    /**
     * Runs TextConverter2 in mode 0 when isFan is true and in mode 1 otherwise. A null result or
     * any exception falls back to the input text, so a non-null title is always returned.
     */
    fun transfer(isFan: Boolean, text: String): String {
        if (isFan) {
            try {
                val value = TextConverter2.convert(0, text)
                if (value != null) {
                    return value
                }
            } catch (e: Exception) {
                return text
            }
        } else {
            try {
                val value = TextConverter2.convert(1, text)
                if (value != null) {
                    return value
                }
            } catch (e: Exception) {
                return text
            }
        }
        return text
    }

    companion object {
        /**
         * These are the type codes passed to the constructor. Every other value takes the
         * ApiRequestListener path.
         */
        const val TYPE_DIVINE_DRESS: Int = 0
        const val TYPE_NOTIFY_BANNER_BOARD: Int = 1
    }
}
