/*
 * Shows a rating screen for a finished chat. It takes the rated user's avatar, channel and uid
 * from intent extras, and values in the JSON params win. It loads the avatar and fetches the
 * profile to decide whether to offer a follow button. Picking stars labels the score and reveals
 * submit, which posts the star count for the channel and, on status "0", hands channel, uid,
 * rating and the returned data to ImpressionActivity before finishing. A gift button opens
 * LiveGiftBottomActivity with request code 1, and the hardware back key is consumed so it never
 * closes the screen.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.parser.ProfileParser
import com.evlarix.Interlocution.entity.LivePreEntity
import com.evlarix.Interlocution.entity.StarBody
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import com.evlarix.Interlocution.utils.AppPrefs
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import y4.ActivityEvaluateBinding

class EvaluateActivity : BaseActivity() {
    private lateinit var binding: ActivityEvaluateBinding
    /**
     * Starts as "0", so the profile request still runs when no uid is supplied; it becomes null
     * only if getStringExtra returns null for a present "uid" extra, which skips profile loading
     * and following.
     */
    private var uid: String? = "0"
    private var isFollow: Boolean = false
    private var channel: String? = null
    private var avatar: String? = null
    /**
     * Sent to the gift page as its "r" extra.
     */
    private var source: String = "chattingrating"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_evaluate)
            .keyboardEnable(true)
            .init()
        binding = ActivityEvaluateBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        // Must run before loadAvatar and setListeners, since both read avatar, uid and channel set
        // here.
        readIntentData()
        loadAvatar()
        setListeners()
    }

    private fun readIntentData() {
        if (intent.hasExtra("avatar")) {
            avatar = intent.getStringExtra("avatar")
        }
        if (intent.hasExtra("channel")) {
            channel = intent.getStringExtra("channel")
        }
        if (intent.hasExtra("uid")) {
            uid = intent.getStringExtra("uid")
        }
        if (intent.hasExtra("isFollow")) {
            isFollow = intent.getBooleanExtra("isFollow", false)
        }

        // Values from the JSON params override the intent extras
        val jsonObject = getIntentJson()
        if (jsonObject != null) {
            if (jsonObject.has("avatar")) {
                avatar = jsonObject.optString("avatar")
            }
            if (jsonObject.has("channel")) {
                channel = jsonObject.optString("channel")
            }
            if (jsonObject.has("uid")) {
                uid = jsonObject.optString("uid")
            }
        }
    }

    private fun loadAvatar() {
        // The profile request is fired first, but it and the Glide load run independently and
        // either may finish first.
        loadProfile()
        Glide.with(this)
            .load(avatar)
            .placeholder(R.drawable.default_avatar)
            .into(binding.ivAvatar)
    }

    private fun loadProfile() {
        // With a null uid nothing is requested, and the follow button is never made visible,
        // because this callback is the only place that shows it.
        if (uid != null) {
            ServiceCreator().service
                .getProfileByUid(uid!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<JsonObject>() {
                    override fun onApiError(e: ApiException) {
                        hideLoading()
                        showToast(e.errorMsg)
                    }

                    override fun showLoading() {
                        this@EvaluateActivity.showLoading()
                    }

                    override fun onSuccess(response: JsonObject) {
                        hideLoading()
                        // Drops the result once the activity is closing, so the binding is not
                        // touched after finish.
                        if (isFinishing) {
                            return
                        }
                        val profileEntity = ProfileParser().parse(response.toString())
                        if (profileEntity != null) {
                            // A null parse result or an already-followed user leaves the follow
                            // button as the layout set it.
                            if (!profileEntity.isFollow) {
                                binding.btnFollow.visibility = View.VISIBLE
                            }
                        }
                    }
                })
        }
    }

    private fun setListeners() {
        binding.btnFollow.setOnClickListener(clickListener)
        binding.ratingBar.setOnRatingBarChangeListener { _, rating, _ -> onRatingChanged(rating) }
        binding.btnSubmit.setOnClickListener(clickListener)
        binding.btnGift.setOnClickListener(clickListener)
    }

    /**
     * Only whole values 1 to 5 get a label: a rating such as 2.5 shows submit but keeps whatever
     * label was last set, while 0 hides submit and restores the default prompt.
     */
    private fun onRatingChanged(rating: Float) {
        if (rating > 0f) {
            binding.btnSubmit.visibility = View.VISIBLE
            when (rating) {
                1f -> binding.tvScore.text = "很差！"
                2f -> binding.tvScore.text = "差"
                3f -> binding.tvScore.text = "一般"
                4f -> binding.tvScore.text = "好评！"
                5f -> binding.tvScore.text = "棒极了！"
            }
        } else {
            binding.btnSubmit.visibility = View.GONE
            binding.tvScore.text = resources.getString(R.string.lianmai_score)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key for this screen; all other keys go to the default
        // handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    private fun submitRating() {
        if (channel != null) {
            // The star count is truncated by toInt, so a rating of 4.5 is posted as 4; a null
            // channel makes the submit click do nothing.
            ServiceCreator().service
                .postChatStar(channel!!, StarBody(binding.ratingBar.rating.toInt()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<JsonObject>() {
                    override fun onApiError(e: ApiException) {
                        hideLoading()
                        showToast(e.errorMsg)
                    }

                    override fun showLoading() {
                        this@EvaluateActivity.showLoading()
                    }

                    override fun onSuccess(response: JsonObject) {
                        if (isFinishing) {
                            return
                        }
                        hideLoading()
                        // Status "0" means success; any other status shows the server's "msg"
                        // field.
                        if (response.get("status").asString == "0") {
                            val intent = Intent(this@EvaluateActivity, ImpressionActivity::class.java)
                            intent.putExtra("channel", channel)
                            intent.putExtra("uid", uid)
                            intent.putExtra("rating", binding.ratingBar.rating.toInt())
                            // The response's "data" field is passed on as a string; finish then
                            // removes this screen so going back from ImpressionActivity does not
                            // return here.
                            intent.putExtra("data", response.get("data").asString)
                            startActivity(intent)
                            finish()
                        } else {
                            showToast(response.get("msg").asString)
                        }
                    }
                })
        }
    }

    /**
     * One listener serves all three buttons, dispatching by identity comparison with the bound
     * views.
     */
    private val clickListener = View.OnClickListener { v ->
        if (v === binding.btnFollow) {
            if (uid != null) {
                ServiceCreator().service
                    .followUser(uid!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<JsonObject>() {
                        override fun onApiError(e: ApiException) {
                            hideLoading()
                            if (isFinishing) {
                                return
                            }
                            showToast(e.errorMsg)
                        }

                        override fun showLoading() {
                            this@EvaluateActivity.showLoading("")
                        }

                        override fun onSuccess(response: JsonObject) {
                            hideLoading()
                            if (isFinishing) {
                                return
                            }
                            // This call reads the failure text from "message", while the rating
                            // call uses "msg".
                            if ("0" == response.get("status").asString) {
                                showToast("关注成功")
                                // Hiding the button after a successful follow prevents a second
                                // follow request from this screen.
                                binding.btnFollow.visibility = View.GONE
                            } else {
                                showToast(response.get("message").asString)
                            }
                        }
                    })
            }
        } else if (v === binding.btnSubmit) {
            submitRating()
        } else if (v === binding.btnGift) {
            openGiftPage()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 matches the one used in openGiftPage; other results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            showToast("感谢您的打赏")
        }
    }

    private fun openGiftPage() {
        val intent = Intent(this, LiveGiftBottomActivity::class.java)
        intent.putExtra("r", source)
        var liveEntity = LivePreEntity()
        // A cached live entity is used only when the application is initialized and prefs hold
        // one; otherwise a blank entity is kept.
        if (MyApplication.isInitialized && AppPrefs.getLiveEntity() != null) {
            liveEntity = AppPrefs.getLiveEntity()
        }
        // A uid of 0 marks an entity with no room, so a new one is built around the rated user;
        // for example, the default uid "0" yields uid 0, and a non-numeric uid makes toInt throw.
        if (liveEntity.uid == 0) {
            // 重新构建房间信息
            liveEntity = LivePreEntity()
            liveEntity.uid = uid!!.toInt()
        }
        intent.putExtra("liveEntity", liveEntity)
        startActivityForResult(intent, 1)
    }

    companion object
}
