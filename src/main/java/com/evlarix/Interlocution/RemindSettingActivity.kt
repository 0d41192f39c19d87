/*
 * Screen with two reminder switches, tarot and fortune, each needing the calendar permission group
 * before its reminder is scheduled. A switch change records which switch is in play in
 * pendingToggle, then either saves at once or asks for the permission. The permission callbacks
 * and the return from system settings read that field to know which switch to update, and
 * saveReminderState clears it to 0 when done. Preferences go through PrefUtils, and reminders are
 * scheduled or cancelled through LoadingUtils only while the permission is held. A dismissible
 * notice bar prompts for the missing permission.
 */
package com.evlarix.Interlocution

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ToggleButton
import com.evlarix.Interlocution.data.AppSession
import com.evlarix.Interlocution.utils.DialogUtils2
import com.evlarix.Interlocution.utils.LoadingUtils
import com.evlarix.Interlocution.utils.PrefUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

class RemindSettingActivity : BaseActivity() {

    /**
     * Request code for the settings screen opened by openSettingsForResult; onActivityResult acts
     * only on this code.
     */
    private val calendarRequestCode = 1

    // 设备厂商，用于 OPPO/VIVO 判断
    private val manufacturer: String = Build.MANUFACTURER
    /**
     * Set by each switch listener before any save or permission request, and reset to 0 at the end
     * of saveReminderState.
     */
    private var pendingToggle = 0 // 0=空闲, 100=塔罗, 200=运势

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remind_setting)

        setupListeners()
    }

    /**
     * refreshToggles runs before the listeners are attached, so its isChecked writes fire no
     * listener.
     */
    fun setupListeners() {
        // 初始化开关状态
        refreshToggles()

        // 塔罗推送开关
        findViewById<ToggleButton>(R.id.tarotToggle).setOnCheckedChangeListener { _, isChecked ->
            pendingToggle = 100
            // Stored state before this change; with the manufacturer it decides whether a missing
            // permission still lets the switch stay on.
            val oldTarot = PrefUtils.isTarotRemindOn(this)
            val granted = AndPermission.hasPermissions(this, Permission.Group.CALENDAR)
            if (isChecked) {
                if (granted) {
                    // Setting the value the switch already has does not fire this listener again,
                    // since a CompoundButton only notifies on a change.
                    findViewById<ToggleButton>(R.id.tarotToggle).isChecked = true
                    findViewById<android.widget.RelativeLayout>(R.id.noticeLayout)?.visibility = View.GONE
                } else {
                    // Read as (neither oppo nor vivo) or (stored state off): then the permission
                    // is requested and nothing is saved until a callback runs. Example: on any
                    // other maker with the permission missing, turning on goes to the request;
                    // only an oppo or vivo device whose stored state was already on skips it.
                    if (manufacturer != "oppo" && manufacturer != "vivo" || !oldTarot) {
                        // 未授权，走权限请求
                        requestCalendarPermission(Permission.Group.CALENDAR)
                        return@setOnCheckedChangeListener
                    }
                    findViewById<ToggleButton>(R.id.tarotToggle).isChecked = true
                    findViewById<android.widget.RelativeLayout>(R.id.noticeLayout)?.visibility = View.GONE
                }
            }
            // Reached for every turn-off and for each turn-on not sent to the permission request.
            saveReminderState(isChecked)
        }

        // 运势推送开关
        findViewById<ToggleButton>(R.id.fortuneToggle).setOnCheckedChangeListener { _, isChecked ->
            pendingToggle = 200
            // Same flow as the tarot switch, keyed by 200 and the fortune preference.
            val oldFortune = PrefUtils.isFortuneRemindOn(this)
            val granted = AndPermission.hasPermissions(this, Permission.Group.CALENDAR)
            if (isChecked) {
                if (granted) {
                    findViewById<ToggleButton>(R.id.fortuneToggle).isChecked = true
                    findViewById<android.widget.RelativeLayout>(R.id.noticeLayout)?.visibility = View.GONE
                } else {
                    if (manufacturer != "oppo" && manufacturer != "vivo" || !oldFortune) {
                        // 未授权，走权限请求
                        requestCalendarPermission(Permission.Group.CALENDAR)
                        return@setOnCheckedChangeListener
                    }
                    findViewById<ToggleButton>(R.id.fortuneToggle).isChecked = true
                    findViewById<android.widget.RelativeLayout>(R.id.noticeLayout)?.visibility = View.GONE
                }
            }
            saveReminderState(isChecked)
        }

        // 返回按钮
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
    }

    /**
     * A switch shows on only when both its preference and the permission are set, so a revoked
     * permission displays both as off without changing the stored values.
     */
    private fun refreshToggles() {
        val appSession = AppSession.getInstance()
        val granted = AndPermission.hasPermissions(this, Permission.Group.CALENDAR)
        val tarotOn = PrefUtils.isTarotRemindOn(this)
        val fortuneOn = PrefUtils.isFortuneRemindOn(this)

        if (granted) {
            // 权限已授权：隐藏提示
            findViewById<android.widget.RelativeLayout>(R.id.noticeLayout)?.visibility = View.GONE
        } else {
            // 权限未授权
            val noticeLayout = findViewById<android.widget.RelativeLayout>(R.id.noticeLayout)
            // Stays hidden for the rest of the day after the close button is used.
            noticeLayout?.visibility = if (isNoticeHiddenToday()) View.GONE else View.VISIBLE
            // 点击打开权限设置
            findViewById<android.widget.RelativeLayout>(R.id.noticeLayout).setOnClickListener {
                findViewById<android.widget.RelativeLayout>(R.id.noticeLayout).visibility = View.GONE
                // Hidden before leaving; onActivityResult shows it again if the permission is
                // still missing.
                openSettingsForResult()
            }
            // 关闭权限提示按钮
            findViewById<ImageView>(R.id.ivCloseNotice)?.setOnClickListener {
                findViewById<android.widget.RelativeLayout>(R.id.noticeLayout).visibility = View.GONE
                // Stores the date from AppSession, which isNoticeHiddenToday compares with today's
                // date.
                PrefUtils.hideNoticeUntil(appSession.savedNoticeDate())
            }
        }

        findViewById<ToggleButton>(R.id.tarotToggle)?.isChecked = tarotOn && granted
        findViewById<ToggleButton>(R.id.fortuneToggle)?.isChecked = fortuneOn && granted
    }

    fun isNoticeHiddenToday(): Boolean {
        val appSession = AppSession.getInstance()
        val last = PrefUtils.noticeHiddenDate()
        // True only when the stored hide date equals today's date; a date from any other day lets
        // the notice show again.
        return last == PrefUtils.todayDate()
    }

    /** 请求日历权限 */
    private fun requestCalendarPermission(permissions: Array<String>) {
        AndPermission.with(this)
            .runtime()
            .permission(*permissions)
            .onGranted(object : Action<List<String>> {
                override fun onAction(grantedList: List<String>) {
                    // Any pendingToggle other than 200 targets the tarot switch.
                    // saveReminderState(true) then stores the preference and schedules the
                    // reminder.
                    findViewById<ToggleButton>(if (pendingToggle == 200) R.id.fortuneToggle else R.id.tarotToggle).isChecked = true
                    findViewById<android.widget.RelativeLayout>(R.id.noticeLayout)?.visibility = View.GONE
                    saveReminderState(true)
                }
            })
            .onDenied(object : Action<List<String>> {
                override fun onAction(deniedList: List<String>) {
                    // If the switch was on, turning it off fires its listener with false, which
                    // saves the off state and resets pendingToggle to 0.
                    findViewById<ToggleButton>(if (pendingToggle == 200) R.id.fortuneToggle else R.id.tarotToggle).isChecked = false
                    // Only a permanent denial shows the dialog leading to system settings; a plain
                    // denial just leaves the switch off.
                    if (AndPermission.hasAlwaysDeniedPermission(this@RemindSettingActivity, deniedList)) {
                        DialogUtils2.showConfirmDialog(
                            this@RemindSettingActivity,
                            "提示",
                            "需要获取日历权限才能开启日签推送",
                            "确定",
                            { openSettingsForResult() },
                            "取消",
                            NoOpClickListener
                        )
                    }
                }
            })
            .start()
    }

    private fun openSettingsForResult() {
        AndPermission.with(this)
            .runtime()
            .setting()
            .start(calendarRequestCode)
    }

    /**
     * Writes only when the preference was off or the new state is off, so turning on an already-on
     * reminder neither rewrites it nor schedules it twice. Example: tarot stored on and isChecked
     * true does nothing; isChecked false sets the preference off and, if granted, cancels the
     * reminder.
     */
    private fun saveReminderState(isChecked: Boolean) {
        val oldTarot = PrefUtils.isTarotRemindOn(this)
        val oldFortune = PrefUtils.isFortuneRemindOn(this)
        val granted = AndPermission.hasPermissions(this, Permission.Group.CALENDAR)
        when (pendingToggle) {
            100 -> { // 塔罗
                if (!oldTarot || !isChecked) {
                    PrefUtils.setTarotRemindOn(this, isChecked)
                    // Without the permission only the preference changes.
                    if (granted) {
                        if (isChecked) LoadingUtils.scheduleTarotReminder(this)
                        else LoadingUtils.cancelReminder(this, LoadingUtils.TAROT_REMIND_ID)
                    }
                }
            }
            200 -> { // 运势
                if (!oldFortune || !isChecked) {
                    PrefUtils.setFortuneRemindOn(this, isChecked)
                    if (granted) {
                        if (isChecked) LoadingUtils.scheduleFortuneReminder(this)
                        else LoadingUtils.cancelReminder(this, LoadingUtils.FORTUNE_REMIND_ID)
                    }
                }
            }
        }
        // Cleared on every path so later callbacks don't act on a stale switch.
        pendingToggle = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val granted = AndPermission.hasPermissions(this, Permission.Group.CALENDAR)
        if (requestCode == calendarRequestCode) {
            val noticeLayout = findViewById<android.widget.RelativeLayout>(R.id.noticeLayout)
            // The permission may have been granted or revoked in settings; the bar follows the
            // current state.
            noticeLayout?.visibility = if (granted) View.GONE else View.VISIBLE

            // With pendingToggle 0 neither switch changes here.
            when (pendingToggle) {
                100 -> {
                    findViewById<ToggleButton>(R.id.tarotToggle)?.isChecked = false
                }
                200 -> {
                    findViewById<ToggleButton>(R.id.fortuneToggle)?.isChecked = false
                }
            }
            // With pendingToggle still 100 or 200 this stores off for that switch; with 0 it only
            // resets the field.
            saveReminderState(false)
        }
    }
}
