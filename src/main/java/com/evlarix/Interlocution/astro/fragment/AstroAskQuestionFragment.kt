/*
 * Lets the user pick one or two charts and enter a question, then creates a forum entry and opens
 * the pay dialog. onActivityCreated reads the arguments, sets the title and binds listeners in
 * that order. The question text comes back from AstroQuestionResultActivity as request 2 and is
 * stored in log. A chart choice comes back from AstrolateLibraryActivity as request 3 and updates
 * perfectIds. The consult button checks the text length and double taps, then calls
 * submitQuestionRequest, which builds forumEntity once and passes it to
 * InterlocutionPayDialogActivity as request 4.
 */
package com.evlarix.Interlocution.astro.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.evlarix.Interlocution.InterlocutionPayDialogActivity
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.astro.activity.AstroQuestionResultActivity
import com.evlarix.Interlocution.astro.activity.AstrolateLibraryActivity
import com.evlarix.Interlocution.astro.data.parser.AstroSettingParser
import com.evlarix.Interlocution.astro.entity.InformationListEntity
import com.evlarix.Interlocution.entity.ForumEntity
import com.evlarix.Interlocution.fragment.BaseFragment
import com.evlarix.Interlocution.utils.AssetReader
import com.evlarix.Interlocution.utils.text.NotificationText
import com.evlarix.Interlocution.utils.PrefUtils
import java.io.Serializable
import java.util.Date

class AstroAskQuestionFragment : BaseFragment() {

    /**
     * initArguments prefixes this with the caller's r, and it is passed on as r to the library and
     * pay screens and set on the ForumEntity.
     */
    private var pageKey = "astro_ask_question"
    private var type: String = ""
    /**
     * Holds one pefect_id for a single chart, or two joined by a comma for a double, e.g. 12 and
     * 34 give "12,34".
     */
    private var perfectIds: String = ""
    private var astroType: Int = 1
    private var linkDate: String = ""
    /**
     * Holds the asset JSON after astro_type has been overwritten and the settings re-serialized.
     */
    private var astroSetting: String = ""
    private var astroInfoList: ArrayList<InformationListEntity>? = null
    /**
     * Holds timestamps in milliseconds for the double-tap check in bindClickListeners; 0 means no
     * tap is pending.
     */
    private var previousClickTime: Long = 0
    private var currentClickTime: Long = 0
    /**
     * Holds the question text from the result screen; its length decides whether submission is
     * allowed and how the counter is drawn.
     */
    private var log: String = ""
    /**
     * Built on the first submit and reused after that; it is reset to null only when the create
     * request raises an exception.
     */
    private var forumEntity: ForumEntity? = null
    private var showClassic = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_astro_ask_question, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs first because updateTitle reads type and astroInfoList, which this sets.
        initArguments()
        updateTitle()
        bindClickListeners()
    }

    private fun initArguments() {
        val r = arguments?.getString("r")
        if (r != null && r.isNotEmpty()) {
            // For example, r = "home" gives "home...astro_ask_question".
            pageKey = "$r...$pageKey"
        }
        // A missing type becomes the string "null" through toString, which is not "single", so the
        // screen takes the two-chart path.
        type = arguments?.getString("type").toString()
        // The !! needs arguments to be set, as newInstance does.
        astroType = arguments?.getInt("astroType")!!
        linkDate = arguments?.getString("linkDate").toString()
        astroInfoList = arguments?.getSerializable("astroInfoList") as ArrayList<InformationListEntity>
        val account = MyApplication.getInstance().account
        // The preference key is the uid plus "_isShowClassic", e.g. uid 7 reads "7_isShowClassic".
        showClassic = PrefUtils.getBoolean(account.uid.toString() + "_isShowClassic")
        astroSetting = AssetReader.getStringFromFile(activity, "astro_modern_settings.json")
        val settingEntity = AstroSettingParser.parse(astroSetting)
        // A true flag gives astro_type 0, false gives 1; the entity is then re-serialized so the
        // sent settings carry this value.
        settingEntity.astro_type = if (showClassic) 0 else 1
        astroSetting = Gson().toJson(settingEntity).toString()
    }

    private fun updateTitle() {
        // The single path needs exactly one chart and the double path exactly two; any other size
        // leaves the default title and an empty perfectIds.
        if ("single" == type) {
            if ( astroInfoList != null && astroInfoList!!.size == 1) {
                perfectIds = astroInfoList!![0].pefect_id.toString()
                requireView().findViewById<TextView>(R.id.tvAstroName).text = NotificationText.toDisplayText(astroInfoList!![0].name + "的本命盘")
            }
        } else {
            if ( astroInfoList != null && astroInfoList!!.size == 2) {
                perfectIds = astroInfoList!![0].pefect_id.toString() + "," + astroInfoList!![1].pefect_id
                requireView().findViewById<TextView>(R.id.tvAstroName).text = astroInfoList!![0].name + " & " + astroInfoList!![1].name
                requireView().findViewById<TextView>(R.id.tv_top_question_desc).text= resources.getString(R.string.astro_double_question_desc)
                requireView().findViewById<EditText>(R.id.tv_question)?.hint = resources.getString(R.string.double_question_desc)
            }
        }
    }

    private fun bindClickListeners() {
        // Opens the editor with the current text; the edited text returns in onActivityResult
        // under request 2.
        requireView().findViewById<EditText>(R.id.tv_question)?.setOnClickListener {
            val intent = Intent(activity, AstroQuestionResultActivity::class.java)
            intent.putExtra("result", log)
            startActivityForResult(intent, 2)
        }
        requireView().findViewById<RelativeLayout>(R.id.rlChooseAstro).setOnClickListener {
            val intent = Intent(activity, AstrolateLibraryActivity::class.java)
            // The current ids and type are sent so the library knows the present selection; the
            // reply is handled as request 3.
            intent.putExtra("r", pageKey)
            intent.putExtra("id", perfectIds)
            intent.putExtra("type", type)
            startActivityForResult(intent, 3)
        }
        requireView().findViewById<TextView>(R.id.tv_consult_astro).setOnClickListener {
            // This check comes before the double-tap logic, so a too-short question never changes
            // the stored tap times.
            if (log.length < 5) {
                showToast(NotificationText.toDisplayText("提问不得少于5个字"))
                return@setOnClickListener
            }
            if (previousClickTime == 0L) {
                //第一次点击按钮，记录时间
                previousClickTime = Date().time;
            } else {
                //大于第一次点击
                //记录本次点击的时间
                currentClickTime = Date().time;
                // Trace: a tap at 0 ms submits and stores its time; a tap at 600 ms is under 1000,
                // clears the time and returns; the next tap then counts as a first tap and
                // submits. A tap at 1500 ms instead submits and stores 1500.
                if (currentClickTime - previousClickTime < 1000) {
                    previousClickTime = 0;
                    return@setOnClickListener;
                }
                previousClickTime = currentClickTime
            }
            submitQuestionRequest()
        }
    }

    private fun submitQuestionRequest() {
        // The entity is stored before the create call. Later taps reuse it, update the content
        // and chart ids and skip creation, unless the create request raised an exception.
        if (forumEntity == null) {
            forumEntity = ForumEntity()
            forumEntity!!.setR(pageKey)
            forumEntity!!.isAnonymous = 1
            forumEntity!!.type = 1
            forumEntity!!.content = log
            forumEntity!!.pefectId = perfectIds
            forumEntity!!.astroType = astroType
            forumEntity!!.astroSetting = astroSetting
            forumEntity!!.linkDate = linkDate
            //先请求新建接口
            val api = if ("single" == type) "xingpan" else "xingpan_two"
            ApiClient.createCircle(api, object : ApiCallback<Any?> {
                override fun onComplete(what: Int, obj: Any?) {
                    // handleResponse hides the loading view and continues to the pay dialog only
                    // if the response holds a data object.
                    handleResponse(what, obj as ApiResponse?)
                }

                override fun onPreExecute() {
                    showLoading("")
                }

                override fun onException(e: ApiException) {
                    hideLoading()
                    // Clearing the entity makes the next tap build it again and repeat the create
                    // call.
                    forumEntity = null
                }
            })
        } else {
            // The circleId and the settings from the first creation are kept.
            forumEntity!!.content = log
            forumEntity!!.pefectId = perfectIds
            openPayDialog()
        }
    }

    private fun handleResponse(what: Int, obj: ApiResponse?) {
        hideLoading()
        // Nothing happens after the host activity is gone or finishing, or when no response came
        // back.
        if (activity == null || activity!!.isFinishing || obj == null) {
            return
        }
        val jsonObject = obj.getJsonObject() ?: return
        val data = jsonObject.optJSONObject("data") ?: return
        // optString gives an empty string when data has no id.
        forumEntity!!.circleId = data.optString("id")
        openPayDialog()
    }

    private fun openPayDialog() {
        val payDialogIntent = Intent(activity, InterlocutionPayDialogActivity::class.java)
        // The pay screen gets "astro" for a single chart and "astro_double" otherwise, plus the
        // entity and pageKey.
        payDialogIntent.putExtra("type", if ("single" == type) "astro" else "astro_double")
        payDialogIntent.putExtra("fromTarot", true)
        payDialogIntent.putExtra("ForumEntity", forumEntity as Serializable?)
        payDialogIntent.putExtra("r", pageKey)
        // onActivityResult has no branch for request 4, so the result of the pay screen is not
        // handled here.
        startActivityForResult(payDialogIntent, 4)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK replies are handled, and only for requests 2 and 3.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                if (data == null) return
                // A missing extra turns into the string "null" through toString.
                log = data.getStringExtra("result").toString()
                if (log.isNotEmpty()) {
                    requireView().findViewById<EditText>(R.id.tv_question)?.setText(NotificationText.toDisplayText(log))
                    // The counter shows length over 300, e.g. a 42 character question gives
                    // "42/300", and the consult button is enabled and shown as active.
                    requireView().findViewById<TextView>(R.id.tv_length).text = log.length.toString() + "/300"
                    requireView().findViewById<TextView>(R.id.tv_length).setTextColor(ContextCompat.getColor(context!!, R.color.white))
                    requireView().findViewById<TextView>(R.id.tv_consult_astro).setTextColor(ContextCompat.getColor(context!!, R.color.dark_light))
                    requireView().findViewById<TextView>(R.id.tv_consult_astro).setBackgroundResource(R.drawable.shape_yellow_bg)
                    requireView().findViewById<TextView>(R.id.tv_consult_astro).isEnabled = true
                } else {
                    // Empty text restores the hint, resets the counter to "0/300" and disables the
                    // consult button.
                    requireView().findViewById<EditText>(R.id.tv_question)?.hint = resources.getString(R.string.question_desc)
                    requireView().findViewById<EditText>(R.id.tv_question)?.setText(NotificationText.toDisplayText(log))
                    requireView().findViewById<TextView>(R.id.tv_length).text = "0/300"
                    requireView().findViewById<TextView>(R.id.tv_length).setTextColor(ContextCompat.getColor(context!!, R.color.white_al_40))
                    requireView().findViewById<TextView>(R.id.tv_consult_astro).setTextColor(ContextCompat.getColor(context!!, R.color.color_a8a8a8))
                    requireView().findViewById<TextView>(R.id.tv_consult_astro).setBackgroundResource(R.drawable.shape_confirm_noraml_bg)
                    requireView().findViewById<TextView>(R.id.tv_consult_astro).isEnabled = false
                }
            } else if (requestCode == 3) {
                // A single reply carries one entity under informationListEntity; any other reply
                // is read as a list under informationList.
                if ( data != null && "single" == data.getStringExtra("type")) {
                    val informationListEntity = data.getSerializableExtra("informationListEntity") as InformationListEntity
                    perfectIds = informationListEntity.pefect_id.toString()
                    requireView().findViewById<TextView>(R.id.tvAstroName).text = NotificationText.toDisplayText(informationListEntity.name + "的本命盘")
                } else {
                    val informationList = data?.getSerializableExtra("informationList") as ArrayList<InformationListEntity>
                    // The list path uses only the first two entries and changes nothing when there
                    // are fewer than two.
                    if (informationList.size > 1) {
                        perfectIds = informationList[0].pefect_id.toString() + "," + informationList[1].pefect_id
                        requireView().findViewById<TextView>(R.id.tvAstroName).text = informationList[0].name + " & " + informationList[1].name
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle keys written here must match the ones initArguments reads.
         */
        fun newInstance(r: String, type: String, astroType: Int, linkDate: String, astroInfoList: ArrayList<InformationListEntity>): AstroAskQuestionFragment {
            val fragment = AstroAskQuestionFragment()
            val args = Bundle()
            args.putString("r", r)
            args.putString("type", type)
            args.putInt("astroType", astroType)
            args.putString("linkDate", linkDate)
            args.putSerializable("astroInfoList", astroInfoList as Serializable)
            fragment.arguments = args
            return fragment
        }
    }
}
