/*
 * Collects a user's name, sex, birth date and time, birth place, current place and time zone, then
 * submits them and opens the detail screen with the saved record. Date, place and time-zone
 * pickers write their results into the text views and into the matching fields. Each picker result
 * and each edit of the name re-runs refreshSubmitButton. The start button sends the request only
 * when every text view is filled and the chosen moment is not in the future. On a status of 1,
 * handleResponse rebuilds the record with the returned id, and the activity finishes whether or
 * not the status is 1.
 */
package com.evlarix.Interlocution.astro.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.BaseActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.RegionActivity
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.astro.entity.AstroType
import com.evlarix.Interlocution.astro.entity.InformationListEntity
import com.evlarix.Interlocution.astro.view.pickerView.DatePickerDialog
import com.evlarix.Interlocution.astro.view.pickerView.TimeZonePickerDialog
import com.evlarix.Interlocution.utils.AssetReader
import com.evlarix.Interlocution.utils.Utils
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter
import kotlinx.android.synthetic.main.activity_perfect_information.*
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class PerfectInformationActivity : BaseActivity() {
    /**
     * Birth date parts filled by applyBirthDate; month is 1-based here because one is added to
     * Calendar.MONTH.
     */
    private var year = 0

    private var month = 0

    private var day = 0

    private var hour = 0

    /**
     * 1 means the birth place and 2 the current place; it is set before RegionActivity starts so
     * onActivityResult knows which fields to fill.
     */
    private var placeType = 0

    /**
     * Sent with the submit request and forwarded to the detail screen; initView prefixes it with
     * the caller's "r" extra.
     */
    private var sourceTag = "perfect_information"

    /**
     * Filled from the bundled JSON asset in loadTimeZones and handed to the time-zone picker each
     * time it opens.
     */
    private var timeZoneList = ArrayList<AstroType>()

    /**
     * Coordinates come back as strings from RegionActivity and are sent unchanged in the request.
     */
    private var birthLng = ""

    private var birthLat = ""

    private var nowLng = ""

    private var nowLat = ""

    private var sex = 1

    /**
     * Submitted as is if the user never opens the time-zone picker, and used as the picker's
     * initial selection.
     */
    private var timeZone = "8E"

    /**
     * Starts true, but the start button also needs a date text, so this only matters after
     * applyBirthDate has run.
     */
    private var timeValid = true

    /**
     * The same request code serves both place pickers; placeType tells them apart.
     */
    private var requestCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_guide_status_bar)
                .keyboardEnable(false)
                .init()
        setContentView(R.layout.activity_perfect_information)
        // initView runs before listeners are bound, so sourceTag already has its prefix when any
        // submit happens.
        initView()
        loadTimeZones()
        bindListeners()
    }

    private fun initView() {
        val source = intent.getStringExtra("r")
        if (source != null && source.isNotEmpty()) {
            // For example, a caller passing "home" gives "home...perfect_information".
            sourceTag = "$source...$sourceTag"
        }
        tv_time.text = resources.getString(R.string.time_zone_name)
    }

    private fun loadTimeZones() {
        val raw = AssetReader.readAssetFile(this, "astro_time_zone_settings.json")
        timeZoneList = Utils.parserData(raw)
    }

    private fun bindListeners() {
        iv_calendar.setOnClickListener { showDatePicker() }
        tv_date.setOnClickListener { showDatePicker() }
        iv_place_down.setOnClickListener {
            val title = resources.getString(R.string.select_birth_place)
            openRegionPicker(title, 1)
        }
        tv_place.setOnClickListener {
            val title = resources.getString(R.string.select_birth_place)
            openRegionPicker(title, 1)
        }
        iv_place_down2.setOnClickListener {
            val title = resources.getString(R.string.select_current_place)
            openRegionPicker(title, 2)
        }
        tv_place2.setOnClickListener {
            val title = resources.getString(R.string.select_current_place)
            openRegionPicker(title, 2)
        }
        iv_time_zone_down.setOnClickListener { showTimeZonePicker() }
        tv_time.setOnClickListener { showTimeZonePicker() }
        // Only afterTextChanged matters; it keeps the button background in step with the name
        // field.
        et_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                refreshSubmitButton()
            }
        })
        rg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_man -> sex = 1
                R.id.rb_woman -> sex = 2
            }
        }
        // The checks mirror refreshSubmitButton, so a grey button press does nothing rather than
        // showing an error.
        tv_start.setOnClickListener {
            val name = et_name.text.toString().trim()
            val birthday = tv_date.text.toString()
            val birthPlace = tv_place.text.toString()
            val currentPlace = tv_place2.text.toString()
            val timeZoneText = tv_time.text.toString()
            // Missing fields end the click silently; the button colour is the only hint.
            if (name.isEmpty() || birthday.isEmpty() || birthPlace.isEmpty() || currentPlace.isEmpty() || timeZoneText.isEmpty()) {
                return@setOnClickListener
            }
            // The date picker allows years up to 2050, so future times are caught here instead of
            // in the picker.
            if (!timeValid) {
                showToast(TextFormatter.format("选择的时间不能超过当前时间"))
                return@setOnClickListener
            }
            submitInfo(name, birthday, birthPlace, currentPlace)
        }
    }

    private fun openRegionPicker(title: String, type: Int) {
        // Must be set before the launch, because the result arrives later in onActivityResult with
        // no other marker.
        placeType = type
        val intent: Intent = Intent(this, RegionActivity::class.java)
        intent.putExtra("title", title)
        if (type == 1) {
            // Passes the current text so the region picker can show the existing choice.
            intent.putExtra("name", tv_place.text)
        } else {
            intent.putExtra("name", tv_place2.text)
        }
        startActivityForResult(intent, requestCode)
    }

    private fun submitInfo(name: String, birthday: String, birthPlace: String, currentPlace: String) {
        val params = InformationListEntity()
        params.name = name
        params.sex = sex
        params.birthday = birthday
        params.city = birthPlace
        params.now_city = currentPlace
        params.lat = birthLat
        params.lng = birthLng
        params.now_lat = nowLat
        params.now_lng = nowLng
        params.time_zone = timeZone
        // This screen always submits a natal record.
        params.is_natal = "1"
        ApiClient.submitPerfectInformation(params, sourceTag, object : ApiCallback<Any?> {
            override fun onComplete(statusCode: Int, obj: Any?) {
                // Cast to ApiResponse here; a null result is tolerated and handled in
                // handleResponse.
                handleResponse(statusCode, obj as ApiResponse?, name, birthday, birthPlace, currentPlace)
            }

            override fun onPreExecute() {
                showLoading()
            }

            override fun onException(exception: ApiException?) {
                hideLoading()
                // Skips the toast if the activity is already closing; loading is hidden first in
                // either case.
                if (isFinishing) {
                    return
                }
                showToast(exception?.message)
            }
        })
    }

    private fun handleResponse(statusCode: Int, result: ApiResponse?, name: String, birthday: String,
                               birthPlace: String, currentPlace: String) {
        hideLoading()
        // A null result or a closing activity returns early, so in that case finish is not called.
        if (isFinishing || result == null) {
            return
        }
        // Only status 1 builds a record and opens the detail screen.
        val status = result.get("status").toInt()
        if (status == 1) {
            // The record is built again from the submitted values plus the server's perfect_id, so
            // the detail screen gets the saved id.
            val info = InformationListEntity().apply {
                this.birthday = birthday
                this.sex = this@PerfectInformationActivity.sex
                this.city = birthPlace
                this.now_city = currentPlace
                this.lat = this@PerfectInformationActivity.birthLat
                this.now_lat = this@PerfectInformationActivity.nowLat
                this.lng = this@PerfectInformationActivity.birthLng
                this.now_lng = this@PerfectInformationActivity.nowLng
                this.name = name
                this.time_zone = this@PerfectInformationActivity.timeZone
                val perfectId = result.get("perfect_id")
                this.pefect_id = perfectId.toInt()
            }
            val intent = Intent(this, AstrolateDetailActivity::class.java)
            intent.putExtra("informationList", info as Serializable)
            intent.putExtra("r", sourceTag)
            startActivity(intent)
        }
        // The screen closes for every non-null result, so a failed status also dismisses the form
        // without a message.
        finish()
    }

    /**
     * Uses the same five checks as the start button: the red background means a press will submit.
     */
    private fun refreshSubmitButton() {
        if (et_name.text.toString().trim().isNotEmpty()
                && tv_date.text.toString().isNotEmpty()
                && tv_place.text.toString().isNotEmpty()
                && tv_place2.text.toString().isNotEmpty()
                && tv_time.text.toString().isNotEmpty()) {
            tv_start.setBackgroundResource(R.drawable.shape_ff3939_bg)
        } else {
            tv_start.setBackgroundResource(R.drawable.shape_perfect_open_bg)
        }
    }

    private fun showTimeZonePicker() {
        val dialog = TimeZonePickerDialog(this)
        dialog.show()
        dialog.setOnTimeZoneSelectListener(object : TimeZonePickerDialog.OnTimeZoneSelectListener {
            override fun onSelect(view: View, type: String, timeStr: String?): Boolean {
                // A null label clears the text view, which then counts as empty in
                // refreshSubmitButton.
                tv_time.text = timeStr?.let { TextFormatter.format(it) }
                // The stored code is what gets submitted, and the text view only shows the label.
                timeZone = type
                refreshSubmitButton()
                return false
            }
        })
        // The list and current selection are given after show, so each opening starts from the
        // last choice.
        dialog.setTimeZoneList(timeZoneList)
        dialog.setSelectedTimeZone(timeZone)
    }

    @SuppressLint("SimpleDateFormat")
    private fun showDatePicker() {
        //最小日期
        val minCal = Calendar.getInstance()
        // Seconds and milliseconds keep the current clock values; only the date, hour and minute
        // are pinned.
        minCal.set(Calendar.YEAR, 1900)
        minCal.set(Calendar.MONTH, Calendar.JANUARY)
        minCal.set(Calendar.DATE, 1)
        minCal.set(Calendar.HOUR_OF_DAY, 0)
        minCal.set(Calendar.MINUTE, 0)
        val minDate = minCal.time

        //最大日期
        val maxCal = Calendar.getInstance()
        // Only the year changes, so the rest of the upper bound comes from the current moment.
        maxCal.set(Calendar.YEAR, 2050)
        val maxDate = maxCal.time

        val dialog = DatePickerDialog(this)
        dialog.show()
        dialog.setType(4)
        dialog.setOnDateSelectListener(object : DatePickerDialog.OnDateSelectListener {
            override fun onSelect(view: View, date: Date): Boolean {
                // Shows minutes, while applyBirthDate also compares minutes, so the shown value
                // and the check agree.
                val format = SimpleDateFormat("yyyy.MM.dd HH:mm")
                tv_date.text = format.format(date)
                applyBirthDate(date)
                refreshSubmitButton()
                return false
            }
        })

        dialog.setDateRange(minDate, maxDate, true)

        // The dialog opens at noon on the first day of 1990 each time, not at the last picked
        // date.
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, 1990)
        cal.set(Calendar.MONTH, Calendar.JANUARY)
        cal.set(Calendar.DATE, 1)
        cal.set(Calendar.HOUR_OF_DAY, 12)
        cal.set(Calendar.MINUTE, 0)
        dialog.setSelectedDate(cal.time)
    }

    private fun applyBirthDate(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        year = calendar.get(Calendar.YEAR)
        // Both sides add 1 to the zero-based month, so the comparison below stays consistent.
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)
        hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        val current = Calendar.getInstance()
        val currentYear = current.get(Calendar.YEAR)
        val currentMonth = current.get(Calendar.MONTH) + 1
        val currentDay = current.get(Calendar.DAY_OF_MONTH)
        val currentHour = current.get(Calendar.HOUR_OF_DAY)
        val currentMinute = current.get(Calendar.MINUTE)

        // The selected time must not be later than now
        timeValid = if (year == currentYear) {
            // Same year: compares month, then day, then hour, then minute. For example, with equal
            // month and day, a chosen hour of 15 against a current hour of 14 gives false. An
            // equal minute counts as valid.
            month < currentMonth || (month == currentMonth
                    && (day < currentDay || (day == currentDay && (hour < currentHour
                    || (hour == currentHour && minute <= currentMinute)))))
        } else {
            // Different year: valid only for an earlier year. Any year after the current one makes
            // timeValid false.
            year < currentYear
        }
    }

    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        // A cancelled picker (not RESULT_OK) leaves every field and text view unchanged.
        if (reqCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val placeName = data?.getStringExtra("name")
            val lng = data?.getStringExtra("lng")
            val lat = data?.getStringExtra("lat")
            when (placeType) {
                1 -> {
                    // The coordinates go through toString, so the fields always hold strings.
                    birthLng = lng.toString()
                    birthLat = lat.toString()
                    tv_place.text = placeName
                }
                2 -> {
                    nowLng = lng.toString()
                    nowLat = lat.toString()
                    tv_place2.text = placeName
                }
            }
            // Runs after either place type so the button reflects the new text.
            refreshSubmitButton()
        }
    }
}
