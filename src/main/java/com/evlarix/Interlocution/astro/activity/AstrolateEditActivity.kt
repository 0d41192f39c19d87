/*
 * Runs a form for creating or editing an astrology profile entry: name, sex, birth date and time,
 * birth place, current place and time zone. onCreate sets the layout, then fills the fields from
 * intent extras, loads the time-zone list from an asset, and wires the listeners. Each picker
 * writes both the visible label and the backing field that is later sent to the server, then calls
 * updateStartButton to recolor the submit button. On submit, the fields are checked and packed
 * into an InformationListEntity, which ApiClient.saveAstrolate saves; edit mode returns the entity
 * to the caller, while add mode opens AstrolateDetailActivity. openRegionActivity and
 * onActivityResult share regionTarget to know which place was picked.
 */
package com.evlarix.Interlocution.astro.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.BaseActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.RegionActivity
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.astro.entity.AstroType
import com.evlarix.Interlocution.astro.entity.InformationListEntity
import com.evlarix.Interlocution.astro.view.pickerView.TimeZonePickerDialog
import com.evlarix.Interlocution.astro.view.pickerView.DatePickerDialog
import com.evlarix.Interlocution.entity.Person
import com.evlarix.Interlocution.utils.AssetReader
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter
import com.evlarix.Interlocution.utils.Utils

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

class AstrolateEditActivity : BaseActivity() {
    /**
     * Placeholder only: updateTitle overwrites it, and the result is passed to saveAstrolate and
     * as the "r" extra to the detail screen.
     */
    private var title = "astrolate_edit"
    /**
     * "edit" turns on prefilling and edit labels; "add" seeds the date picker at 1990; any other
     * value gets add-style labels and leaves the picker on the current time.
     */
    private var editType = ""
    private var referer = ""

    /**
     * 1 for the man button and 2 for the woman button, as set by the radio listener; it stays 1
     * until the woman button is checked.
     */
    private var sex = 1
    /**
     * Stays 0 for a new entry; edit mode copies it from the passed entity so the save targets that
     * record.
     */
    private var perfectId = 0
    /**
     * Birth-place coordinates, kept as the strings that the edit entity or RegionActivity
     * supplies.
     */
    private var latitude = ""
    private var longitude = ""
    /**
     * Current-place coordinates, filled the same way but only by the second region pick.
     */
    private var currentLatitude = ""
    private var currentLongitude = ""

    /**
     * Starts true, so an edit whose date is never re-picked passes the submit check; only
     * applyBirthDate changes it.
     */
    private var dateValid = true
    private var birthday = "" //出生日期--用于修改的初始值

    private var timeZone = "8E"//时区表示--用于修改初始值，时区列表弹窗回显
    private var timeZones: ArrayList<AstroType> = ArrayList()//天文时区列表

    /**
     * 1 means birth place and 2 means current place; both picks use the same requestCode, so this
     * is the only way onActivityResult can tell them apart.
     */
    private var regionTarget = 0
    private var requestCode = 1

    /**
     * setContentView must run before initData, because initData and the later steps look up views
     * in the layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_1d1f4a)
            .keyboardEnable(false)
            .init()
        setContentView(R.layout.activity_astrolate_edit)
        initData()
        initTimeZones()
        initEvent()
    }

    //页面初始化
    private fun initData() {
        // The optional referrer prefix feeds the page title built in updateTitle.
        if (intent.hasExtra("r")) {
            referer = intent.getStringExtra("r").toString()
        }
        // A missing extra becomes the string "null", which is not "edit", so the screen behaves as
        // add mode.
        editType = intent.getStringExtra("type").toString()

        // Shows the default zone name even in add mode, so the time check on submit passes while
        // timeZone keeps its "8E" default.
        findViewById<TextView>(R.id.tv_time).text = getString(R.string.time_zone_name)

        if ("edit" == editType) {
            // If the extra is absent, every field stays empty and the defaults remain, even though
            // the labels say edit.
            val entity = intent.getSerializableExtra("informationList") as InformationListEntity?
            if (entity!=null) {
                findViewById<EditText>(R.id.et_name).text = Editable.Factory.getInstance().newEditable(TextFormatter.format(entity.name))
                findViewById<RadioButton>(R.id.rb_man).isChecked = 1 == entity.sex
                findViewById<RadioButton>(R.id.rb_woman).isChecked = 2 == entity.sex
                findViewById<TextView>(R.id.tv_date).text = entity.birthday
                findViewById<TextView>(R.id.tv_place).text = TextFormatter.format(entity.city)
                // An entry with no current city shows its birth city as the current place.
                findViewById<TextView>(R.id.tv_place2).text = if (entity.now_city.isEmpty()) TextFormatter.format(entity.city) else TextFormatter.format(entity.now_city)
                if (entity.time_zone.isEmpty()) {
                    findViewById<TextView>(R.id.tv_time).text = getString(R.string.time_zone_name)
                } else {
                    findViewById<TextView>(R.id.tv_time).text = TextFormatter.format(Utils.getTimeZoneName(entity.time_zone, this))
                }

                perfectId = entity.pefect_id
                longitude = entity.lng
                latitude = entity.lat
                // Current coordinates fall back to the birth coordinates in the same way, matching
                // the label fallback above.
                currentLongitude = if (entity.now_lng.isEmpty()) entity.lng else entity.now_lng
                currentLatitude = if (entity.now_lat.isEmpty()) entity.lat else entity.now_lat
                birthday = entity.birthday
                // An empty stored zone keeps the "8E" default, matching the default name shown in
                // the label above.
                if (entity.time_zone.isNotEmpty()) timeZone = entity.time_zone
            }
        }

        //设置标题相关文案
        updateTitle()
    }

    private fun updateTitle() {
        // For example, a referer of "home" in edit mode gives "home...astrolate_edit".
        title = referer + if ("edit" == editType) "...astrolate_edit" else "...astrolate_add"
        findViewById<TextView>(R.id.tvTitle).text = resources.getString(if ("edit" == editType) R.string.modify_astro else R.string.add_astro)
        findViewById<TextView>(R.id.tvTop).text = resources.getString(if ("edit" == editType) R.string.modify_info else R.string.write_info)
        findViewById<TextView>(R.id.tv_start).text = resources.getString(if ("edit" == editType) R.string.complete_edit else R.string.start_astro)
        // Edit mode starts with the active yellow background because its fields are prefilled; add
        // mode starts neutral until updateStartButton finds all five fields filled.
        findViewById<TextView>(R.id.tv_start).setBackgroundResource(if ("edit" == editType) R.drawable.shape_yellow_bg else R.drawable.shape_confirm_noraml_bg)
    }

    //初始化时区数据
    private fun initTimeZones() {
        // Parses the bundled asset into the AstroType list that openTimeZonePicker hands to the
        // dialog.
        val str = AssetReader.readAsset(this, "astro_time_zone_settings.json")
        timeZones = Utils.parserData(str)
    }

    private fun initEvent() {
        //返回
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        //选择生日
        findViewById<ImageView>(R.id.iv_calendar).setOnClickListener {
            openDatePicker()
        }
        findViewById<TextView>(R.id.tv_date).setOnClickListener {
            openDatePicker()
        }

        //选择出生地
        findViewById<ImageView>(R.id.iv_place_down).setOnClickListener {
            // Flag 1 sends the result to the birth-place label and coordinates.
            openRegionActivity(resources.getString(R.string.select_birth_place),1)
        }
        findViewById<TextView>(R.id.tv_place).setOnClickListener {
            openRegionActivity(resources.getString(R.string.select_birth_place),1)
        }

        //选择当前所在地
        findViewById<ImageView>(R.id.iv_place_down2).setOnClickListener {
            // Flag 2 sends the result to the current-place label and coordinates.
            openRegionActivity(resources.getString(R.string.select_current_place),2)
        }
        findViewById<TextView>(R.id.tv_place2).setOnClickListener {
            openRegionActivity(resources.getString(R.string.select_current_place),2)
        }

        //选择时区
        findViewById<ImageView>(R.id.iv_time_zone_down).setOnClickListener {
            openTimeZonePicker()
        }
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            openTimeZonePicker()
        }

        //姓名输入
        findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Rechecks the form after every edit so the button color follows the name field.
            override fun afterTextChanged(s: Editable?) {
                updateStartButton()
            }
        })

        //选择性别
        findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_man -> {
                    sex = 1
                }
                R.id.rb_woman -> {
                    sex = 2
                }
            }
        }

        //开始排盘
        findViewById<TextView>(R.id.tv_start).setOnClickListener {
            // The button is clickable even when shown neutral, so these checks are the real gate;
            // an empty field returns silently, with no message.
            val name = findViewById<EditText>(R.id.et_name).text.trim().toString()
            val date = findViewById<TextView>(R.id.tv_date).text.toString()
            val place = findViewById<TextView>(R.id.tv_place).text.toString()
            val place2 = findViewById<TextView>(R.id.tv_place2).text.toString()
            val time = findViewById<TextView>(R.id.tv_time).text.toString()
            if (name.isEmpty()) return@setOnClickListener
            if (date.isEmpty()) return@setOnClickListener
            if (place.isEmpty()) return@setOnClickListener
            if (place2.isEmpty()) return@setOnClickListener
            if (time.isEmpty()) return@setOnClickListener

            // Set by applyBirthDate whenever a date is picked; a future pick blocks submission
            // with a toast.
            if (!dateValid) {
                showToast(TextFormatter.format("选择的时间不能超过当前时间"))
                return@setOnClickListener
            }

            val person = Person()
            person.setName(name)
            person.setSex(sex)

            // The entity carries both label text and coordinate fields; the coordinates come from
            // the backing fields, not from the labels.
            val entity = InformationListEntity()
            entity.pefect_id = perfectId
            entity.name = name
            entity.sex = sex
            entity.birthday = date
            entity.city = place
            entity.now_city = place2
            entity.lat = latitude
            entity.lng = longitude
            entity.now_lat = currentLatitude
            entity.now_lng = currentLongitude
            // timeZone holds the code picked in the dialog, while the label holds only its display
            // name.
            entity.time_zone = timeZone
            entity.is_natal = "0"

            //开始排盘
            ApiClient.saveAstrolate(entity,title, object : ApiCallback<Any?> {
                override fun onPreExecute() {
                    showLoading()
                }

                override fun onComplete(type: Int, event: Any?) {
                    // If the activity is finishing or no response came back, the callback returns
                    // at once.
                    val result = event as ApiResponse?
                    if (isFinishing || result == null) return
                    hideLoading()

                    // Edit mode hands the updated entity back to the caller with RESULT_OK and
                    // does not open another screen.
                    if ("edit" == editType) {
                        showToast(TextFormatter.format("修改成功"))
                        val intent = Intent()
                        intent.putExtra("informationList", entity as Serializable)
                        setResult(RESULT_OK, intent)
                    } else {
                        //二级跳转
                        val intent = Intent()
                        // The response body is read as JSON, and the server's perfect_id is copied
                        // into the entity so the detail screen gets the new record's id.
                        val jsonObject = JSONObject(result.getBody())
                        if (jsonObject.has("perfect_id")) {
                            entity.pefect_id = jsonObject.optInt("perfect_id")
                        }
                        intent.putExtra("informationList", entity as Serializable)
                        intent.setClass(this@AstrolateEditActivity, AstrolateDetailActivity::class.java)
                        // Passes this screen's title on as the detail screen's referrer.
                        intent.putExtra("r", title)
                        intent.putExtra("informationList", entity as Serializable)
                        startActivity(intent)
                    }

                    // Both branches close this form after a successful save.
                    finish()
                }

                // On failure, the form stays open with its input intact, so the user can retry.
                override fun onException(exception: ApiException?) {
                    if (isFinishing) return
                    hideLoading()
                    showToast(exception?.message)
                }
            })

        }
    }

    //打开地址选择页面--选择出生地、选择当前所在地
    private fun openRegionActivity(title : String,flag : Int) {
        // This must be set before launching, because onActivityResult reads it to route the
        // returned place.
        regionTarget = flag

        val intent = Intent(this, RegionActivity::class.java)
        intent.putExtra("title", title)

        if (regionTarget == 1) {
            // The current label text for the chosen place is sent to RegionActivity as the "name"
            // extra.
            intent.putExtra("name", findViewById<TextView>(R.id.tv_place).text)
        } else {
            intent.putExtra("name", findViewById<TextView>(R.id.tv_place2).text)
        }

        startActivityForResult(intent, requestCode)
    }

    //打开时区选择弹窗
    private fun openTimeZonePicker() {
        val timeZonePickerDialog = TimeZonePickerDialog(this)
        timeZonePickerDialog.show()
        timeZonePickerDialog.setOnTimeZoneSelectListener(object : TimeZonePickerDialog.OnTimeZoneSelectListener {
            override fun onTimeZoneSelected(view: View?, code: String, content: String?): Boolean {
                // A null display name clears the label, and updateStartButton then turns the
                // button neutral.
                findViewById<TextView>(R.id.tv_time).text = if (content != null) TextFormatter.format(content) else null
                timeZone = code
                updateStartButton()
                return false
            }

        })

        // The dialog receives the asset list and the currently stored code after it is shown.
        timeZonePickerDialog.setTimeZones(timeZones)
        timeZonePickerDialog.setSelectedTimeZone(timeZone)
    }

    //刷新开始排盘按钮
    private fun updateStartButton() {
        // Checks the same five non-empty fields as the submit handler but ignores dateValid, so a
        // future date can still show the active color.
        val length = findViewById<EditText>(R.id.et_name).text.trim().toString().length
        if (length > 0 && findViewById<TextView>(R.id.tv_date).text.toString().isNotEmpty()
            && findViewById<TextView>(R.id.tv_place).text.toString().isNotEmpty()
            && findViewById<TextView>(R.id.tv_place2).text.toString().isNotEmpty()
            && findViewById<TextView>(R.id.tv_time).text.toString().isNotEmpty()
        ) {
            findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.shape_yellow_bg)
        } else {
            findViewById<TextView>(R.id.tv_start).setBackgroundResource(R.drawable.shape_confirm_noraml_bg)
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun openDatePicker() {

        // 初始化日期
        val minCal = Calendar.getInstance()
        // The lower bound is 1900-01-01 00:00; seconds and milliseconds keep their values from the
        // current moment.
        minCal.set(Calendar.YEAR, 1900)
        minCal[Calendar.MONTH] = 0
        minCal[Calendar.DAY_OF_MONTH] = 1
        minCal[Calendar.HOUR_OF_DAY] = 0
        minCal[Calendar.MINUTE] = 0
        val beginDate = minCal.time
        val maxCal = Calendar.getInstance()
        // Only the year is changed, so the upper bound is today's month, day and time in 2050.
        maxCal.set(Calendar.YEAR, 2050)
        val endDate = maxCal.time//结束时间

        val datePickerDialog = DatePickerDialog(this)

        datePickerDialog.show()
        datePickerDialog.setPickerType(4)
        datePickerDialog.setOnDateSelectListener(object : DatePickerDialog.OnDateSelectListener {
            override fun onDateSelected(view: View?, selectedDate: Date): Boolean {
                // For example, noon on 1 January 1990 becomes "1990.01.01 12:00", the same pattern
                // that edit mode parses below.
                val date = SimpleDateFormat("yyyy.MM.dd HH:mm").format(selectedDate)
                findViewById<TextView>(R.id.tv_date).text = date
                // Updates dateValid right after the label so the next submit sees the new pick.
                applyBirthDate(selectedDate)
                //刷新按钮
                updateStartButton()
                return false
            }

        })

        datePickerDialog.setDateRange(beginDate, endDate, true)
        val selectedDate = Calendar.getInstance()
        if ("edit" == editType) {
            val df = SimpleDateFormat("yyyy.MM.dd HH:mm")
            // Reads the birthday from the edit entity, so reopening the picker starts from the
            // stored value, not from a later pick.
            selectedDate.time = df.parse(birthday) //年月日
            selectedDate.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR))
            selectedDate.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH))
            selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH))
            selectedDate.set(Calendar.HOUR_OF_DAY, selectedDate.get(Calendar.HOUR_OF_DAY))
            selectedDate.set(Calendar.MINUTE, selectedDate.get(Calendar.MINUTE))
        } else if ("add" == editType) {
            // New entries open the picker at 1990-01-01 12:00.
            selectedDate.set(Calendar.YEAR, 1990)
            selectedDate[Calendar.MONTH] = 0
            selectedDate[Calendar.DAY_OF_MONTH] = 1
            selectedDate[Calendar.HOUR_OF_DAY] = 12
            selectedDate[Calendar.MINUTE] = 0
        }
        datePickerDialog.setSelectedDate(selectedDate.time)
    }

    //判断选择的时间不能超过当前时间
    private fun applyBirthDate(date: Date) {
        // Compares year, then month, day and hour against now; minutes are ignored. For example,
        // if it is now 15:40, a pick for today at 15:55 has an equal hour and is valid, while
        // 16:05 is rejected.
        val calendar = Calendar.getInstance()
        calendar.time = date

        //所选时间
        val year = calendar[Calendar.YEAR]
        // Both sides add 1 to the month, so the comparison stays consistent.
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        val hour = calendar[Calendar.HOUR_OF_DAY]

        val nowCalendar = Calendar.getInstance()
        //现在的时间
        val nowYear = nowCalendar[Calendar.YEAR]
        val nowMonth = nowCalendar[Calendar.MONTH] + 1
        val nowDay = nowCalendar[Calendar.DAY_OF_MONTH]
        val nowHour = nowCalendar[Calendar.HOUR_OF_DAY]
        if (year == nowYear) {
            // 按月、日、时依次比较
            dateValid = when {
                month != nowMonth -> month < nowMonth
                day != nowDay -> day < nowDay
                else -> hour <= nowHour
            }
        } else if (year >= nowYear) {
            dateValid = false
        } else {
            dateValid = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful returns for the shared request code are handled; a cancelled pick
        // changes nothing.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // Missing extras turn into the string "null" through toString below, and the label is
            // set to null.
            val name = data?.getStringExtra("name")
            val lng = data?.getStringExtra("lng")
            val lat = data?.getStringExtra("lat")
            when (regionTarget) {
                1 -> {
                    longitude = lng.toString()
                    latitude = lat.toString()
                    findViewById<TextView>(R.id.tv_place).text = name
                }
                2 -> {
                    currentLongitude = lng.toString()
                    currentLatitude = lat.toString()
                    findViewById<TextView>(R.id.tv_place2).text = name
                }
            }
            // A returned place can complete the form, so the button color is refreshed.
            updateStartButton()
        }
    }
}
