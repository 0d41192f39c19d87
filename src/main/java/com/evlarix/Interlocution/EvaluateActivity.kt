/*
 * Runs the rating screen shown after a chat: it reads the peer's avatar, channel and uid from the
 * launching intent, loads the avatar, and checks whether the user already follows that peer.
 * Launch data is read in onCreate before any request, because every later request uses it. Three
 * actions run from here. Follow sends a follow request. The star bar reveals a submit button that
 * posts the score and then hands over to ImpressionActivity. Reward opens the gift screen, whose
 * result comes back through onActivityResult under request code 1.
 */
package com.evlarix.Interlocution

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.entity.LivePreEntity as LiveEntity
import com.evlarix.Interlocution.entity.UserInfo
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity
import com.evlarix.Interlocution.utils.PrefStoreUtil
import com.evlarix.Interlocution.utils.text.TextFormatter
import com.evlarix.Interlocution.view.ColoredRatingBar
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

class EvaluateActivity : BaseActivity() {
    private var avatarUrl: String? = null
    private var channel: String? = null
    /**
     * Starts as "0" rather than null, so a launch without any uid extra still yields a numeric
     * string.
     */
    private var uid: String? = "0"
    private var following = false
    /**
     * Defaults to "chattingrating" unless the intent JSON carries an "r" key. It is sent with the
     * user-info request and forwarded to the gift screen as its "r" extra.
     */
    private var ratingSource = "chattingrating"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_evaluate)
            .keyboardEnable(true)
            .init()
        setContentView(R.layout.activity_evaluate)
        loadIntentExtras()
        loadAvatar()
        bindListeners()
    }

    /**
     * Plain intent extras are read first and JSON values second, so a key present in both ends up
     * with the JSON value.
     */
    private fun loadIntentExtras() {
        if (intent.hasExtra("avatar")) {
            avatarUrl = intent.getStringExtra("avatar")
        }
        if (intent.hasExtra("channel")) {
            channel = intent.getStringExtra("channel")
        }
        if (intent.hasExtra("uid")) {
            uid = intent.getStringExtra("uid")
        }
        if (intent.hasExtra("isFollow")) {
            following = intent.getBooleanExtra("isFollow", false)
        }
        getIntentJson()?.let { json ->
            if (json.has("avatar")) {
                avatarUrl = json.optString("avatar")
            }
            if (json.has("channel")) {
                channel = json.optString("channel")
            }
            if (json.has("uid")) {
                uid = json.optString("uid")
            }
            // The uid may be sent as a number instead of a string
            if (uid.isNullOrEmpty()) {
                uid = json.optInt("uid").toString()
            }
            // Any intent JSON marks the peer as followed, whatever the plain "isFollow" extra
            // said.
            following = true
            if (json.has("r")) {
                ratingSource = json.optString("r")
            }
        }
    }

    private fun loadAvatar() {
        // The follow-status request starts before the avatar load. Its result arrives later
        // through the callback, while Glide fills the avatar view independently, showing the
        // default avatar as placeholder while the image loads.
        loadFollowStatus()
        Glide.with(this as Activity)
            .load(avatarUrl)
            .placeholder(R.drawable.default_avatar)
            .into(findViewById<CircleImageView>(R.id.civAvatar))
    }

    private fun loadFollowStatus() {
        ApiClient.getUserInfo(uid, ratingSource, object : ApiCallback<UserInfo> {
            override fun onPreExecute() {
                showLoading()
            }

            override fun onComplete(code: Int, response: UserInfo?) {
                hideLoading()
                // The view is not touched once the activity is finishing or the response is
                // missing.
                if (isFinishing || response == null) {
                    return
                }
                // The follow button is made visible only for a peer the user does not yet follow,
                // so followed peers never see it from this path.
                if (!response.isFollowed()) {
                    val tvFollow: TextView = findViewById(R.id.tvFollow)
                    tvFollow.visibility = View.VISIBLE
                }
            }

            override fun onException(e: ApiException) {
                hideLoading()
                showToast(e.message)
            }
        })
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.tvFollow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ApiClient.follow(uid, object : ApiCallback<ApiResponse> {
                    override fun onPreExecute() {
                        showLoading("")
                    }

                    override fun onComplete(code: Int, response: ApiResponse?) {
                        hideLoading()
                        if (isFinishing || response == null) {
                            return
                        }
                        // A status of "0" counts as success and hides the button so the follow
                        // cannot be sent twice. Any other status shows the server's "message"
                        // field instead.
                        if ("0" == response.get("status")) {
                            showToast(TextFormatter.translate("关注成功"))
                            val tvFollow: TextView = findViewById(R.id.tvFollow)
                            tvFollow.visibility = View.GONE
                        } else {
                            showToast(response.get("message"))
                        }
                    }

                    override fun onException(e: ApiException?) {
                        hideLoading()
                        if (isFinishing) {
                            return
                        }
                        showToast(e?.message)
                    }
                })
            }
        })
        val descRating = findViewById<ColoredRatingBar>(R.id.descRating)
        descRating?.onRatingBarChangeListener = ColoredRatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            if (rating > 0) {
                val tvSubmit: TextView = findViewById(R.id.tvSubmit)
                tvSubmit.visibility = View.VISIBLE
                when {
                    rating == 1.0f -> {
                        val tvDesc: TextView = findViewById(R.id.tvDesc)
                        tvDesc.text = TextFormatter.translate("很差！")
                    }
                    rating == 2.0f -> {
                        val tvDesc: TextView = findViewById(R.id.tvDesc)
                        tvDesc.text = TextFormatter.translate("差")
                    }
                    rating == 3.0f -> {
                        val tvDesc: TextView = findViewById(R.id.tvDesc)
                        tvDesc.text = TextFormatter.translate("一般")
                    }
                    rating == 4.0f -> {
                        val tvDesc: TextView = findViewById(R.id.tvDesc)
                        tvDesc.text = TextFormatter.translate("好评！")
                    }
                    rating == 5.0f -> {
                        val tvDesc: TextView = findViewById(R.id.tvDesc)
                        tvDesc.text = TextFormatter.translate("棒极了！")
                    }
                }
            } else {
                val tvSubmit: TextView = findViewById(R.id.tvSubmit)
                tvSubmit.visibility = View.GONE
                val tvDesc: TextView = findViewById(R.id.tvDesc)
                tvDesc.text = resources.getString(R.string.lianmai_score)
            }
        }
        val tvSubmit: TextView = findViewById(R.id.tvSubmit)
        tvSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                submitRating()
            }
        })
        val tvReward: TextView = findViewById(R.id.tvReward)
        tvReward.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openLiveGift()
            }
        })
    }

    /**
     * The gift screen gets the rating source and a live entity. It is started with request code 1,
     * which onActivityResult checks for.
     */
    private fun openLiveGift() {
        val intent = Intent(this, LiveGiftBottomActivity::class.java)
        intent.putExtra("r", ratingSource)
        // The stored live entity is used only while the IM is ready (as the main screen reopens the live room).
        val mLiveEntity = if (com.evlarix.Interlocution.activity.MyApplication.isNimReady) {
            com.evlarix.Interlocution.utils.AppPrefs.getLiveEntity()
        } else {
            LiveEntity()
        }
        // A uid of 0 on the chosen entity, which is always the case for a freshly built one, is
        // replaced by a new entity carrying this peer's uid. Here uid must hold a decimal integer
        // string for toInt to succeed.
        val liveEntity = if (mLiveEntity.getUid() == 0) {
            val liveEntity1 = LiveEntity()
            liveEntity1.setUid(uid!!.toInt())
            liveEntity1
        } else {
            mLiveEntity
        }
        intent.putExtra("liveEntity", liveEntity)
        startActivityForResult(intent, 1)
    }

    private fun submitRating() {
        val descRating = findViewById<ColoredRatingBar>(R.id.descRating)
        // The float rating is truncated, not rounded: 4.5 stars are sent as 4.
        val score = descRating!!.rating.toInt()
        // The request sends an empty string and an empty list alongside the score and channel.
        ApiClient.submitEvaluate(score, channel, "", ArrayList<String>(), object : ApiCallback<ApiResponse> {
            override fun onPreExecute() {
                showLoading()
            }

            override fun onComplete(code: Int, response: ApiResponse) {
                // Unlike the other callbacks, this one returns before hideLoading when the
                // activity is already finishing.
                if (isFinishing) {
                    return
                }
                hideLoading()
                // On success the rating screen passes channel, uid, the truncated score and the
                // response's "data" string to ImpressionActivity, then finishes itself so it is
                // not left in the back stack. A failure keeps the user here with the "msg" field
                // shown.
                if (response.get("status") == "0") {
                    val intent = Intent(this@EvaluateActivity, ImpressionActivity::class.java)
                    intent.putExtra("channel", channel)
                    intent.putExtra("uid", uid)
                    val descRating1 = findViewById<ColoredRatingBar>(R.id.descRating)
                    intent.putExtra("rating", descRating1!!.rating.toInt())
                    intent.putExtra("data", response.getJson().optString("data"))
                    startActivity(intent)
                    finish()
                } else {
                    showToast(TextFormatter.translate(response.get("msg")))
                }
            }

            override fun onException(e: ApiException) {
                hideLoading()
                showToast(e.message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the gift screen started with request code 1 triggers the thank-you
        // toast. Other results are ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                showToast(TextFormatter.translate("感谢您的打赏"))
            }
        }
    }

    // The back key is ignored on this screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key. Every other key goes to the default handling.
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

    companion object
}
