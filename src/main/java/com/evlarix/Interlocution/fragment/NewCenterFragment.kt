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
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.feature.FortuneLoader
import app.feature.RechargeInfoLoader
import app.text.ChineseConverter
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

    private lateinit var binding: NewCenterBinding
    private var astroNatal: InformationListEntity? = null
    private var bannerController: BannerController? = null

    private var settingsLauncher: ActivityResultLauncher<Intent>? = null
    private var photoLauncher: ActivityResultLauncher<Intent>? = null
    private var walletLauncher: ActivityResultLauncher<Intent>? = null
    private var loginLauncher: ActivityResultLauncher<Intent>? = null

    private val pageTag = "mycenter"

    private var pendingNickName = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All launchers are registered in onCreate because registerForActivityResult must be
        // called before the fragment reaches STARTED.
        loginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                ChatActivity.start(requireActivity(), UserPrefs.getAdminWchatId())
            }
        }
        photoLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val data = result.data
            if (result.resultCode == Activity.RESULT_OK && data != null) {
                val stringExtra = data.getStringExtra(Constant.EDIT_SUCCESS)
                if (stringExtra != null) {
                    // Kept until a login event arrives, when NewCenterCallback type 1 clears it.
                    pendingNickName = stringExtra
                    if (UserPrefs.getAuditingStatus()) {
                        // The chat is not opened for this one uid, matching the check that hides
                        // the follow list in loadAccompanyChats.
                        if (UserPrefs.getUid2() != "36269443") {
                                ChatActivity.start(requireContext(), UserPrefs.getAdminWchatId())
                        }
                    } else {
                        ToastUtils.showShortToast(getString(R.string.hint35))
                    }
                }
            }
        }
        settingsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Refreshes whatever result code SettingActivity returns.
            refreshData()

        }
        walletLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                ChatActivity.start(requireActivity(), UserPrefs.getAdminWchatId())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_new_center, container, false)
        // Every required child view is looked up in turn; the first missing one is reported below
        var id = R.id.askDot
        run {
            val askDot = kotlin.reflect.p_2.y(id, root) ?: return@run
            id = R.id.bannerLayout
            val bannerLayout = kotlin.reflect.p_2.y(id, root) as LinearLayout? ?: return@run
            id = R.id.civHead
            val civHead = kotlin.reflect.p_2.y(id, root) as CircleImageView? ?: return@run
            id = R.id.couponDot
            val couponDot = kotlin.reflect.p_2.y(id, root) ?: return@run
            id = R.id.couponLayout
            val couponLayout = kotlin.reflect.p_2.y(id, root) as RelativeLayout? ?: return@run
            id = R.id.followLayout
            val followLayout = kotlin.reflect.p_2.y(id, root) as LinearLayout? ?: return@run
            id = R.id.fortuneLayout
            val fortuneLayout = kotlin.reflect.p_2.y(id, root) as RelativeLayout? ?: return@run
            id = R.id.imageView
            // Fetched only to require its presence; the result is not kept in the binding.
            kotlin.reflect.p_2.y(id, root) as ImageView? ?: return@run
            id = R.id.infoLayout
            val infoLayout = kotlin.reflect.p_2.y(id, root) as RelativeLayout? ?: return@run
            id = R.id.ivCouponArrow
            kotlin.reflect.p_2.y(id, root) as ImageView? ?: return@run
            id = R.id.iv_first_recharge
            val ivFirstRecharge = kotlin.reflect.p_2.y(id, root) as ImageView? ?: return@run
            id = R.id.iv_new
            val ivNew = kotlin.reflect.p_2.y(id, root) as ImageView? ?: return@run
            id = R.id.ivWalletArrow
            kotlin.reflect.p_2.y(id, root) as ImageView? ?: return@run
            id = R.id.layout
            val layout = kotlin.reflect.p_2.y(id, root) ?: return@run
            // The banner layout gets its own binding here, before the remaining views are checked.
            val layoutBinding = BannerBinding.bind(layout)
            id = R.id.listFollow
            val listFollow = kotlin.reflect.p_2.y(id, root) as RecyclerView? ?: return@run
            id = R.id.llAction
            kotlin.reflect.p_2.y(id, root) as LinearLayout? ?: return@run
            id = R.id.recruitLayout
            val recruitLayout = kotlin.reflect.p_2.y(id, root) as RelativeLayout? ?: return@run
            id = R.id.rlHead
            kotlin.reflect.p_2.y(id, root) as RelativeLayout? ?: return@run
            id = R.id.rlTitle
            kotlin.reflect.p_2.y(id, root) as RelativeLayout? ?: return@run
            id = R.id.serviceLayout
            val serviceLayout = kotlin.reflect.p_2.y(id, root) as RelativeLayout? ?: return@run
            id = R.id.tvConversation
            val tvConversation = kotlin.reflect.p_2.y(id, root) as TextView? ?: return@run
            id = R.id.tv_horoscope
            val tvHoroscope = kotlin.reflect.p_2.y(id, root) as TextView? ?: return@run
            id = R.id.tvModify
            val tvModify = kotlin.reflect.p_2.y(id, root) as TextView? ?: return@run
            id = R.id.tvName
            val tvName = kotlin.reflect.p_2.y(id, root) as TextView? ?: return@run
            id = R.id.tv_personal_file
            kotlin.reflect.p_2.y(id, root) as TextView? ?: return@run
            id = R.id.tvQuestion
            val tvQuestion = kotlin.reflect.p_2.y(id, root) as TextView? ?: return@run
            id = R.id.tvSetting
            val tvSetting = kotlin.reflect.p_2.y(id, root) as TextView? ?: return@run
            id = R.id.tv_shengxiao
            val tvShengxiao = kotlin.reflect.p_2.y(id, root) as TextView? ?: return@run
            id = R.id.tv_solar_calendar
            val tvSolarCalendar = kotlin.reflect.p_2.y(id, root) as TextView? ?: return@run
            id = R.id.tvUid
            val tvUid = kotlin.reflect.p_2.y(id, root) as TextView? ?: return@run
            id = R.id.tv_update
            kotlin.reflect.p_2.y(id, root) as TextView? ?: return@run
            id = R.id.tvWelfare
            val tvWelfare = kotlin.reflect.p_2.y(id, root) as TextView? ?: return@run
            id = R.id.updateLayout
            val updateLayout = kotlin.reflect.p_2.y(id, root) as RelativeLayout? ?: return@run
            id = R.id.view1
            val view1 = kotlin.reflect.p_2.y(id, root) ?: return@run
            id = R.id.view2
            val view2 = kotlin.reflect.p_2.y(id, root) ?: return@run
            id = R.id.view_left
            val viewLeft = kotlin.reflect.p_2.y(id, root) ?: return@run
            id = R.id.walletLayout
            val walletLayout = kotlin.reflect.p_2.y(id, root) as RelativeLayout? ?: return@run
            // The root of fragment_new_center must be a NestedScrollView, otherwise this cast
            // throws ClassCastException.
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
        // Reached only when a lookup above came back null; a complete layout returns from inside
        // run.
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.listFollow.layoutManager = layoutManager

        // Fills the three info lines with an empty name before any request returns, so they are
        // set even if the profile never arrives.
        updateAstroInfo("")
        refreshData()

        // The same type number selects different actions in each listener class.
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

        // A login event clears pendingNickName.
        observeStringNonNull("com.evlarix.login", this, NewCenterCallback(this, 1))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 3 on this older result path is handled; results from the launchers
        // above never reach it.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            activity?.let { FortuneLoader.instance.fetchFortune(it, androidx.lifecycle.p_2(this, 11)) }
        }
    }

    private fun refreshData() {
        // The dot reads the "isShowNew" key from the preference file of the same name and is
        // hidden when it is absent.
        val isShowNewDot = UserPrefs.getPreferences("isShowNew").getBoolean("isShowNew", false)
        if (isShowNewDot) {
            binding.ivNew.visibility = View.VISIBLE
        } else {
            binding.ivNew.visibility = View.GONE
        }

        // A new Retrofit instance is built for each call; results are delivered on the main
        // thread.
        val apiClient = ApiClient.instance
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

        // These requests are independent and may finish in any order.
        loadProfile()
        loadAccompanyChats()

        RechargeInfoLoader.instance.load(NewCenterCallback(this, 0))
    }

    private fun updateAstroInfo(name: String) {
        // The calendar line shows the text converted for the current script setting
        var convertedName: String
        if (TextUtils.isEmpty(name)) {
            convertedName = ""
        } else {
            // Direction 0 is used when the app is set to traditional Chinese and 1 otherwise; a
            // null result or an exception keeps the raw text.
            val traditional = AppUtils.isTraditionalChinese()
            try {
                convertedName = if (traditional) {
                    ChineseConverter.convert(0, name) ?: name
                } else {
                    ChineseConverter.convert(1, name) ?: name
                }
            } catch (e: Exception) {
                convertedName = name
            }
        }
        // Only the calendar line receives the converted name; the horoscope and zodiac lines below
        // format the raw name.
        binding.tvSolarCalendar.text = highlightSuffix(String.format(getString(R.string.solar_calendar), convertedName))
        binding.tvHoroscope.text = highlightSuffix(String.format(getString(R.string.horoscope), name))
        binding.tvShengxiao.text = highlightSuffix(String.format(getString(R.string.shengxiao), name))
    }

    private fun loadProfile() {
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
                override fun onComplete() {}
                override fun onNext(response: JsonObject) {
                    // A response arriving after the activity is gone or finishing is dropped
                    // without touching the views.
                    if (activity == null || activity?.isFinishing == true) return
                    ProfileParser().parse(response.toString())?.let { entity ->
                        context?.let {
                            Glide.with(it)
                                .load(entity.avatar)
                                .into(binding.civHead)
                        }

                        // 更新昵称
                        var nickName: String = entity.nickName
                        // An empty nickname stays empty and is never converted; a failed
                        // conversion leaves the raw nickname.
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

                        // A wuid of 0 falls back to the profile id.
                        if (UserPrefs.getUserAccountInfo().wuid == 0L) {
                            binding.tvUid.text = String.format("UID：%s",entity.id)
                        } else {
                            binding.tvUid.text = String.format("UID：%s",UserPrefs.getUserAccountInfo().wuid)
                        }

                        // The unconverted nickname is saved, not the script-converted text shown
                        // above.
                        val editor = UserPrefs.getPreferences("UserMsg").edit()
                        editor.putString("nickname", entity.nickName)
                        editor.apply()
                        UserPrefs.getPreferences("userAvatar").edit().putString("userAvatar", entity.avatar).apply()

                        // Without natal data or a birthday the lines show a placeholder, and
                        // astroNatal keeps its previous value (null until a profile with natal
                        // data has loaded).
                        if (entity.astro_natal == null || TextUtils.isEmpty(entity.astro_natal.birthday)) {
                            updateAstroInfo("待完善")
                            return@let
                        }
                        this@NewCenterFragment.astroNatal = entity.astro_natal
                        // Only the part before the first space is shown, e.g. "1990-01-01 08:30"
                        // becomes "1990-01-01"; these three lines are set without the highlight
                        // span.
                        binding.tvSolarCalendar.text = String.format(getString(R.string.solar_calendar), entity.astro_natal.birthday.split(" ")[0])
                        binding.tvHoroscope.text =  String.format(getString(R.string.horoscope), entity.astro_natal.sign)
                        binding.tvShengxiao.text =  String.format(getString(R.string.shengxiao), entity.astro_natal.shengxiao)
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
                // A failed request hides the follow list and its divider.
                override fun onError(e: MyException) {
                    if (activity == null || activity?.isFinishing == true) return
                    binding.followLayout.visibility = View.GONE
                    binding.view2.visibility = View.GONE
                }

                override fun onComplete() {}

                override fun onNext(response: JsonObject) {
                    if (activity == null || activity?.isFinishing == true) return
                    // An unparseable response returns early and leaves the follow section as it
                    // was.
                    val data = AccompanyChatParser().parse(response.toString()) ?: return
                    // The follow list is shown only when items are non-empty, the auditing status
                    // is true and the uid is not the excluded one; every other path hides it with
                    // its divider.
                    if (data.items == null || data.items.isEmpty()) {
                        binding.followLayout.visibility = View.GONE
                        binding.view2.visibility = View.GONE
                    } else if (UserPrefs.getAuditingStatus()) {
                        if (UserPrefs.getUid2() == "36269443") {
                            binding.followLayout.visibility = View.GONE
                            binding.view2.visibility = View.GONE
                        } else {
                            binding.followLayout.visibility = View.VISIBLE
                            binding.view2.visibility = View.VISIBLE
                            val adapter = AccompanyChatAdapter(
                                requireActivity(),
                                data.items,
                                NewCenterCallback(this@NewCenterFragment, 2)
                            )
                            // The adapter carries the same page label that was sent with the
                            // request.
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

    override fun onPause() {
        super.onPause()

        // 友盟统计
        MobclickAgent.onPageEnd("MineScreen")
    }

    /**
     * Hide and show do not recreate the view, so data is reloaded each time the page becomes
     * visible; page timing starts here and ends when hidden or paused.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshData()
            // 友盟统计
            MobclickAgent.onPageStart("MineScreen")
        } else {
            // 友盟统计
            MobclickAgent.onPageEnd("MineScreen")
        }
    }

    /**
     * Colours only the last three characters, so the text must be at least three characters long;
     * a shorter one makes setSpan throw IndexOutOfBoundsException.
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

    /**
     * type 0 receives the banner list from RechargeInfoLoader, 1 the login event, 2 a tapped
     * follow item; anything else is ignored.
     */
    private class NewCenterCallback(
        private val owner: NewCenterFragment,
        private val type: Int
    ) : BaseCallback<Any?>() {
        override fun onResult(result: Any?) {
            when (type) {
                0 -> if (result is List<*>) {
                    val banners = result as List<BannerEntity>
                    val adapter = BannerAdapter(owner.requireActivity())
                    adapter.addData(banners)
                    owner.bannerController?.applyBanner(adapter, R.drawable.slt_props_dot)
                } else {
                    // A result that is not a list clears the banner.
                    owner.bannerController?.applyBanner(null, 0)
                }

                1 -> owner.pendingNickName = ""

                2 -> {
                    // Only an AccompanyChatEntity opens a chat with that user; other results are
                    // ignored.
                    if (result is AccompanyChatEntity) {
                        val entity = result as AccompanyChatEntity
                        ChatActivity.start(
                            owner.requireActivity(),
                            entity.uid2,
                            entity.nickName,
                            entity.avatar
                        )
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * 0 opens the admin chat, 1 the astrolabe with the stored natal data, 2 the information page
     * on tab 2, 3 the hot winds page.
     */
    private class NewCenterClickListener2(
        private val owner: NewCenterFragment,
        private val type: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {

            when (type) {
                // Without auditing status a hint toast is shown instead of the chat.
                0 -> if (UserPrefs.getAuditingStatus()) {
                        ChatActivity.start(owner.requireContext(), UserPrefs.getAdminWchatId())
                } else {
                    ToastUtils.showShortToast(R.string.hint35)
                }
                1 -> if (v != null) {
                    val context = v.context
                    if (context is FragmentActivity) {
                        Utils.jumpNewAstrolabeOrAstro(
                            context as FragmentActivity?,
                            owner.astroNatal
                        )
                    }
                }
                2 -> {
                    val intent = Intent(owner.requireActivity(), InformationActivity::class.java)
                    intent.putExtra("selectId", 2)
                    owner.startActivity(intent)
                }
                3 -> owner.startActivity(HotWindsActivity::class.java)
                else -> {}
            }
        }
    }

    /**
     * 0 edits the expertise text, 1 the nickname, 2 opens the personal file page.
     */
    private class NewCenterClickListener3(
        private val owner: NewCenterFragment,
        private val type: Int
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            if (type != 0) {
                if (type == 1) {
                    if (owner.activity != null) {
                        // With an empty name shown, the value returned by jumpSetNickShow becomes
                        // the display name.
                        var displayName =
                            if (TextUtils.isEmpty(owner.binding.tvName.text.toString())) {
                                val nickname = UserPrefs.getNickname()
                                Utils.jumpSetNickShow(owner.requireActivity(), nickname)
                            } else {
                                owner.binding.tvName.text.toString()
                            }
                        if (AppUtils.isTraditionalChinese()) {
                            try {
                                displayName = ChineseConverter.convert(
                                    0,
                                    owner.binding.tvName.text.toString()
                                ) ?: displayName
                            } catch (e: Exception) {
                            }
                        }
                        // The edit page opens only with auditing status and a stored user; with
                        // status but no user nothing happens.
                        if (UserPrefs.getAuditingStatus()) {
                            UserPrefs.getUser()?.let {
                                owner.photoLauncher?.launch(
                                    PhotoActivity.createIntent(
                                        owner.requireActivity(),
                                        displayName,
                                        it.getAvatarImage(),
                                        ProfileUpdateActivity.LabelEnum.LABEL_EDIT,
                                        "",
                                        owner.pageTag
                                    )
                                )
                            }
                        } else {
                            ToastUtils.showShortToast(R.string.hint35)
                        }
                    }
                } else if (type == 2) {
                    owner.startActivity(PersonalFileActivity::class.java)
                }
            } else if (owner.activity != null) {
                // An empty or blank introduction is passed on as the "no introduction yet" string.
                var displayExpert = if (owner.binding.tvConversation.text.toString().trim()
                        .isEmpty()
                ) {
                    owner.getString(R.string.no_introduction_yet)
                } else {
                    owner.binding.tvConversation.text
                }
                if (AppUtils.isTraditionalChinese()) {
                    try {
                        displayExpert = ChineseConverter.convert(0, displayExpert.toString()) ?: displayExpert
                    } catch (e: Exception) {
                    }
                }
                if (UserPrefs.getAuditingStatus()) {
                    UserPrefs.getUser()?.let {
                        owner.photoLauncher?.launch(
                            PhotoActivity.createIntent(
                                owner.requireActivity(),
                                displayExpert.toString(),
                                it.getAvatarImage(),
                                ProfileUpdateActivity.LabelEnum.LABEL_EXPERT,
                                "",
                                owner.pageTag
                            )
                        )
                    }
                    // Returning here skips the toast meant for users without auditing status.
                    return
                }
                ToastUtils.showShortToast(R.string.hint35)
            }
        }
    }

    /**
     * 0 opens settings, 1 the label page, 2 the personal file page through walletLauncher, 3
     * consultation pricing.
     */
    private class NewCenterClickListener(
        private val owner: NewCenterFragment,
        private val type: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (type) {
                0 -> {
                    if (UserPrefs.getAuditingStatus()) {
                        MobclickAgent.onEvent(owner.requireContext(), "BasicInfo", "Edit")
                        // Settings open only for gender 1, 2 or 3 whose modify flag is false;
                        // every other case shows hint45.
                        when (UserPrefs.getGender()) {
                            1, 2, 3 -> {
                                if (UserPrefs.getUserAccountInfo().is_modify_animal){
                                    ToastUtils.showShortToast(R.string.hint45)
                                }else{
                                    val intent = Intent(
                                        owner.requireContext(),
                                        SettingActivity::class.java
                                    )
                                    intent.putExtra(IntentConstant.FRAGMENT_ID, 1)
                                    // settingsLauncher is assigned in onCreate, which runs before
                                    // onViewCreated attaches this listener.
                                    owner.settingsLauncher!!.launch(intent)
                                }

                            }
                            else -> ToastUtils.showShortToast(R.string.hint45)
                        }
                    } else {
                        ToastUtils.showShortToast(R.string.hint35)
                    }
                }
                1 -> owner.startActivity(GoodAtLabelSetActivity::class.java)
                2 -> {
                    val intent2 = Intent(owner.requireActivity(), PersonalFileActivity::class.java)
                    intent2.putExtra("jump_cat", true)
                    // A RESULT_OK from this page opens the admin chat through walletLauncher.
                    owner.walletLauncher!!.launch(intent2)
                }
                3 -> {
                    val intent3 =
                        Intent(owner.requireActivity(), ConsultationPricingActivity::class.java)
                    intent3.putExtra("type", 0)
                    intent3.putExtra("calling_page", "MineScreen")
                    owner.startActivity(intent3)
                }
            }
        }
    }
}
