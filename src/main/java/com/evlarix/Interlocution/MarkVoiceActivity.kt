/*
 * Lets the user rate a target user with stars and a short note, then submit it, send a gift or
 * follow that user. Intent extras supply the avatar, channel, uid, follow flag and source tag, and
 * a JSON payload from getIntentJson overrides them when present. The first change on the top
 * rating bar swaps the star panel for the evaluate panel and copies the value into descRating2.
 * From then on every rating change restyles hints, the reward button and the follow row through
 * updateRatingViews. Submitting reads descRating2 and the note, and on status "0" opens the
 * recommendation screen and finishes; back and the close icon both open a dialog whose close
 * choice submits four stars.
 */
package com.evlarix.Interlocution

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.entity.LivePreEntity as LiveEntity
import com.evlarix.Interlocution.entity.ResultItem
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter
import com.evlarix.Interlocution.utils.AppPrefs
import com.evlarix.Interlocution.view.ColoredRatingBar
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable
import org.jetbrains.anko.startActivity

class MarkVoiceActivity : BaseActivity() {

    private var avatar: String? = null
    private var duration = 0
    private var channel: String? = null
    private val listResult = ArrayList<ResultItem>()
    /**
     * Set on the first change of the top bar so the fade animation is posted only once, even if
     * that bar reports further changes.
     */
    private var submitting = false
    /**
     * Main-looper handler that delays the star-panel fade by 50 ms after the first rating.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var isFollow = false // 为 true 时不显示关注按钮
    private var followed = false //是否已经关注

    private var uid: String? = null//目标UID
    /**
     * Default only; readIntentExtras always overwrites it, and the result is passed to the gift
     * screen, the follow request and the recommendation screen.
     */
    private var ratingSource: String? = "chattingrating"

    /**
     * Builds a fresh list on every read, one string per item of listResult in the same order.
     */
    private val resultStrings: ArrayList<String>
        get() {
            val result = ArrayList<String>()
            for (resultItem in listResult) {
                result.add(resultItem.content.toString())
            }
            return result
        }


    /**
     * The layout must be set before setup and bindListeners, since both look views up by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent).init()
        setContentView(R.layout.activity_mark_voice)
        ButterKnife.bind(this)
        setup()
        bindListeners()
    }

    private fun setup() {
        readIntentExtras()
        loadAvatar()
    }

    private fun bindListeners() {
        findViewById<View>(R.id.ivClose).setOnClickListener { showExitHint() }
        val descRating: ColoredRatingBar? = findViewById(R.id.descRating)
        // The panels are swapped at once here, and the delayed hideStarLayout only adds the fade.
        // The value is mirrored into descRating2, which is the bar that is submitted.
        descRating?.onRatingBarChangeListener = ColoredRatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            if (!submitting) {
                submitting = true
                handler.postDelayed({ hideStarLayout() }, 50)
            }
            findViewById<LinearLayout>(R.id.starLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.evaluateLayout).visibility = View.VISIBLE
            val descRating2: ColoredRatingBar? = findViewById(R.id.descRating2)
            descRating2!!.rating = rating
            updateRatingViews(rating)

        }
        val rating2Level = findViewById<ColoredRatingBar>(R.id.descRating2)
        rating2Level?.onRatingBarChangeListener = ColoredRatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            if (rating < 1) {
                showToast(TextFormatter.translate(("最少一星哦")))
            } else {
                updateRatingViews(rating)
            }
        }
        findViewById<Button>(R.id.btnCommit).setOnClickListener {
            if (findViewById<ColoredRatingBar>(R.id.descRating2).rating < 1) {
                showToast(TextFormatter.translate(("最少一星哦")))
            } else if (findViewById<EditText>(R.id.etMark).text.length in (1..1)) {
                showToast(TextFormatter.translate(("最少两个字哦")))
            } else {
                submitEvaluate()
            }

        }
        findViewById<Button>(R.id.btnReward).setOnClickListener {
            openGiftActivity()
        }
        // State and icon flip first, then the server is called; followUser and unfollowUser
        // restore the previous value if their request fails.
        findViewById<LinearLayout>(R.id.llFollow).setOnClickListener {
            followed = !followed
            updateFollowIcon()
            if (followed) {
                followUser(uid)
            } else {
                unfollowUser(uid)
            }
        }
    }

    //处理评价对话框被关闭的行为
    private fun showExitHint() {
        val dialog = Dialog(this, R.style.dialog)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_evaluate_hint, null)
        dialog.setContentView(view)
        val window = dialog.window
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val tvClose = view.findViewById<TextView>(R.id.tvClose)
        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        tvClose.setOnClickListener {
            dialog.dismiss()
            // Closing from this dialog forces descRating2 to 4 stars before submitting, so any
            // star value the user chose is replaced; cancel only dismisses.
            findViewById<ColoredRatingBar>(R.id.descRating2).rating = 4f
            submitEvaluate()
        }
        dialog.show()
    }

    private fun openGiftActivity() {
        val intent = Intent(this, LiveGiftBottomActivity::class.java)
        // The source tag travels to the gift screen under the key "r".
        intent.putExtra("r", ratingSource)
        var liveEntity = LiveEntity()
        // The stored live entity is reused only when the app holds a live room (isInitialized) and its uid is
        // non-zero. Otherwise a fresh entity carries the target uid.
        if (MyApplication.isInitialized) {
            liveEntity = AppPrefs.getLiveEntity()
        }
        if (liveEntity.uid == 0) {
            liveEntity = LiveEntity()
            liveEntity.uid = uid!!.toInt()
        }

        intent.putExtra("liveEntity", liveEntity as Serializable)
        // The outcome returns through onActivityResult under the same request code.
        startActivityForResult(intent, giftRequestCode)
    }


    /**
     * Plain extras are read first; a JSON payload, when present, replaces each value, and in that
     * case isFollow is forced true so the follow row stays hidden.
     */
    private fun readIntentExtras() {
        avatar = intent.getStringExtra("avatar")
        duration = intent.getIntExtra("duration", 0)
        channel = intent.getStringExtra("channel")
        uid = intent.getStringExtra("uid")

        isFollow = intent.getBooleanExtra("isFollow", false)
        ratingSource = intent.getStringExtra("r")
        val jsonObject = getIntentJson()
        if (jsonObject != null) {
            avatar = jsonObject.optString("avatar")
            duration = jsonObject.optInt("duration")
            channel = jsonObject.optString("channel")
            uid = jsonObject.optString("uid")
            // When the string read yields nothing, the uid is read again as an int and turned into
            // text.
            if (uid.isNullOrEmpty()) {
                //uid 可能是数值类型
                uid = jsonObject.optInt("uid").toString()
            }
            isFollow = true
            ratingSource = jsonObject.optString("r")
        }
        // Example: an "r" of "live" becomes "live...chattingrating", while a null tag becomes
        // plain "chattingrating".
        ratingSource = if (ratingSource == null) "chattingrating" else ratingSource + "...chattingrating"
        // Falls back to "0" so openGiftActivity has a number for toInt when it builds a fresh
        // entity.
        if (uid.isNullOrEmpty()) uid = "0"

    }


    private fun loadAvatar() {
        Glide.with(this).load(avatar).dontAnimate().into(findViewById<CircleImageView>(R.id.civAvatar))
    }

    /**
     * Below three stars is the bad branch: star type 1, red-toned hints, and both the reward
     * button and the follow row hidden. Three or more shows the reward button and, unless isFollow
     * is set, the follow row.
     */
    private fun updateRatingViews(rating: Float) {
        findViewById<EditText>(R.id.etMark).visibility = View.VISIBLE
        findViewById<ColoredRatingBar>(R.id.descRating2).setStarType(if (rating < 3) 1 else 0)
        findViewById<TextView>(R.id.tvStarHint).text = if (rating < 3) resources.getString(R.string.bad_evaluate) else resources.getString(R.string.good_evaluate)
        findViewById<TextView>(R.id.tvStaDesc).text = if (rating < 3) resources.getString(R.string.bad_evaluate_hint) else resources.getString(R.string.good_evaluate_hint)
        findViewById<EditText>(R.id.etMark).hint = if (rating < 3) resources.getString(R.string.bad_evaluate_edit_hint) else resources.getString(R.string.good_evaluate_edit_hint)
        findViewById<EditText>(R.id.etMark).setHintTextColor(if (rating < 3) resources.getColor(R.color.color_evaluate) else resources.getColor(R.color.color_evaluate_50))

        // toInt truncates, so 3.5 maps to 3. Ratings 1 and 2 keep the bad_evaluate text set above,
        // and 4 sets the same text the branch above already chose.
        when (rating.toInt()) {
            3 -> findViewById<TextView>(R.id.tvStarHint).text = resources.getString(R.string.commonly)
            4 -> findViewById<TextView>(R.id.tvStarHint).text = resources.getString(R.string.good_evaluate)
            5 -> findViewById<TextView>(R.id.tvStarHint).text = resources.getString(R.string.excellent)
        }

        findViewById<TextView>(R.id.tvStarHint).setTextColor(if (rating < 3) resources.getColor(R.color.color_evaluate) else resources.getColor(R.color.color_huangli_j))
        findViewById<Button>(R.id.btnReward).visibility = if (rating < 3) View.GONE else View.VISIBLE
        if (rating < 3) {
            findViewById<LinearLayout>(R.id.llFollow).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llFollow).visibility = if (isFollow) View.GONE else View.VISIBLE
        }
        // A rating change keeps the current follow state; isFollow still marks it as followed.
        followed = followed || isFollow
        updateFollowIcon()
    }

    private fun updateFollowIcon() {
        findViewById<ImageView>(R.id.ivFollow).setImageResource(if (followed) R.drawable.follow_checked else R.drawable.follow_normal)
    }


    /**
     * Fades starLayout from opaque to clear over 100 ms. The listener is added after start but
     * still receives the end event, which then fades evaluateLayout in.
     */
    private fun hideStarLayout() {
        val alpha = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.starLayout), "alpha", 1f, 0f)
        alpha.interpolator = LinearInterpolator()
        alpha.duration = 100
        alpha.start()
        alpha.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                fadeIn(findViewById<LinearLayout>(R.id.evaluateLayout))
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

    }

    /**
     * Linear alpha from 0 to 1 over 100 ms, so the view starts fully transparent the moment this
     * runs.
     */
    private fun fadeIn(view: View) {
        val alphaObjectAnimator: ObjectAnimator
        alphaObjectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        alphaObjectAnimator.interpolator = LinearInterpolator()
        alphaObjectAnimator.duration = 100
        alphaObjectAnimator.start()
    }

    private fun submitEvaluate() {
        // The float rating is truncated before sending, so 4.5 stars are submitted as 4.
        val rating = findViewById<ColoredRatingBar>(R.id.descRating2).rating.toInt()
        val channelId = channel
        val etMark = findViewById<EditText>(R.id.etMark)
        ApiClient.submitEvaluate(rating, channelId, etMark.text.toString(), resultStrings, object : ApiCallback<ApiResponse> {
            override fun onPreExecute() {
                showProgress()
            }

            override fun onComplete(what: Int, response: ApiResponse) {
                // The reply can arrive while the screen is closing; it then returns without
                // touching the progress view or opening another screen.
                if (isFinishing) {
                    return
                }
                hideProgress()
                // Status "0" counts as success. Any other status shows the translated "msg" field
                // and keeps the screen open for another try.
                if ("0" == response["status"]) {
                    //跳转到评价推荐界面
                    startActivity<EvaluateRecommendActivity>("r" to ratingSource, "source" to "chat")
                    finish()
                } else {
                    showToast(TextFormatter.translate(response["msg"]))
                }
            }

            // A failed request only clears progress and shows the exception message; the screen
            // stays open.
            override fun onException(ex: ApiException) {
                hideProgress()
                showToast(ex.message)
            }
        })
    }


    //关注用户
    private fun followUser(uid: String?) {
        // The source tag is sent with the follow request. On success only a toast appears, since
        // the icon was already flipped in the click handler.
        ApiClient.followUser(ratingSource, uid, object : ApiCallback<ApiResponse> {
            override fun onPreExecute() {

            }

            override fun onComplete(what: Int, response: ApiResponse?) {
                if (isFinishing || response == null) {
                    return
                }
                if ("0" == response["status"]) {
                    showToast(TextFormatter.translate(("追踪成功")))
                } else {
                    // Any non-zero status undoes the optimistic follow, both in the flag and the
                    // icon.
                    showToast(response["message"])
                    followed = false
                    updateFollowIcon()
                }
            }

            override fun onException(ex: ApiException) {
                showToast(ex.message)
                followed = false
                updateFollowIcon()
            }
        })
    }


    //取消关注用户
    private fun unfollowUser(uid: String?) {
        // Mirror of followUser: a non-zero status or an exception sets the state back to followed.
        ApiClient.unfollowUser(uid, object : ApiCallback<ApiResponse> {
            override fun onPreExecute() {

            }

            override fun onComplete(what: Int, response: ApiResponse?) {
                if (isFinishing || response == null) {
                    return
                }
                if ("0" == response["status"]) {
                    showToast(TextFormatter.translate(("取消成功")))
                } else {
                    showToast(TextFormatter.translate(response["message"]))
                    followed = true
                    updateFollowIcon()
                }
            }

            override fun onException(ex: ApiException) {
                showToast(ex.message)
                followed = true
                updateFollowIcon()
            }
        })
    }


    /**
     * Only RESULT_OK from the gift screen shows the toast; cancels and other request codes are
     * ignored.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == giftRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val toast = Toast.makeText(this, TextFormatter.translate(("送礼成功")), Toast.LENGTH_LONG)
                toast.show()
            }
        }
    }


    /**
     * Back is consumed and routed to the exit dialog, so the back key never closes this screen
     * directly.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitHint()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Request code shared by openGiftActivity and onActivityResult to recognise the gift
         * screen's result.
         */
        private var giftRequestCode = 1
    }
}
