/*
 * Builds and runs the personal-center tab: it binds the layout by hand, wires click listeners and
 * result launchers, and fills the header, astrology lines, follow list and wallet notice from
 * network calls. refreshData is the central reload. It sets the new-badge from preferences,
 * requests a wallet notice, then calls loadProfile, loadAccompanyChats and the recharge loader. It
 * runs from onViewCreated and again whenever the tab is shown. Each request builds its own
 * Retrofit service from the shared ApiClient, runs on the io scheduler and delivers on the main
 * thread. The binding field is written in onCreateView and read by every later method, so none of
 * them may run before the view exists.
 */
package com.evlarix.Interlocution.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.feature.FortuneLoader
import app.feature.RechargeInfoLoader
import app.text.TextConverter2 as ChineseConverter
import app.ui.adapter.AccompanyChatAdapter
import app.binding.BannerBinding
import app.binding.NewCenterBinding
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.parser.AccompanyChatParser
import com.evlarix.Interlocution.api.parser.ProfileParser
import com.evlarix.Interlocution.entity.AccompanyChatEntity
import com.evlarix.Interlocution.entity.InformationListEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.BannerController
import com.evlarix.Interlocution.utils.PrefsManager
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.observeStringNonNull
import com.umeng.analytics.MobclickAgent
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NewCenterFragment : BaseHomeFragment() {

    /**
     * Assigned only in onCreateView after every required child is found; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: NewCenterBinding
    /** The link the tab last opened (BaseHomeCallback's last kind). */
    var jumpUri: String? = null
    /**
     * Set only by loadProfile, and only when the response has a natal record with a non-empty
     * birthday; a later profile without one leaves the previous value in place.
     */
    var astroNatal: InformationListEntity? = null
    // Created by FragmentCallback on the first non-empty banner response and reused after.
    var astroNatalDefault: BannerController? = null

    // The pages opened from the click listeners report back here; every result reloads the
    // profile (NewCenterResultCallback).
    lateinit var mUserInfoForResult: ActivityResultLauncher<Intent>
    lateinit var mWalletForResult: ActivityResultLauncher<Intent>
    lateinit var mPersonalFileForResult: ActivityResultLauncher<Intent>
    lateinit var mFollowForResult: ActivityResultLauncher<Intent>

    /**
     * Sent as the last argument of getAskFollowing and set as the adapter's label, so the request
     * and the list carry the same tag.
     */
    val pageTag = "mycenter"

    @JvmField
    var pendingNickName = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launchers are registered here because the Activity Result API requires registration
        // before the fragment reaches STARTED. Each gets its own NewCenterResultCallback kind, 0
        // to 3, in the order user info, wallet, personal file, follow.
        mUserInfoForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), NewCenterResultCallback(this, 0))
        mWalletForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), NewCenterResultCallback(this, 1))
        mPersonalFileForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), NewCenterResultCallback(this, 2))
        mFollowForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), NewCenterResultCallback(this, 3))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, as a fragment must; the fragment manager
        // adds the returned view itself.
        val root = inflater.inflate(R.layout.fragment_new_center, container, false)
        // Every required child view is looked up in turn; the first missing one is reported below
        var id = R.id.askDot
        // The run block is left by return@run as soon as a lookup is null, so control falls
        // through to the throw with id still holding the ID that failed. For example, if civHead
        // is missing, id is R.id.civHead and the message names that resource.
        run {
            val askDot = ViewBindings.findChildViewById<View>(root, id) ?: return@run
            id = R.id.bannerLayout
            // Each lookup is also cast to its expected widget type; a view of another type makes
            // the cast throw ClassCastException instead of reaching the missing-view message.
            val bannerLayout = ViewBindings.findChildViewById<View>(root, id) as LinearLayout? ?: return@run
            id = R.id.civHead
            val civHead = ViewBindings.findChildViewById<View>(root, id) as CircleImageView? ?: return@run
            id = R.id.couponDot
            val couponDot = ViewBindings.findChildViewById<View>(root, id) ?: return@run
            id = R.id.couponLayout
            val couponLayout = ViewBindings.findChildViewById<View>(root, id) as RelativeLayout? ?: return@run
            id = R.id.followLayout
            val followLayout = ViewBindings.findChildViewById<View>(root, id) as LinearLayout? ?: return@run
            id = R.id.fortuneLayout
            val fortuneLayout = ViewBindings.findChildViewById<View>(root, id) as RelativeLayout? ?: return@run
            id = R.id.imageView
            // Views such as this are looked up only to require their presence; the result is
            // discarded and NewCenterBinding never receives it.
            ViewBindings.findChildViewById<View>(root, id) as ImageView? ?: return@run
            id = R.id.infoLayout
            val infoLayout = ViewBindings.findChildViewById<View>(root, id) as RelativeLayout? ?: return@run
            id = R.id.ivCouponArrow
            ViewBindings.findChildViewById<View>(root, id) as ImageView? ?: return@run
            id = R.id.iv_first_recharge
            val ivFirstRecharge = ViewBindings.findChildViewById<View>(root, id) as ImageView? ?: return@run
            id = R.id.iv_new
            val ivNew = ViewBindings.findChildViewById<View>(root, id) as ImageView? ?: return@run
            id = R.id.ivWalletArrow
            ViewBindings.findChildViewById<View>(root, id) as ImageView? ?: return@run
            id = R.id.layout
            val layout = ViewBindings.findChildViewById<View>(root, id) ?: return@run
            // The included banner layout gets its own binding, which is passed into
            // NewCenterBinding as one child binding.
            val layoutBinding = BannerBinding.bind(layout)
            id = R.id.listFollow
            val listFollow = ViewBindings.findChildViewById<View>(root, id) as RecyclerView? ?: return@run
            id = R.id.llAction
            ViewBindings.findChildViewById<View>(root, id) as LinearLayout? ?: return@run
            id = R.id.recruitLayout
            val recruitLayout = ViewBindings.findChildViewById<View>(root, id) as RelativeLayout? ?: return@run
            id = R.id.rlHead
            ViewBindings.findChildViewById<View>(root, id) as RelativeLayout? ?: return@run
            id = R.id.rlTitle
            ViewBindings.findChildViewById<View>(root, id) as RelativeLayout? ?: return@run
            id = R.id.serviceLayout
            val serviceLayout = ViewBindings.findChildViewById<View>(root, id) as RelativeLayout? ?: return@run
            id = R.id.tvConversation
            val tvConversation = ViewBindings.findChildViewById<View>(root, id) as TextView? ?: return@run
            id = R.id.tv_horoscope
            val tvHoroscope = ViewBindings.findChildViewById<View>(root, id) as TextView? ?: return@run
            id = R.id.tvModify
            val tvModify = ViewBindings.findChildViewById<View>(root, id) as TextView? ?: return@run
            id = R.id.tvName
            val tvName = ViewBindings.findChildViewById<View>(root, id) as TextView? ?: return@run
            id = R.id.tv_personal_file
            ViewBindings.findChildViewById<View>(root, id) as TextView? ?: return@run
            id = R.id.tvQuestion
            val tvQuestion = ViewBindings.findChildViewById<View>(root, id) as TextView? ?: return@run
            id = R.id.tvSetting
            val tvSetting = ViewBindings.findChildViewById<View>(root, id) as TextView? ?: return@run
            id = R.id.tv_shengxiao
            val tvShengxiao = ViewBindings.findChildViewById<View>(root, id) as TextView? ?: return@run
            id = R.id.tv_solar_calendar
            val tvSolarCalendar = ViewBindings.findChildViewById<View>(root, id) as TextView? ?: return@run
            id = R.id.tvUid
            val tvUid = ViewBindings.findChildViewById<View>(root, id) as TextView? ?: return@run
            id = R.id.tv_update
            ViewBindings.findChildViewById<View>(root, id) as TextView? ?: return@run
            id = R.id.tvWelfare
            val tvWelfare = ViewBindings.findChildViewById<View>(root, id) as TextView? ?: return@run
            id = R.id.updateLayout
            val updateLayout = ViewBindings.findChildViewById<View>(root, id) as RelativeLayout? ?: return@run
            id = R.id.view1
            val view1 = ViewBindings.findChildViewById<View>(root, id) ?: return@run
            id = R.id.view2
            val view2 = ViewBindings.findChildViewById<View>(root, id) ?: return@run
            id = R.id.view_left
            val viewLeft = ViewBindings.findChildViewById<View>(root, id) ?: return@run
            id = R.id.walletLayout
            val walletLayout = ViewBindings.findChildViewById<View>(root, id) as RelativeLayout? ?: return@run
            // The cast requires the layout root to be a NestedScrollView; any other root type
            // throws here rather than producing the missing-view error.
            val rootView = root as NestedScrollView
            binding = NewCenterBinding(
                rootView,
                askDot, bannerLayout, civHead, couponDot, couponLayout,
                followLayout, fortuneLayout, infoLayout, ivFirstRecharge, ivNew,
                layoutBinding, listFollow, recruitLayout, serviceLayout, tvConversation,
                tvHoroscope, tvModify, tvName, tvQuestion, tvSetting,
                tvShengxiao, tvSolarCalendar, tvUid, tvWelfare, updateLayout,
                view1, view2, viewLeft, walletLayout
            )
            return rootView
        }
        // Reached only when some lookup returned null; getResourceName turns the stored ID into
        // its full resource name for the message.
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The follow list scrolls sideways. The manager must be set before loadAccompanyChats
        // attaches an adapter, since a RecyclerView without a layout manager lays out nothing.
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.listFollow.layoutManager = layoutManager

        // Called with an empty string, so each astrology line shows its format with an empty name
        // until loadProfile replaces it.
        updateAstroInfo("")
        refreshData()

        // Eleven views get listeners built from one of three classes plus a kind number. Kinds
        // repeat across classes; kind 1, for example, is used for tvModify, tvConversation and
        // infoLayout.
        binding.tvSetting.setOnClickListener(NewCenterClickListener(this, 0))
        binding.tvModify.setOnClickListener(NewCenterClickListener(this, 1))
        binding.tvQuestion.setOnClickListener(NewCenterClickListener2(this, 2))
        binding.tvConversation.setOnClickListener(NewCenterClickListener3(this, 1))
        binding.couponLayout.setOnClickListener(NewCenterClickListener(this, 2))
        binding.serviceLayout.setOnClickListener(NewCenterClickListener2(this, 3))
        binding.fortuneLayout.setOnClickListener(NewCenterClickListener3(this, 2))
        binding.walletLayout.setOnClickListener(NewCenterClickListener(this, 3))
        binding.recruitLayout.setOnClickListener(NewCenterClickListener2(this, 0))
        binding.updateLayout.setOnClickListener(NewCenterClickListener3(this, 0))
        binding.infoLayout.setOnClickListener(NewCenterClickListener2(this, 1))

        // A login event reloads the page (NewCenterCallback kind 1).
        observeStringNonNull("com.evlarix.login", this) { NewCenterCallback(1, this).invoke(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 3 is handled. Results for the launchers registered in
        // onCreate go to their own callbacks and do not arrive here.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            // The host is captured once, so the callback opens the uri with the same activity that
            // started the fetch; a detached fragment skips the fetch.
            activity?.let { host ->
                // The fortune page uri is kept for the next tap on the fortune row and opened now.
                FortuneLoader.fetchFortune(host) { uri -> pendingNickName = uri as String; AppUtils.openUri(host, uri) }
            }
        }
    }

    fun refreshData() {
        // The flag defaults to false, so an absent preference hides the badge; GONE rather than
        // INVISIBLE, so it takes no space.
        val isShowNewDot = UserPrefs.getSharedPrefs("isShowNew").getBoolean("isShowNew", false)
        if (isShowNewDot) {
            binding.ivNew.visibility = View.VISIBLE
        } else {
            binding.ivNew.visibility = View.GONE
        }

        val apiClient = ApiClient.instance
        // A new Retrofit instance and service proxy are built on every call, using the shared
        // OkHttp client, Gson and base URL. The wallet notice response goes to FragmentCallback
        // kind 1.
        Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
            .getDynamicNotify("wallet", "traditional")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FragmentCallback(this, 1))

        // loadProfile and loadAccompanyChats only start their requests, so their responses can
        // arrive and update the views in either order.
        loadProfile()
        loadAccompanyChats()

        // The loader result is passed to a new NewCenterCallback of kind 0, separate from the
        // instance used for login events.
        RechargeInfoLoader.instance.load { NewCenterCallback(0, this).invoke(it) }
    }

    private fun updateAstroInfo(name: String) {
        // The calendar line shows the text converted for the current script setting
        var convertedName: String
        if (TextUtils.isEmpty(name)) {
            convertedName = ""
        } else {
            val traditional = AppUtils.isTraditionalChinese()
            try {
                // Mode 0 is used when the app is set to traditional script, mode 1 otherwise. A
                // null result or any exception falls back to the unconverted name.
                convertedName = if (traditional) {
                    ChineseConverter.convert(0, name) ?: name
                } else {
                    ChineseConverter.convert(1, name) ?: name
                }
            } catch (e: Exception) {
                convertedName = name
            }
        }
        // All three lines pass through highlightSuffix, which colours their last three characters.
        // loadProfile's birthday path sets plain strings instead, so those lines then carry no
        // highlight.
        binding.tvSolarCalendar.text = highlightSuffix(String.format(getString(R.string.solar_calendar), convertedName))
        binding.tvHoroscope.text = highlightSuffix(String.format(getString(R.string.horoscope), name))
        binding.tvShengxiao.text = highlightSuffix(String.format(getString(R.string.shengxiao), name))
    }

    fun loadProfile() {
        val apiClient = ApiClient.instance
        Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
            .getForumInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onError(e: MyException) {}
                override fun onStart() {}
                override fun onSuccess(response: JsonObject) {
                    if (activity == null || activity?.isFinishing == true) return
                    // A null parse result skips everything below, leaving the previous header and
                    // astrology lines in place.
                    ProfileParser().parse(response.toString())?.let { entity ->
                        context?.let {
                            // The avatar load is skipped when the fragment has no context; Glide
                            // ties the request to that context's lifecycle.
                            Glide.with(it)
                                .load(entity.avatar)
                                .into(binding.civHead)
                        }

                        // 更新昵称
                        var nickName: String? = entity.nickName
                        // An empty or null nickname is shown as an empty name. Otherwise the same
                        // 0/1 conversion as updateAstroInfo applies, and a null result or
                        // exception keeps the original text.
                        if (TextUtils.isEmpty(nickName)) {
                            nickName = ""
                        } else {
                            val traditional = AppUtils.isTraditionalChinese()
                            try {
                                if (traditional) {
                                    ChineseConverter.convert(0, nickName)?.let { nickName = it }
                                } else {
                                    ChineseConverter.convert(1, nickName)?.let { nickName = it }
                                }
                            } catch (e: Exception) {
                            }
                        }
                        binding.tvName.text = nickName

                        // A wuid of 0 falls back to the profile id, and any other wuid is shown
                        // instead. For example, wuid 0 and id 42 give "UID：42".
                        if (PrefsManager.getUserAccountInfo().wuid == 0) {
                            binding.tvUid.text = String.format("UID：%s",entity.id)
                        } else {
                            binding.tvUid.text = String.format("UID：%s",PrefsManager.getUserAccountInfo().wuid)
                        }

                        // Preferences store the unconverted nickname and avatar from the response,
                        // not the converted text shown on screen.
                        val editor = UserPrefs.getSharedPrefs("UserMsg").edit()
                        editor.putString("nickname", entity.nickName)
                        editor.apply()
                        UserPrefs.getSharedPrefs("userAvatar").edit().putString("userAvatar", entity.avatar).apply()

                        // return@let leaves only the let block, so the placeholder is shown
                        // through updateAstroInfo and astroNatal keeps its earlier value.
                        if (entity.astro_natal == null || TextUtils.isEmpty(entity.astro_natal!!.birthday)) {
                            updateAstroInfo("待完善")
                            return@let
                        }
                        this@NewCenterFragment.astroNatal = entity.astro_natal
                        // Only the part before the first space of the birthday is shown. For
                        // example, "1990-05-01 08:30" gives "1990-05-01", and a birthday without
                        // spaces is shown whole.
                        binding.tvSolarCalendar.text = String.format(getString(R.string.solar_calendar), entity.astro_natal!!.birthday.split(" ")[0])
                        binding.tvHoroscope.text =  String.format(getString(R.string.horoscope), entity.astro_natal!!.sign)
                        binding.tvShengxiao.text =  String.format(getString(R.string.shengxiao), entity.astro_natal!!.shengxiao)
                    }
                }

            })
    }

    private fun loadAccompanyChats() {
        val apiClient = ApiClient.instance
        Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
            .getAskFollowing(0, 10, pageTag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                // A failed request hides the follow row together with its divider view2.
                override fun onError(e: MyException) {
                    if (activity == null || activity?.isFinishing == true) return
                    binding.followLayout.visibility = View.GONE
                    binding.view2.visibility = View.GONE
                }

                override fun onStart() {}

                override fun onSuccess(response: JsonObject) {
                    if (activity == null || activity?.isFinishing == true) return
                    // A null parse returns without touching visibility, so the row keeps whatever
                    // state it had.
                    val data = AccompanyChatParser().parse(response.toString()) ?: return
                    if (data.items == null || data.items.isEmpty()) {
                        binding.followLayout.visibility = View.GONE
                        binding.view2.visibility = View.GONE
                    } else if (PrefsManager.getAuditingStatus()) {
                        if (PrefsManager.getUid2() == "36269443") {
                            binding.followLayout.visibility = View.GONE
                            binding.view2.visibility = View.GONE
                        } else {
                            binding.followLayout.visibility = View.VISIBLE
                            binding.view2.visibility = View.VISIBLE
                            // A new adapter replaces the old one on every successful reload. Its
                            // callback argument is forwarded to NewCenterCallback kind 2.
                            val adapter = AccompanyChatAdapter(
                                requireActivity(),
                                data.items
                            ) { NewCenterCallback(2, this@NewCenterFragment).invoke(it) }
                            adapter.label = pageTag
                            binding.listFollow.adapter = adapter
                        }
                    } else {
                        binding.followLayout.visibility = View.GONE
                        binding.view2.visibility = View.GONE
                    }
                }

            })
    }

    override fun onResume() {
        // Timing starts here only while the tab is visible; a hidden tab starts it in
        // onHiddenChanged instead, so each start pairs with one end.
        super.onResume()

        // 友盟统计
        if (!isHidden) MobclickAgent.onPageStart("MineScreen")
    }

    override fun onPause() {
        // Ends timing only for a visible tab, matching onResume, so a tab already ended by being
        // hidden is not ended twice.
        super.onPause()

        // 友盟统计
        if (!isHidden) MobclickAgent.onPageEnd("MineScreen")
    }

    /**
     * Hide and show do not recreate the view, so data is reloaded each time the page becomes
     * visible; page timing starts here or on resume and ends when hidden or paused.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // refreshData runs before timing starts, so every return to the tab repeats the
            // notice, profile, follow-list and recharge requests.
            refreshData()
            // 友盟统计
            MobclickAgent.onPageStart("MineScreen")
        } else {
            // 友盟统计
            MobclickAgent.onPageEnd("MineScreen")
        }
    }

    /**
     * Colours the last three characters in a fixed colour. For example, a 12-character string gets
     * the span over indices 9 to 12. The text must hold at least three characters, since the start
     * index is the length minus 3.
     */
    private fun highlightSuffix(text: String): SpannableString {
        val spannable = SpannableString(text)
        spannable.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.color_FFDD17
                )
            ),
            spannable.length - 3,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    companion object {
        /** The tab as the older main screen creates it. */
        @JvmStatic
        fun newInstance() = NewCenterFragment()
    }
}
