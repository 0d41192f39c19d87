/*
 * Shows a three-card tarot reading handed over by the caller and can turn it into a paid,
 * anonymous question post. onCreate reads the "trace", "q" and "tarotDisabuse" extras, fills the
 * adapter and the three card slots, and makes nearly every tap close the screen. onActivityResult
 * handles a result for request code 6 carrying question text: a non-empty question is shown and
 * passed to launchPayment. launchPayment builds a ForumEntity and opens the payment dialog for
 * request code 4. A successful payment result opens the question detail page and finishes with
 * RESULT_OK.
 */
package com.evlarix.Interlocution.activity

import app.ui.adapter.TarotExplainAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.TarotDisabuseResp
import com.evlarix.Interlocution.entity.ForumEntity
import com.evlarix.Interlocution.utils.AppUtils
import com.umeng.analytics.MobclickAgent
import databinding.ActivityTarotNewAskBinding
import java.net.URLEncoder
import org.json.JSONObject

open class NewTarotAskActivity : BaseActivity() {
    private lateinit var binding: ActivityTarotNewAskBinding
    /**
     * Created on the first launchPayment call and reused afterwards, so a later attempt overwrites
     * the same object's fields.
     */
    private var forumEntity: ForumEntity? = null
    private var question: String? = null
    private var tarotDisabuseResp: TarotDisabuseResp? = null
    /**
     * Sent as the post's R value; stays "tarotAsk" unless a non-empty "trace" extra replaces it.
     */
    private var trace: String = "tarotAsk"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTarotNewAskBinding.inflate(layoutInflater)
        setContentView(binding.root)
        var context = AppUtils.appContext
        MobclickAgent.onEvent(this,"taroinput")
        if(!TextUtils.isEmpty(intent.getStringExtra("r"))){
            val r = intent.getStringExtra("r")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("trace"))){
            trace = intent.getStringExtra("trace")!!
        }
        question = intent.getStringExtra("q")
        // The nullable cast yields null when the extra is missing, which the check below turns
        // into an immediate finish before any view is filled.
        tarotDisabuseResp = intent.getSerializableExtra("tarotDisabuse") as TarotDisabuseResp?
        if(tarotDisabuseResp == null){
            finish()
            return
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        binding.recyclerView.setLayoutManager(layoutManager)
        val adapter: TarotExplainAdapter = TarotExplainAdapter()
        binding.recyclerView.setAdapter(adapter)
        val tarotItemResp = tarotDisabuseResp!!.items
        // The type and list are both set before the single refresh call, so the first redraw sees
        // both.
        adapter.type = "result"
        adapter.tarotDetailList = tarotItemResp
        adapter.notifyDataSetChanged()
        if(!TextUtils.isEmpty(question)){
            binding.llBottom.tvQuestion.setText(question)
        }
        // The three slots read items 0 to 2, so the response needs at least three items, or the
        // index access throws.
        binding.tvFirst.setText(tarotItemResp[0].cardName)
        binding.tvSecond.setText(tarotItemResp[1].cardName)
        binding.tvThird.setText(tarotItemResp[2].cardName)
        Glide.with(this)
            .load(tarotItemResp[0].image)
            .h()
            .into(binding.ivTarotFirst)
        Glide.with(this)
            .load(tarotItemResp[1].image)
            .h()
            .into(binding.ivTarotSecond)
        Glide.with(this)
            .load(tarotItemResp[2].image)
            .h()
            .into(binding.ivTarotThird)
        // Sending only logs the event and closes; it doesn't start payment.
        binding.llBottom.btnSend.setOnClickListener{
            MobclickAgent.onEvent(this,"taroinfo")
            finish()
        }
        binding.ivBack.setOnClickListener {
            finish()
        }
        // Not focusable, so the question field can't be edited here; tapping it closes the screen.
        binding.llBottom.tvQuestion.setFocusable(false)
        binding.llBottom.tvQuestion.setOnClickListener {
           finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Assumes the result intent and its "result" extra exist; an empty question closes the
        // screen, and any other question replaces the shown text before payment starts.
        if(resultCode == RESULT_OK && requestCode == 6){
            val question = data!!.getStringExtra("result")
            if (question!!.isEmpty()){
                finish()
            }else{
                binding.llBottom.tvQuestion.setText(question)
                launchPayment()
            }
        }
        // Code 4 is the payment dialog opened by launchPayment; it is checked whatever the result
        // code, and only a status exactly equal to "success" continues.
        if(requestCode==4){
            if(data!=null){
                val map = data.getSerializableExtra("ActivityResult") as HashMap<String,Any>?
                if(map!=null){
                    if("success" == map["status"]){
                        // post_id and bg_url must both be present, or the non-null assertion
                        // throws.
                        val id = map["post_id"]!!.toString()
                        val bgUrl = map["bg_url"]!!.toString()
                        val intentMap = HashMap<String,Any>()
                        intentMap["post_id"] = id
                        intentMap["bg_url"] = bgUrl
                        // The two values are re-encoded and passed as the single intent query
                        // value of the questiondetail URI.
                        val intent = AppUtils.encodeParamsAsJson(intentMap)
                        AppUtils.openUri(this, getString(R.string.scheme)+"://questiondetail?intent="+intent)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }else{
                        // A non-success status, a missing map and a missing intent all show the
                        // same payment-failed toast and leave the screen open for a retry.
                        showToast("支付失败请重试")
                    }
                }else{
                    showToast("支付失败请重试")
                }
            }else{
                showToast("支付失败请重试")
            }
        }
    }
    fun launchPayment() {
        if(forumEntity == null){
            forumEntity = ForumEntity()
        }
        forumEntity!!.setR(trace)
        forumEntity!!.setIsAnonymous(1)
        forumEntity!!.setPost_alias("tarot")
        forumEntity!!.setType(2)
        // Reads the field's current text, so a question set in onActivityResult is the one posted.
        forumEntity!!.setContent(binding.llBottom.tvQuestion.text.toString())
        forumEntity?.setImages(tarotDisabuseResp!!.getImages())
        forumEntity!!.setCircleId("12")
         try {
            // The entity's JSON is nested under "json", and the whole object is URL-encoded as
            // UTF-8 to fit in one query value.
            val jsonObject = JSONObject()
            val paramsJson = AppUtils.forumEntityToJson(forumEntity)

            jsonObject.put("json",paramsJson)
            AppUtils.openUriForResult(4, this,getString(R.string.scheme)+"://paydialog?intent="+
                    URLEncoder.encode(jsonObject.toString(),"utf-8"))

        }catch (e : Exception){
            // If building or encoding fails, the trace is printed and no payment dialog opens.
            e.printStackTrace()
        }

    }
}
