/*
 * Handles the JSON response of a request made from MasterDivinationDetailActivity, with kind
 * choosing between two uses. For kind 0 the response is a master's profile: MasterDivinationParser
 * turns it into a MasterInfo, and the activity's binding views are filled section by section. For
 * any other kind the response is the result of un-following the master, read from its "status" and
 * "message" fields. onStart shows the activity's progress indicator, and onSuccess and onError
 * hide it. The callback writes into shared activity state: its binding views, serviceItems,
 * masterInfo and following.
 */
package com.evlarix.Interlocution.activity

import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiCallback
import text.TextConverter
import app.text.TextConverter2 as ChineseConverter
import app.ui.adapter.MarkListAdapter
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.parser.MasterDivinationParser
import com.evlarix.Interlocution.entity.MasterInfo
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import org.json.JSONException

class MasterDetailCallback(
    val activity: MasterDivinationDetailActivity,
    val kind: Int
) : ApiCallback<JsonObject>() {
    /**
     * Both branches do the same work, so kind makes no difference here: progress is hidden and the
     * exception's msg is shown as a toast.
     */
    override fun onError(e: MyException) {
        when (kind) {
            0 -> {
                activity.hideProgress()
                activity.showToast(e.msg)
            }
            else -> {
                activity.hideProgress()
                activity.showToast(e.msg)
            }
        }
    }

    /**
     * The progress shown here stays up until onSuccess or onError hides it, for either kind.
     */
    override fun onStart() {
        when (kind) {
            0 -> {
                activity.showProgress()
            }
            else -> activity.showProgress()
        }
    }

    /**
     * kind 0 fills the profile screen, and every other kind is handled as an un-follow result
     * further down.
     */
    override fun onSuccess(o: JsonObject) {
        when (kind) {
            0 -> {
                val resultJson = o as JsonObject
                activity.hideProgress()
                // Progress is hidden before this check, so it never stays on screen when a closing
                // activity skips the view updates.
                if (activity.isFinishing) return
                var masterInfo: MasterInfo? = null
                try {
                    // The JsonObject is turned back into a string for the parser. A JSONException
                    // is rethrown unchecked, so it does not reach onError.
                    masterInfo = MasterDivinationParser().parse(resultJson.toString())
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
                // A null result leaves every view as it was, with progress already hidden.
                if (masterInfo == null) return

                // Only an is_choice of exactly 1 shows the badge; any other value hides it.
                if (masterInfo.is_choice == 1) {
                    activity.binding.tvSelected.setVisibility(View.VISIBLE)
                } else {
                    activity.binding.tvSelected.setVisibility(View.GONE)
                }

                // Counts become text by string concatenation before TextConverter runs, e.g. an
                // answer_num of 12 becomes "12".
                activity.binding.tvAskNum.setText(TextConverter.convert("" + masterInfo.answer_num))
                activity.binding.tvMarkNum.setText(TextConverter.convert("" + masterInfo.comment_num))
                activity.binding.tvReplyNum.setText(TextConverter.convert("" + masterInfo.reply_avg))
                // A work_years of 5 gives "5  年", with two spaces before the unit character.
                activity.binding.tvWorkYearNum.setText(TextConverter.convert("${masterInfo.work_years}  年"))
                if (!TextUtils.isEmpty(masterInfo.introduce)) {
                    activity.binding.tvIntroduce.setVisibility(View.VISIBLE)
                    // Four tab characters are put in front of the introduction to indent it.
                    activity.binding.tvIntroduceDescribe.setText(TextConverter.convert("\t\t\t\t" + masterInfo.introduce))
                } else {
                    activity.binding.tvIntroduce.setVisibility(View.GONE)
                }
                // Each list section clears its container before adding rows, so a second
                // successful response replaces the rows instead of adding to them.
                if (masterInfo.experiences != null && !masterInfo.experiences!!.isEmpty()) {
                    activity.binding.tvTrainExperience.setVisibility(View.VISIBLE)
                    activity.binding.rlTrainContent.setVisibility(View.VISIBLE)
                    activity.binding.rlTrainContent.removeAllViews()
                    for (i in 0 until masterInfo.experiences!!.size) {
                        val item = masterInfo.experiences!![i]
                        val view = View.inflate(activity, R.layout.item_train_layout, null)
                        val tv_year = view.findViewById<View>(R.id.tv_year) as TextView
                        val tv_train_content = view.findViewById<View>(R.id.tv_train_content) as TextView
                        // An empty time or event leaves the inflated row's own default text in
                        // place.
                        if (!TextUtils.isEmpty(item.time)) {
                            tv_year.text = item.time
                        }
                        if (!TextUtils.isEmpty(item.event)) {
                            tv_train_content.text = item.event
                        }
                        // The connecting line is set visible on every row but the last. With three
                        // experiences, rows 0 and 1 get it, and row 2 keeps the layout's own
                        // visibility.
                        if (i != masterInfo.experiences!!.size - 1) {
                            view.findViewById<View>(R.id.view_line_vertical).setVisibility(View.VISIBLE)
                        }
                        activity.binding.rlTrainContent.addView(view)
                    }
                } else {
                    activity.binding.tvTrainExperience.setVisibility(View.GONE)
                    activity.binding.rlTrainContent.setVisibility(View.GONE)
                }
                // Only a positive case count shows the service block. Zero or less hides it and
                // sets rlTruth's bottom margin to 44 dp instead.
                if (masterInfo.service_case_num > 0) {
                    val tvCaseDetail: TextView = activity.binding.tvServiceNum
                    var beTraditionalStr = "" + masterInfo.service_case_num
                    if (TextUtils.isEmpty(beTraditionalStr)) {
                        beTraditionalStr = ""
                    } else {
                        val t2sStr: String?
                        var retStr = beTraditionalStr
                        // Converter mode 0 is used when AppUtils reports traditional Chinese, and
                        // mode 1 otherwise. A null result or any exception keeps the unconverted
                        // digits.
                        val isTraditionalChinese = AppUtils.isTraditionalChinese()
                        try {
                            if (isTraditionalChinese) {
                                t2sStr = ChineseConverter.convert(0, retStr)
                                if (t2sStr != null) {
                                    retStr = t2sStr
                                }
                            } else {
                                t2sStr = ChineseConverter.convert(1, retStr)
                                if (t2sStr != null) {
                                    retStr = t2sStr
                                }
                            }
                        } catch (e: Exception) {
                            // ignore
                        }
                        beTraditionalStr = retStr
                    }
                    tvCaseDetail.setText(beTraditionalStr)
                    activity.binding.llServiceExp.setVisibility(View.VISIBLE)
                } else {
                    val layoutParams =
                        activity.binding.rlTruth.getLayoutParams() as RelativeLayout.LayoutParams
                    // dpToPx turns 44 dp into device pixels, and the changed params are set back
                    // so the layout applies them.
                    layoutParams.bottomMargin = AppUtils.dpToPx(activity, 44f)
                    activity.binding.rlTruth.setLayoutParams(layoutParams)
                    activity.binding.llServiceExp.setVisibility(View.GONE)
                }
                // Glide loads introduce_img into ivIntroduce only when the string is non-empty;
                // otherwise the image view is hidden.
                if (!TextUtils.isEmpty(masterInfo.introduce_img)) {
                    activity.binding.ivIntroduce.setVisibility(View.VISIBLE)
                    com.bumptech.glide.Glide.with(activity).load(masterInfo.introduce_img)
                        .into(activity.binding.ivIntroduce)
                } else {
                    activity.binding.ivIntroduce.setVisibility(View.GONE)
                }
                if (masterInfo.certifications != null && !masterInfo.certifications!!.isEmpty()) {
                    activity.binding.llPlatHint.setVisibility(View.VISIBLE)
                    activity.binding.llPlatHint.removeAllViews()
                    // This holds a color resource id, which is resolved to an actual color for
                    // each certification view.
                    val color = R.color.gold_yellow
                    for (i in 0 until masterInfo.certifications!!.size) {
                        val headerView = TextView(activity)
                        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        headerView.setTextColor(activity.getResources().getColor(color))
                        val checkIcon = activity.getResources().getDrawable(R.drawable.ic_check_line)
                        // setCompoundDrawables draws nothing unless the drawable has bounds, so
                        // these are set from its minimum size first.
                        checkIcon.setBounds(0, 0, checkIcon.minimumWidth, checkIcon.minimumHeight)
                        headerView.setCompoundDrawables(checkIcon, null, null, null)
                        headerView.setCompoundDrawablePadding(AppUtils.dpToPx(activity, 3f))
                        headerView.text = masterInfo.certifications!![i]
                        // Only certifications other than the last get FlexboxLayout params with a
                        // 27 dp right margin. With three entries, the first two are spaced out and
                        // the last keeps the defaults addView gives it.
                        if (i != masterInfo.certifications!!.size - 1) {
                            val queryParams =
                                FlexboxLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            queryParams.rightMargin = AppUtils.dpToPx(activity, 27f)
                            headerView.setLayoutParams(queryParams)
                        }
                        activity.binding.llPlatHint.addView(headerView)
                    }
                } else {
                    activity.binding.llPlatHint.setVisibility(View.GONE)
                }
                // Unlike the other sections, this one checks only for null. An empty list clears
                // flLabel without hiding it, and a null list leaves the previous chips in place.
                if (masterInfo.keywords != null) {
                    activity.binding.flLabel.removeAllViews()
                    for (i in 0 until masterInfo.keywords!!.size) {
                        val headerView = TextView(activity)
                        if (!TextUtils.isEmpty(masterInfo.keywords!![i])) {
                            headerView.text = masterInfo.keywords!![i]
                        }
                        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        headerView.setTextColor(activity.getResources().getColor(R.color.dark_light))
                        // The WRAP_CONTENT sizes are replaced just below by a fixed 69 by 26 dp
                        // chip, with the text centred and 2 dp of left padding.
                        val queryParams =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        queryParams.width = AppUtils.dpToPx(activity, 69f)
                        queryParams.height = AppUtils.dpToPx(activity, 26f)
                        headerView.setGravity(Gravity.CENTER)
                        headerView.setPadding(AppUtils.dpToPx(activity, 2f), 0, 0, 0)
                        headerView.setLayoutParams(queryParams)
                        headerView.setBackground(activity.getResources().getDrawable(R.drawable.ic_label_bg))
                        activity.binding.flLabel.addView(headerView)
                    }
                }
                // Field chips keep a wrap-content width, with a fixed 30 dp height and 6/3 dp
                // padding around a black-bordered background.
                if (masterInfo.good_type != null && !masterInfo.good_type!!.isEmpty()) {
                    activity.binding.tvField.setVisibility(View.VISIBLE)
                    activity.binding.viewSecondBlock.setVisibility(View.VISIBLE)
                    activity.binding.flField.setVisibility(View.VISIBLE)
                    activity.binding.flField.removeAllViews()
                    for (i in 0 until masterInfo.good_type!!.size) {
                        val headerView = TextView(activity)
                        if (!TextUtils.isEmpty(masterInfo.good_type!![i])) {
                            headerView.text = masterInfo.good_type!![i]
                        }
                        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        headerView.setTextColor(activity.getResources().getColor(R.color.dark_light))
                        val queryParams =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        // Only the height is fixed here, so a longer field name gives a wider
                        // chip.
                        queryParams.height = AppUtils.dpToPx(activity, 30f)
                        headerView.setGravity(Gravity.CENTER)
                        headerView.setLayoutParams(queryParams)
                        headerView.setBackground(activity.getResources().getDrawable(R.drawable.shape_black_border))
                        headerView.setPadding(
                            AppUtils.dpToPx(activity, 6f),
                            AppUtils.dpToPx(activity, 3f),
                            AppUtils.dpToPx(activity, 6f),
                            AppUtils.dpToPx(activity, 3f)
                        )
                        activity.binding.flField.addView(headerView)
                    }
                } else {
                    activity.binding.tvField.setVisibility(View.GONE)
                    activity.binding.viewSecondBlock.setVisibility(View.GONE)
                    activity.binding.flField.setVisibility(View.GONE)
                }
                // Each forecast case inflates one item_master_fore_layout row. An empty string
                // leaves that row's default text.
                if (masterInfo.forecast_case != null && masterInfo.forecast_case!!.size > 0) {
                    activity.binding.llForecast.setVisibility(View.VISIBLE)
                    activity.binding.llForecastExample.removeAllViews()
                    for (i in 0 until masterInfo.forecast_case!!.size) {
                        val view = View.inflate(activity, R.layout.item_master_fore_layout, null)
                        val tv = view.findViewById<View>(R.id.tv) as TextView
                        if (!TextUtils.isEmpty(masterInfo.forecast_case!![i])) {
                            tv.setText(masterInfo.forecast_case!![i])
                        }
                        activity.binding.llForecastExample.addView(view)
                    }
                } else {
                    activity.binding.llForecast.setVisibility(View.GONE)
                }
                // A null or empty list hides only the heading. The grid's adapter is set only when
                // there are items.
                if (masterInfo.service_items == null || masterInfo.service_items!!.isEmpty()) {
                    activity.binding.tvServiceCompany.setVisibility(View.GONE)
                } else {
                    activity.binding.tvServiceCompany.setVisibility(View.VISIBLE)
                    // ServiceCompanyAdapter is constructed on the activity instance with the
                    // non-null service_items list.
                    activity.binding.mgvServiceFactory.setAdapter(activity.ServiceCompanyAdapter(masterInfo.service_items!!))
                }
                // A present mark shows the rating header. If star is null, the three rating bars
                // and their numbers are left untouched.
                if (masterInfo.mark != null) {
                    activity.binding.tvUserMark.setVisibility(View.VISIBLE)
                    if (masterInfo.mark!!.star != null) {
                        // Each bar shows the score rounded up, while the text beside it shows the
                        // raw value: a quality of 4.2 would give 5 stars next to "4.2".
                        activity.binding.srbAnswerAuality.setRating(Math.ceil(masterInfo.mark!!.star!!.quality.toDouble())
                            .toFloat())
                        activity.binding.tvAnswerQualityNum.setText("" + masterInfo.mark!!.star!!.quality)
                        activity.binding.srbAnswerAttitude.setRating(Math.ceil(masterInfo.mark!!.star!!.attitude.toDouble())
                            .toFloat())
                        activity.binding.tvAnswerAttitudeNum.setText("" + masterInfo.mark!!.star!!.attitude)
                        activity.binding.srbAnswerSpeed.setRating(Math.ceil(masterInfo.mark!!.star!!.reply.toDouble())
                            .toFloat())
                        activity.binding.tvAnswerSpeedNum.setText("" + masterInfo.mark!!.star!!.reply)
                    }
                } else {
                    activity.binding.tvUserMark.setVisibility(View.GONE)
                }
                // The mark list appears only when mark and its marks are both present and marks is
                // non-empty; every other case hides it.
                if (masterInfo.mark != null && masterInfo.mark!!.marks != null && !masterInfo.mark!!.marks!!.isEmpty()) {
                    activity.binding.ircvMark.setVisibility(View.VISIBLE)
                    val linearLayoutManager = LinearLayoutManager(activity)
                    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                    activity.binding.ircvMark.setLayoutManager(linearLayoutManager)
                    val marksList: MutableList<MasterInfo.MarksItem> = ArrayList()
                    // At most the first two marks are taken, and null entries are skipped, so
                    // marksList can hold fewer items than shownCount.
                    val shownCount = Math.min(masterInfo.mark!!.marks!!.size, 2)
                    for (index in 0 until shownCount) {
                        if (masterInfo.mark!!.marks!![index] != null) {
                            marksList.add(masterInfo.mark!!.marks!![index])
                        }
                    }
                    // The "more" link appears only when the list has at least two marks and
                    // all_mark exists. A blank all_mark name falls back to the fixed label, and
                    // both are underlined through an HTML u tag.
                    if (shownCount == 2) {
                        if (masterInfo.mark!!.all_mark != null) {
                            activity.binding.tvMarkMore.setVisibility(View.VISIBLE)
                            if (!TextUtils.isEmpty(masterInfo.mark!!.all_mark!!.name)) {
                                activity.binding.tvMarkMore.setText(Html.fromHtml("<u>" + masterInfo.mark!!.all_mark!!.name + "</u>"))
                            } else {
                                activity.binding.tvMarkMore.setText(Html.fromHtml("<u>查看全部评论</u>"))
                            }
                            // The click reads all_mark.uri when it happens and opens it only if it
                            // is non-empty; otherwise the click does nothing.
                            activity.binding.tvMarkMore.setOnClickListener { if (!TextUtils.isEmpty(masterInfo.mark!!.all_mark!!.uri)) AppUtils.openUri(activity, masterInfo.mark!!.all_mark!!.uri!!) }
                        } else {
                            activity.binding.tvMarkMore.setVisibility(View.GONE)
                        }
                    } else {
                        activity.binding.tvMarkMore.setVisibility(View.GONE)
                    }

                    val recyclerView = activity.binding.ircvMark
                    val marks = masterInfo.mark!!.marks!!
                    val marksAdapter = MarkListAdapter()
                    val items = ArrayList<MasterInfo.MarksItem>()
                    // The adapter is given the same ArrayList instance that is filled just below,
                    // so it sees the copied marks without a separate update.
                    marksAdapter.items = items
                    marksAdapter.context = activity
                    items.clear()
                    items.addAll(marksList)
                    recyclerView.setAdapter(marksAdapter)
                } else {
                    activity.binding.ircvMark.setVisibility(View.GONE)
                }
                // services replaces the activity's serviceItems contents only when it is
                // non-empty; otherwise the previous contents stay.
                if (masterInfo.services != null && !masterInfo.services!!.isEmpty()) {
                    val serviceItems = activity.serviceItems
                    serviceItems.clear()
                    serviceItems.addAll(masterInfo.services!!)
                }
                // The activity itself handles clicks on these four views, which it tells apart in
                // its own listener.
                activity.binding.tvFollow.setOnClickListener(activity)
                activity.binding.tvComeonMoney.setOnClickListener(activity)
                activity.binding.llComeonMoneyGo.setOnClickListener(activity)
                activity.binding.tvComeonMoneyWait.setOnClickListener(activity)
                // A status of 1 leaves only tvComeonMoney visible, and any other status leaves
                // only tvComeonMoneyWait. llComeonMoneyGo is hidden in both cases.
                val value = masterInfo.status
                if (value == 1) {
                    val toFirstArrow: View = activity.binding.tvComeonMoney
                    activity.binding.tvComeonMoneyWait.setVisibility(View.GONE)
                    activity.binding.tvComeonMoney.setVisibility(View.GONE)
                    activity.binding.llComeonMoneyGo.setVisibility(View.GONE)
                    toFirstArrow.setVisibility(View.VISIBLE)
                } else {
                    val toFirstArrow2: View = activity.binding.tvComeonMoneyWait
                    activity.binding.tvComeonMoneyWait.setVisibility(View.GONE)
                    activity.binding.tvComeonMoney.setVisibility(View.GONE)
                    activity.binding.llComeonMoneyGo.setVisibility(View.GONE)
                    toFirstArrow2.setVisibility(View.VISIBLE)
                }
                // masterInfo is stored on the activity only after every view is filled, and only
                // for a non-null parse result.
                activity.masterInfo = masterInfo
            }
            else -> {
                val object1 = o as JsonObject
                activity.hideProgress()
                // For the un-follow request, "status" is read as a string and compared with "0".
                val status = object1["status"].asString
                // Status "0" means the un-follow went through: a toast is shown, the button goes
                // back to the "+ 追踪" label and following becomes false. Any other status shows the
                // server's message and leaves following unchanged.
                if ("0" == status) {
                    // The buffer first holds the fixed text and is then emptied and refilled with
                    // the converted text. The toast shows the converted text, or the original if
                    // conversion returns null or throws.
                    val stringBuffer = StringBuffer()
                    val v = "取消追踪成功"
                    if (!TextUtils.isEmpty(v)) {
                        stringBuffer.append(v)
                        var retStr = v
                        val isTraditionalChinese = AppUtils.isTraditionalChinese()
                        try {
                            val t2sStr: String?
                            if (isTraditionalChinese) {
                                t2sStr = ChineseConverter.convert(
                                    0,
                                    v
                                )
                                if (t2sStr != null) {
                                    retStr = t2sStr
                                }
                            } else {
                                t2sStr = ChineseConverter.convert(
                                    1,
                                    v
                                )
                                if (t2sStr != null) {
                                    retStr = t2sStr
                                }
                            }
                        } catch (e: Exception) {
                        }
                        stringBuffer.setLength(0)
                        stringBuffer.append(retStr)
                    }
                    activity.showToast(stringBuffer.toString())
                    activity.binding.tvFollow.setText("+ 追踪")
                    activity.following = false
                } else {
                    activity.showToast(object1["message"].asString)
                }
            }
        }
    }
}
