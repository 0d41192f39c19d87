/*
 * Collects a talent recruitment form, checks it and submits it through ApiClient. onCreate sets up
 * the status bar and layout, then picks a default dialing code from the device locale, loads the
 * sex and qualification option arrays, and wires the click handlers. The pickers write the chosen
 * text into the form's TextViews, and the qualification picker also stores the chosen index in
 * dataIndex. The dialing code can later be replaced by a result from ChooseCityCodeActivity. The
 * save handler reads every field back from the views, checks the required ones and builds a
 * RecruitmentRequest, whose outcome is shown as a toast.
 */
package com.evlarix.Interlocution

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.astro.view.pickerView.OptionPickerDialog
import com.evlarix.Interlocution.entity.CountryCode
import com.evlarix.Interlocution.entity.RecruitmentRequest
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.utils.text.NotificationText
import com.evlarix.Interlocution.activity.ChooseCityCodeActivity
import com.evlarix.Interlocution.activity.MyApplication

class TalentRecruitmentActivity : BaseActivity() {
    /**
     * Option lists for the two pickers, loaded from string array resources in initOptions.
     */
    private var sexOptions = arrayOf<String>()
    private var educationOptions = arrayOf<String>()
    /**
     * Holds the dialing code without the leading plus. It starts as 886 and is replaced when the
     * device country matches a known code or when a code is chosen in ChooseCityCodeActivity; it
     * becomes the prefix of the submitted phone number.
     */
    private var areaCode: String = "886"
    /**
     * Request code that links the ChooseCityCodeActivity result back to onActivityResult.
     */
    private val areaRequestCode = 1
    /**
     * Index of the chosen qualification option, sent as dataType; it stays -1 until the
     * qualification picker reports a selection.
     */
    private var dataIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_1d1f4a)
            .keyboardEnable(true)
            .init()
        // The layout must be set before the init calls below, since each of them looks up views
        // with findViewById.
        setContentView(R.layout.activity_talent_recruitment)
        initAreaCode()
        initOptions()
        bindClickListeners()
    }

    private fun initAreaCode() {
        loadAreaCodes()
    }

    /**
     * 加载国家区号数据并自动选择当前国家
     */
    private fun loadAreaCodes() {
        // Five built-in entries come first, and the entries parsed from the asset file are
        // appended after them.
        val codes = mutableListOf<CountryCode>()
        codes.add(CountryCode("#", "美国", "US", "1"))
        codes.add(CountryCode("#", "英国", "GB", "44"))
        codes.add(CountryCode("#", "法国", "FR", "33"))
        codes.add(CountryCode("#", "意大利", "IT", "39"))
        codes.add(CountryCode("#", "德国", "DE", "49"))

        // Because parsed entries follow the built-in ones, a parsed entry with the same ISO is
        // visited later in the loop below and wins.
        val json = com.evlarix.Interlocution.utils.AssetReader.readAsset(this, "countryCityCode.json")
        codes.addAll(com.evlarix.Interlocution.api.parser.AreaCodeParser.parse(json))

        // 获取当前设备国家代码
        val currentLocale = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            android.os.LocaleList.getDefault().get(0)
        } else {
            java.util.Locale.getDefault()
        }
        val currentCountryCode = currentLocale.country

        // 遍历区号集合，根据国家代码设置对应区号
        for (code in codes) {
            val mIso = code.getCountryIso()
            val mDialCode = code.getDialCode()
            // The loop has no break, so the last entry whose ISO equals the locale country wins;
            // for example, a country of GB gives 44. With no match, areaCode keeps 886.
            if (mIso == currentCountryCode) {
                areaCode = mDialCode
            }
        }
        val tvAreaCode: TextView = findViewById(R.id.tvAreaCode)
        // Displayed with a leading plus, e.g. +44, while areaCode itself stores only the digits.
        tvAreaCode.text = String.format("+%s", areaCode)
    }

    private fun initOptions() {
        sexOptions = resources.getStringArray(R.array.sex)
        educationOptions = resources.getStringArray(R.array.qualifications)
        val etPlace: EditText = findViewById(R.id.etPlace)
        // Places the cursor after any preset text in the place field.
        etPlace.setSelection(etPlace.text.toString().length)
    }

    private fun bindClickListeners() {
        val ivBack: ImageView = findViewById(R.id.ivBack)
        ivBack.setOnClickListener {
            // Hides the keyboard before finishing so it does not stay open over the previous
            // screen.
            DensityUtils.hideSoftInput(this@TalentRecruitmentActivity)
            finish()
        }
        val sexLayout: RelativeLayout = findViewById(R.id.sexLayout)
        sexLayout.setOnClickListener {
            val tvSexStr: TextView = findViewById(R.id.tvSexStr)
            // Type 0 sends the chosen text to tvSexStr; the current label is passed so the picker
            // can preselect it.
            showOptionPicker(sexOptions, 0, tvSexStr.text.toString())
        }
        val dataLayout: RelativeLayout = findViewById(R.id.dataLayout)
        dataLayout.setOnClickListener {
            val tvDataStr: TextView = findViewById(R.id.tvDataStr)
            // Type 1 sends the choice to tvDataStr and also records its index in dataIndex.
            showOptionPicker(educationOptions, 1, tvDataStr.text.toString())
        }
        val tvAreaCode: TextView = findViewById(R.id.tvAreaCode)
        tvAreaCode.setOnClickListener {
            val intent = Intent(this@TalentRecruitmentActivity, ChooseCityCodeActivity::class.java)
            // The chosen code comes back through onActivityResult under areaRequestCode.
            startActivityForResult(intent, areaRequestCode)
        }
        val tvSave: TextView = findViewById(R.id.tvSave)
        tvSave.setOnClickListener {
            val etName: EditText = findViewById(R.id.etName)
            // All values are read from the views at tap time; typed inputs are trimmed, while the
            // picker-filled sex and qualification labels are used exactly as displayed.
            val name = etName.text.toString().trim()
            val tvSexStr: TextView = findViewById(R.id.tvSexStr)
            val sman = tvSexStr.text.toString()
            val etPhone: EditText = findViewById(R.id.etPhone)
            val phone = etPhone.text.toString().trim()
            val etPlace: EditText = findViewById(R.id.etPlace)
            val place = etPlace.text.toString().trim()
            val etEmail: EditText = findViewById(R.id.etEmail)
            val email = etEmail.text.toString().trim()
            val tvDataStr: TextView = findViewById(R.id.tvDataStr)
            val status = tvDataStr.text.toString()
            val etLine: EditText = findViewById(R.id.etLine)
            val line = etLine.text.toString().trim()
            val etWechat: EditText = findViewById(R.id.etWechat)
            val wechat = etWechat.text.toString().trim()
            val etIntro: EditText = findViewById(R.id.etIntro)
            val intro = etIntro.text.toString().trim()

            // Line ID and WeChat are left out here because they are checked together below.
            if (name.isEmpty() || sman.isEmpty() || phone.isEmpty() || place.isEmpty() ||
                email.isEmpty() || status.isEmpty() || intro.isEmpty()) {
                showToast(NotificationText.TextFormatter.format("您还有必填内容未填写"))
                return@setOnClickListener
            }
            // At least one of Line ID or WeChat must be filled, and both may be given.
            if (line.isEmpty() && wechat.isEmpty()) {
                showToast(NotificationText.TextFormatter.format("LineID和微信号必須填为其中任意一个人才能提交"))
                return@setOnClickListener
            }
            val request = RecruitmentRequest()
            val app = MyApplication.getInstance()
            // The user id comes from the application's current account and is sent as a string.
            request.userId = app.account.id.toString()
            request.name = name
            // Gender is 1 only when the label equals the string 男 exactly; any other text gives 0.
            request.gender = if (sman == "男") 1 else 0
            // The phone is sent as code, dash, number; for example, areaCode 44 and number 7700
            // give 44-7700.
            request.phone = areaCode + "-" + phone
            request.location = place
            request.email = email
            // dataType carries the picker index, not the qualification text.
            request.dataType = dataIndex
            request.line = line
            request.wechat = wechat
            request.intro = intro
            submitRequest(request)
        }
    }

    private fun submitRequest(request: RecruitmentRequest) {
        // The callback shows the loading indicator in onPreExecute, then runs either onComplete or
        // onException, and each of those hides it first.
        ApiClient.execute(request, object : ApiCallback<ApiResponse> {
            override fun onPreExecute() {
                showLoading("")
            }

            override fun onComplete(id: Int, result: ApiResponse?) {
                hideLoading()
                // If the activity is already finishing or no response arrived, nothing else is
                // shown; the loading indicator has still been hidden.
                if (isFinishing || result == null) {
                    return
                }
                val response = result
                // A status field equal to the string 0 means success and closes the form; any
                // other value shows the response's msg field.
                if ("0" == response["status"]) {
                    showToast(NotificationText.TextFormatter.format("提交成功"))
                    finish()
                } else {
                    val msg = response["msg"]
                    showToast(NotificationText.TextFormatter.format(msg))
                }
            }

            override fun onException(e: ApiException?) {
                hideLoading()
                if (isFinishing) {
                    return
                }
                // e is nullable, so the toast receives e?.message, which is null when no exception
                // object was passed.
                showToast(e?.message)
            }
        })
    }

    /**
     * type selects which TextView receives the chosen option: 0 for sex, 1 for qualification; any
     * other value updates nothing.
     */
    private fun showOptionPicker(options: Array<String>, type: Int, selected: String) {
        val picker = OptionPickerDialog(this)
        picker.show()
        picker.setOnOptionSelectedListener(object : OptionPickerDialog.OnOptionSelectedListener {
            override fun onOptionSelected(view: View?, index: Int, option: String?): Boolean {
                when (type) {
                    0 -> {
                        val tvSexStr: TextView = findViewById(R.id.tvSexStr)
                        tvSexStr.text = option
                    }
                    1 -> {
                        dataIndex = index
                        val tvDataStr: TextView = findViewById(R.id.tvDataStr)
                        tvDataStr.text = option
                    }
                }
                return false
            }
        })
        picker.setOptions(options)
        picker.setSelectedValue(selected)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for areaRequestCode is handled, and the data Intent must carry
        // an areaCode string extra, or the non-null assertions throw.
        if (resultCode == Activity.RESULT_OK && requestCode == areaRequestCode) {
            areaCode = data!!.getStringExtra("areaCode")!!
            val tvAreaCode: TextView = findViewById(R.id.tvAreaCode)
            tvAreaCode.text = String.format("+%s", areaCode)
        }
    }
}
