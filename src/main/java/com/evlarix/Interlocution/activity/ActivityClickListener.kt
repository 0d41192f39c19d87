/*
 * Dispatches a single click handler to one of many screen-specific actions, chosen by the actionId
 * fixed at construction. Each branch casts the held activity to the one screen type it serves, so
 * a listener built with a mismatched pair throws ClassCastException on the first click. Most
 * branches only finish the screen, validate input or launch another screen or deep link. Branch 10
 * builds a bottom-anchored birthday picker and wires its wheels and toggles to the picker object.
 * Branch 17 plays the tarot card reveal animation, and the else branch builds and shows a dropdown
 * menu for the web browser screen.
 */
package com.evlarix.Interlocution.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.lifecycle.callbacks.ColorCompat
import app.text.span.BirthdayPickerDialog
import app.text.span.DismissClickListener
import app.text.span.LunarToggleListener
import app.text.span.MonthWheelListener
import app.text.span.SaveBirthdayClickListener
import app.text.span.YearHiddenToggleListener
import app.text.span.YearWheelListener
import com.evlarix.Interlocution.R
import lunar.LunarDate
import com.evlarix.Interlocution.date.SolarDate
import com.evlarix.Interlocution.entity.BirthData
import com.evlarix.Interlocution.entity.ForumEntity
import com.evlarix.Interlocution.entity.LivePreEntity
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.view.DateWheelView
import com.umeng.analytics.MobclickAgent
import java.net.URLEncoder
import java.util.Calendar
import org.json.JSONObject
import permission.PermissionHelper2
import permission.PermissionList

/**
 * Holds no state beyond the activity and the action number, so one instance can be attached to a
 * view and reused for every click.
 */
class ActivityClickListener(
    @JvmField val activity: Activity,
    @JvmField val actionId: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Every id from 0 to 23 has its own branch, and any other value, including negatives,
        // falls into the web menu branch.
        when (actionId) {
            0 -> {
                val intialIndex = ChooseCityCodeActivity.INITIAL_INDEX
                val host = activity as ChooseCityCodeActivity
                // Returns an empty area code to the caller, the same as picking no area.
                host.finishWithAreaCode("")
            }

            1 -> {
                // The adapter's own activity is used from here on, so the coupon model and the
                // "don't use" view come from the adapter's host.
                val adapter = (activity as ChooseMasterCouponsActivity).couponAdapter
                val host = adapter.activity
                val coupon = host.coupon
                // Marks the coupon set as unusable and clears the selection on every item, so the
                // caller sees no coupon chosen.
                coupon.setCanUseCoupon(false)
                for (item in coupon.getItems()) {
                    item.selected = false
                }
                host.dontUseView.setBackgroundResource(R.drawable.icon_choose_enable)
                adapter.notifyDataSetChanged()
                val intent = Intent()
                intent.putExtra("coupon", host.coupon)
                // -1 is Activity.RESULT_OK, so the caller reads the cleared coupon from the
                // "coupon" extra.
                host.setResult(-1, intent)
                host.finish()
                host.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }

            2 -> {
                val host = activity as DiceAskActivity
                // Input length is counted without trimming, so five spaces pass this check.
                if (host.binding.etContent.getText().toString().length < 5) {
                    host.showMessage("提问不得少于5个字")
                    return
                }
                host.finishWithResult(true)
            }

            3 -> {
                val host = activity as FeedbackActivity
                // Copies the text into the activity's field before sending, because sendFeedback
                // works from that field.
                host.content = host.input.getText().toString()
                host.sendFeedback()
            }

            4 -> {
                val defaultPosition = ForumPreviewActivity.DEFAULT_POSITION
                val host = activity as ForumPreviewActivity
                host.finish()
            }

            5 -> {
                val host = activity as LiveChatActivity
                // Unlike the dice branch, this check trims the text, so whitespace-only input is
                // rejected with a prompt.
                if (TextUtils.isEmpty(host.binding.inputField.getText().toString().trim())) {
                    host.showMessage("请输入内容")
                    return
                }
                host.finishWithResult(true)
            }

            6 -> {
                val host = activity as MasterDivinationDetailActivity
                // The force unwrap throws if the activity has no dialog open when this fires.
                host.dialog!!.dismiss()
            }

            7 -> {
                val defaultPage = MasterListActivity.DEFAULT_PAGE
                val host = activity as MasterListActivity
                host.finish()
            }

            8 -> {
                val defaultInt = MasterOrderActivity.DEFAULT_INT
                val host = activity as MasterOrderActivity
                val callback = BaseActivityCallback(host, 1)
                // The cancel button gets a null listener and only closes the dialog;
                // BaseActivityCallback with id 1 runs only when the user confirms.
                DialogUtils.showConfirmDialog(
                    host,
                    "提示",
                    "\n 确认要取消订单吗？\n",
                    "取消",
                    null as android.content.DialogInterface.OnClickListener?,
                    "确定",
                    callback
                )
            }

            9 -> {
                val mode = NetworkDiagnosisActivity.initialMode
                val host = activity as NetworkDiagnosisActivity
                host.finish()
            }

            10 -> {
                val host = activity as NewPerfectUserActivity
                val userInfo = host.person
                val dialog = BirthdayPickerDialog()
                // Starts as solar with the year shown; both flags are overwritten below from the
                // birth data once it is known.
                dialog.isSolar = true
                dialog.ignoreAge = false
                dialog.dismissHandler = null
                dialog.birthData = userInfo
                // With no stored user data, the picker starts from a 1990-01-01 record rather than
                // null.
                if (userInfo == null) {
                    val birthData = BirthData(1990, 1, 1)
                    dialog.birthData = birthData
                }
                // ActivityClickHandler with id 3 replaces the null dismiss handler, so the picker
                // reports back to the profile screen when it closes.
                val listener = ActivityClickHandler(host, 3)
                dialog.dismissHandler = listener
                // A translucent, untitled dialog lets the inflated layout supply all of the
                // visible chrome.
                Dialog(host, android.R.style.Theme_Translucent_NoTitleBar).also { it ->
                    dialog.dialog = it
                    val window = it.getWindow()!!
                    val attrs = window.getAttributes()
                    // Full width, wrap-content height, anchored to the bottom edge
                    // with half-strength dimming behind it.
                    attrs.width = WindowManager.LayoutParams.MATCH_PARENT
                    attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
                    attrs.x = 0
                    attrs.y = 0
                    attrs.gravity = Gravity.BOTTOM
                    attrs.dimAmount = 0.5f
                    window.setAttributes(attrs)
                    val inflate = LayoutInflater.from(host).inflate(R.layout.selectbirthday, null)
                    val yearsWheel = inflate.findViewById<DateWheelView>(R.id.year)
                    val monthsWheel = inflate.findViewById<DateWheelView>(R.id.month)
                    val daysWheel = inflate.findViewById<DateWheelView>(R.id.day)
                    // The picker object keeps references to the three wheels because the wheel and
                    // toggle listeners attached below work through it.
                    dialog.yearWheel = yearsWheel
                    dialog.monthWheel = monthsWheel
                    dialog.dayWheel = daysWheel
                    // Text size is converted from 18dp, so the wheels keep the same apparent size
                    // across screen densities.
                    yearsWheel.setItemTextSize(AppUtils.dpToPx(host, 18f))
                    monthsWheel.setItemTextSize(AppUtils.dpToPx(host, 18f))
                    daysWheel.setItemTextSize(AppUtils.dpToPx(host, 18f))
                    val customToggle = inflate.findViewById<CheckBox>(R.id.customToggle)
                    val lunarSolarToggle = inflate.findViewById<CheckBox>(R.id.lunarSolarToggle)
                    val customLayout = inflate.findViewById<LinearLayout>(R.id.ignoreAgeLayout)
                    val lunarSolarLayout = inflate.findViewById<LinearLayout>(R.id.lunarSolarLayout)
                    dialog.customToggle = customToggle
                    dialog.lunarSolarToggle = lunarSolarToggle
                    dialog.ignoreAgeLayout = customLayout
                    dialog.lunarSolarLayout = lunarSolarLayout
                    val birthData = dialog.birthData
                    // The lunar/solar checkbox starts from the stored calendar type, before any
                    // listener is attached, so setting it here does not trigger
                    // LunarToggleListener.
                    lunarSolarToggle.setChecked(birthData.getIsLunar())
                    val saveButton = inflate.findViewById<TextView>(R.id.save)
                    val cancelButton = inflate.findViewById<TextView>(R.id.cancel)
                    dialog.saveView = saveButton
                    dialog.cancelView = cancelButton
                    // The year-hiding row starts hidden and is shown again only when the stored
                    // data ignores age.
                    customLayout.setVisibility(View.GONE)
                    lunarSolarLayout.setVisibility(View.VISIBLE)
                    it.setCanceledOnTouchOutside(false)
                    it.setContentView(inflate)
                    val dialogWindow = it.getWindow()
                    if (dialogWindow != null) {
                        // Dimming is on, the system dialog animation is used, and the navigation
                        // bar is drawn opaque in the white color resource instead of translucent,
                        // matching the sheet.
                        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                        dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog)
                        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        dialogWindow.setNavigationBarColor(
                            ColorCompat.getColor(
                                host,
                                R.color.white
                            )
                        )
                    }
                    // Each wheel shows five rows and wraps around, so scrolling past the last
                    // month returns to the first.
                    yearsWheel.setVisibleItems(5)
                    monthsWheel.setVisibleItems(5)
                    daysWheel.setVisibleItems(5)
                    yearsWheel.setCyclic(true)
                    monthsWheel.setCyclic(true)
                    daysWheel.setCyclic(true)
                    // Only the year and month wheels get change listeners; the day wheel has none
                    // here.
                    val yearListener = YearWheelListener(dialog)
                    yearsWheel.changeListeners.add(yearListener)
                    val monthListener = MonthWheelListener(dialog)
                    monthsWheel.changeListeners.add(monthListener)
                    val lunarToggleListener = LunarToggleListener(dialog)
                    lunarSolarToggle.setOnCheckedChangeListener(lunarToggleListener)
                    val yearToggleListener = YearHiddenToggleListener(dialog)
                    customToggle.setOnCheckedChangeListener(yearToggleListener)
                    val saveListener = SaveBirthdayClickListener(dialog)
                    saveButton.setOnClickListener(saveListener)
                    val cancelListener = DismissClickListener(dialog)
                    cancelButton.setOnClickListener(cancelListener)
                    // With no birthday set, the wheels open on today's month and day in 1995, in
                    // whichever calendar the data is marked as.
                    if (!birthData.isSetBirthday()) {
                        dialog.isSolar = !birthData.getIsLunar()
                        // Calendar field 2 is MONTH (zero-based, hence the +1) and field 5 is
                        // DAY_OF_MONTH; on 29 Feb this gives month 2, day 29.
                        val month = Calendar.getInstance().get(2) + 1
                        val day = Calendar.getInstance().get(5)
                        var solarDate = SolarDate(1995, month, day)
                        // 1995 is not a leap year, so 1995-02-29 is invalid and the date steps
                        // back one day to 1995-02-28.
                        if (!solarDate.isValidDate()) {
                            solarDate = SolarDate(1995, month, day - 1)
                        }
                        val lunarDate = LunarDate.today()
                        val lunarMonth = lunarDate.month
                        val lunarDay = lunarDate.day
                        var lunarDate2 = LunarDate(1995, lunarMonth, lunarDay)
                        // Today's lunar month and day may not exist in 1995, for example a 30th in
                        // a 29-day month; the date then steps back one day, to the 29th.
                        if (!LunarDate.isValid(
                                lunarDate2.year,
                                lunarDate2.month,
                                lunarDate2.day
                            )
                        ) {
                            lunarDate2 = LunarDate(1995, lunarMonth, lunarDay - 1)
                        }
                        if (birthData.getIsLunar()) {
                            dialog.showLunarDate(lunarDate2)
                        } else {
                            dialog.showSolarDate(solarDate)
                        }
                    } else {
                        dialog.isSolar = !birthData.getIsLunar()
                        // When the age is ignored, the year wheel is hidden and the customToggle
                        // is checked, and the month and day are placed on the fixed year 1980.
                        dialog.ignoreAge = birthData.isIgnoreAge()
                        if (dialog.ignoreAge) {
                            dialog.ignoreAgeLayout.setVisibility(View.VISIBLE)
                            dialog.customToggle.setChecked(true)
                            dialog.yearWheel.setVisibility(View.GONE)
                            if (dialog.isSolar) {
                                // The 0 and 1980 arguments go to SolarDate.getValidSolarDateFrom
                                // along with the stored month and day; this branch uses 1980 as
                                // its year.
                                val solarDate3 = SolarDate.getValidSolarDateFrom(
                                    birthData.getMonth(),
                                    birthData.getDay(),
                                    1980,
                                    0
                                )
                                dialog.showSolarDate(solarDate3)
                            } else {
                                val lunarDate4 = LunarDate.fromBirthday(
                                    birthData.getMonth(),
                                    birthData.getDay(),
                                    1980,
                                    0
                                )
                                dialog.showLunarDate(lunarDate4)
                            }
                        } else {
                            // With a full birthday stored, the wheels show it in the calendar it
                            // was saved in.
                            if (dialog.isSolar) {
                                val solarBirthday = birthData.getSolarBirthday()
                                dialog.showSolarDate(solarBirthday)
                            } else {
                                val lunarBirthday = birthData.getLunarBirthday()
                                dialog.showLunarDate(lunarBirthday)
                            }
                        }
                    }
                    // The dialog is shown only while the activity is alive, since showing a window
                    // for a finishing activity fails.
                    if (!host.isFinishing()) {
                        it.show()
                    }
                }
            }

            11 -> {
                val defaultCode = NewTarotAskActivity.defaultCode
                val host = activity as NewTarotAskActivity
                val context = AppUtils.appContext
                // The analytics event is recorded on every tap, before the login and length
                // checks.
                MobclickAgent.onEvent(host, "tarozixun")
                // Logged-out users are sent to the guide screen instead, and their question is
                // neither checked nor submitted.
                if (!UserPrefs.isLoggedIn()) {
                    val launchLoginIntent = Intent(host, GuideActivity::class.java)
                    host.startActivity(launchLoginIntent)
                } else if (host.editContent.getText().toString().trim()
                        .length < 5
                ) {
                    host.showMessage("提问不得少于5个字")
                } else {
                    host.submitQuestion()
                }
            }

            12 -> {
                val host = activity as SplashActivity
                // Cancels the countdown handler's pending message 0 so the timer does not act
                // after this tap; the next line navigates immediately.
                host.count.handler.removeMessages(0)
                host.enterMainOrGuide()
            }

            13 -> {
                val initialPage = SysMsgActivity.INITIAL_PAGE
                val host = activity as SysMsgActivity
                host.finish()
            }

            14 -> {
                val defaultCode = TarotAskActivity.DEFAULT_CODE
                val host = activity as TarotAskActivity
                val context = AppUtils.appContext
                MobclickAgent.onEvent(host, "tarozixun")
                if (host.editContent.getText().toString().trim().length < 5) {
                    host.showMessage("提问不得少于5个字")
                } else {
                    // The forum entity is created lazily and then filled with the tarot post
                    // settings: anonymous, alias "tarot", type 2, circle "12", plus the images
                    // from the disabuse entity.
                    if (host.forumEntity == null) {
                        host.forumEntity = ForumEntity()
                    }
                    host.forumEntity.setR(host.traceSource)
                    host.forumEntity.setIsAnonymous(1)
                    host.forumEntity.setPost_alias("tarot")
                    host.forumEntity.setType(2)
                    val forumEntity = host.forumEntity
                    val content = host.editContent.getText().toString()
                    forumEntity.setContent(content)
                    host.forumEntity.setImages(host.tarotDisabuseEntity.getImages())
                    host.forumEntity.setCircleId("12")
                    if (host.forumEntity != null) {
                        try {
                            val paramsJson = JSONObject()
                            val forumEntityJson =
                                AppUtils.forumEntityToJson(host.forumEntity)
                            paramsJson.put("json", forumEntityJson)
                            val scheme = host.getString(R.string.scheme)
                            val encodedParams = paramsJson.toString()
                            val intent = URLEncoder.encode(encodedParams, "utf-8")
                            val url = "$scheme://paydialog?intent=$intent"
                            AppUtils.openUriForResult(4, host, url)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            15 -> {
                val defaultCode = TarotAskResultActivity.DEFAULT_CODE
                val host = activity as TarotAskResultActivity
                AppUtils.hideKeyboard(host)
            }

            16 -> {
                val defaultState = TarotDetailActivity.DEFAULT_STATE
                val host = activity as TarotDetailActivity
                val context = AppUtils.appContext
                MobclickAgent.onEvent(host, "jieqian_count")
                // The consult deep link carries a fixed id of 46 and the source tag "tarotDetail",
                // JSON-encoded into the intent query parameter; the subscribe prompt follows right
                // after.
                val params = HashMap<String?, Any?>()
                params["id"] = 46
                params["r"] = "tarotDetail"
                val encoded = AppUtils.encodeParamsAsJson(params)
                val scheme = host.getString(R.string.scheme)
                val query = "$scheme://talentconsult?intent=$encoded"
                AppUtils.openUri(host, query)
                host.askSubscribe()
            }

            17 -> {
                val host = activity as TarotDisabuseActivity
                // Card selection is locked and the confirm button hidden first, so the reveal
                // cannot be triggered twice.
                host.canSelect = false
                host.tvConfirm.setVisibility(View.GONE)
                val total = host.selectedPosition
                // The selected card is removed from the adapter only when its position is within
                // range; with no selection (-1), the list is left unchanged.
                if (total > -1) {
                    if (total < host.cardAdapter.itemCount) {
                        val cardAdapter = host.cardAdapter
                        val index = host.selectedPosition
                        cardAdapter.removeAt(index)
                    }
                }
                host.binding.layoutContent.setVisibility(View.GONE)
                host.binding.resultLayout.setVisibility(View.VISIBLE)
                // The floating card copies the selected card's size, so the animation starts from
                // the card's size in the deck.
                host.binding.cardView.getLayoutParams().width =
                    host.selectedView.getLayoutParams().width
                host.binding.cardView.getLayoutParams().height =
                    host.selectedView.getLayoutParams().height
                // X is set to half of (screen width - 50dp); for example, with 1080px and 50dp =
                // 150px, it is 465px.
                host.binding.cardView.setX(
                    (AppUtils.getScreenWidth(host) - AppUtils.dpToPx(
                        host,
                        50f
                    )) / 2.0f
                )
                // By operator precedence, only the 85dp term is halved; for example, with 1920px
                // and 85dp = 255px, Y is 1920 - 300 - 127.5 = 1492.5px.
                host.binding.cardView.setY(
                    AppUtils.getScreenHeight(host) - 300 - AppUtils.dpToPx(
                        host,
                        85f
                    ) / 2.0f
                )
                host.binding.cardView.setVisibility(View.VISIBLE)
                host.selectedView.setVisibility(View.GONE)
                // The translation targets are half the free space around the card, with Y also
                // raised by 50dp, and they are added on top of the X and Y set above.
                val moveXAnimator = ObjectAnimator.ofFloat(
                    host.binding.cardView,
                    "translationX",
                    (AppUtils.getScreenWidth(host) - host.binding.cardView.getLayoutParams().width) / 2.0f
                )
                val moveYAnimator = ObjectAnimator.ofFloat(
                    host.binding.cardView,
                    "translationY",
                    (AppUtils.getScreenHeight(host) - host.binding.cardView.getLayoutParams().height) / 2.0f - AppUtils.dpToPx(
                        host,
                        50f
                    )
                )
                val view = host.binding.cardView
                // Each scale runs from the card's current value to 2x, and the rotation runs from
                // the selected card's tilt to 360 degrees, all together over 500 ms.
                val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 2.0f)
                val view2 = host.binding.cardView
                val scaleYAnimator = ObjectAnimator.ofFloat(view2, "scaleY", view2.getScaleY(), 2.0f)
                val rotateAnimator = ObjectAnimator.ofFloat(
                    host.binding.cardView,
                    "rotation",
                    host.selectedView.getRotation(),
                    360.0f
                )
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(
                    moveXAnimator,
                    moveYAnimator,
                    rotateAnimator,
                    scaleXAnimator,
                    scaleYAnimator
                )
                animatorSet.setDuration(500L)
                animatorSet.start()
                // TarotFlipListener receives the animator set's callbacks for the reveal and is
                // bound to this activity.
                val tarotFlipListener = TarotFlipListener(host)
                animatorSet.addListener(tarotFlipListener)
            }

            18 -> {
                val default = TarotDivineGameActivity.DEFAULT_INT
                val host = activity as TarotDivineGameActivity
                val params = HashMap<String?, Any?>()
                // Unlike branch 16, the id and source tag come from the game activity's categoryId
                // and gameTag, not fixed values.
                params["id"] = host.categoryId
                params["r"] = host.gameTag
                val encoded = AppUtils.encodeParamsAsJson(params)
                val scheme = host.getString(R.string.scheme)
                val url = "$scheme://talentconsult?intent=$encoded"
                AppUtils.openUri(host, url)
            }

            19 -> {
                val host = activity as TarotSignActivity
                // The sign button is hidden (INVISIBLE keeps its space) before the runtime
                // permission request starts.
                host.binding.signButton.setVisibility(View.INVISIBLE)
                PermissionHelper2.requestPermissions(host, PermissionList.permissions)
            }

            20 -> {
                val defaultCode = VoiceActivity.DEFAULT_CODE
                val host = activity as VoiceActivity
                val intent = Intent(host, LiveGiftBottomActivity::class.java)
                intent.putExtra("r", host.referrer)
                var entity = LivePreEntity()
                // A new LivePreEntity is filled with the peer's uid, truncated to Int, and
                // position "chat" when its uid is 0; it is passed as "liveEntity" with request
                // code 5.
                if (entity.getUid() == 0) {
                    entity = LivePreEntity()
                    val uid = host.peerUid.toInt()
                    entity.setUid(uid)
                    entity.setPosition("chat")
                }
                intent.putExtra("liveEntity", entity)
                host.startActivityForResult(intent, 5)
            }

            21 -> {
                val requestCode = WalletActivity.REQUEST_CODE
                val action = "android.intent.action.VIEW"
                val intent = Intent(action)
                val host = activity as WalletActivity
                val packageName = host.getPackageName()
                intent.setPackage(packageName)
                val scheme = host.getString(R.string.scheme)
                val uri = Uri.parse("$scheme://bill")
                intent.setData(uri)
                host.startActivity(intent)
            }

            22 -> {
                val defaultIndex = WalletDetailActivity.defaultIndex
                val host = activity as WalletDetailActivity
                host.finish()
            }

            23 -> {
                val defaultCode = WalletPayActivity.DEFAULT_CODE
                val host = activity as WalletPayActivity
                host.openRecharge()
            }

            else -> {
                val host = activity as WebBrowserActivity
                val items = host.menuItems
                val inflater = host.getLayoutInflater()
                val dropdownView = inflater.inflate(R.layout.layout_web_menu, null) as View
                val container = dropdownView.findViewById<LinearLayout>(R.id.menuLayout)
                // The menu container is emptied first, then one centered white TextView with
                // 15dp/10dp padding is added per menu item, in list order.
                container.removeAllViews()
                var index = 0
                while (true) {
                    if (index >= items.size) break
                    val dropdownList = items.get(index)
                    val itemView = TextView(host)
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    val horizontalPad = AppUtils.dpToPx(host.getApplicationContext(), 15f)
                    val verticalPad = AppUtils.dpToPx(host.getApplicationContext(), 10f)
                    itemView.setPadding(horizontalPad, verticalPad, horizontalPad, verticalPad)
                    itemView.setGravity(Gravity.CENTER)
                    itemView.setLayoutParams(layoutParams)
                    itemView.setBackgroundResource(R.drawable.btn_alpha_selector)
                    itemView.setTextColor(Color.WHITE)
                    itemView.setText(dropdownList.label)
                    // Each item gets its own listener from the activity's inner class, bound to
                    // that item's data.
                    val listener = host.MenuItemClickListener(dropdownList)
                    itemView.setOnClickListener(listener)
                    container.addView(itemView)
                    index++
                }
                // -2 is WRAP_CONTENT for both sizes and true makes the popup focusable; a new
                // popup replaces any previous one on every tap.
                host.popupWindow = PopupWindow(dropdownView, -2, -2, true)
                host.popupWindow!!.setAnimationStyle(R.style.ModePopupAnimation)
                // An empty BitmapDrawable is set as the background before the popup is shown.
                val drawable = BitmapDrawable()
                host.popupWindow!!.setBackgroundDrawable(drawable)
                if (host.popupWindow!!.isShowing()) {
                    host.popupWindow!!.dismiss()
                }
                host.popupWindow!!.showAsDropDown(host.actionText)
            }
        }
    }
}
