/*
 * Shows a divination master's detail page and drives its follow, service-choice, service-link and
 * reservation actions. onCreate inflates the layout, stops with an exception if any expected view
 * is absent, and wraps the views in a MasterDetailBinding. It then reads the caller's parameters
 * from the intent and afterwards from getIntentJson, which can override them. loadData sizes the
 * introduction image and starts the master and profile requests, whose results arrive on the main
 * thread in callback objects built with this activity; it runs again after every activity result.
 * Clicks are routed by view id in onClick, and the service dialog gets its items through a shared
 * list on MasterServiceDialog plus a bundle.
 */
package com.evlarix.Interlocution.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.MasterInfo
import com.evlarix.Interlocution.entity.ProfileEntity
import com.evlarix.Interlocution.entity.ReservationBody
import com.evlarix.Interlocution.fragment.MasterServiceDialog
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.StatusBarUtils
import com.evlarix.Interlocution.view.FlowLayout
import com.evlarix.Interlocution.view.MyGridView
import com.willy.ratingbar.ScaleRatingBar
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import app.api.ApiService
import app.api.ApiClient
import app.binding.MasterDetailBinding

/**
 * Registered as the click listener type; onClick tells the follow, service, service-link and
 * reservation views apart by id.
 */
class MasterDivinationDetailActivity :
    BaseFragmentActivity(), View.OnClickListener {
    /**
     * Items handed to the service dialog; in the code shown it is only read, and entries matching
     * serviceId get isChecked set.
     */
    val serviceItems = arrayListOf<MasterInfo.ServiceItem>()
    var userId: String? = null
    /**
     * Chooses the request in onClick: true sends deleteFollowing, false sends postFollowUser.
     */
    var following: Boolean = false
    /**
     * Source of the service link opened from ll_comeon_money_go; while it is null that click does
     * nothing.
     */
    var masterInfo: MasterInfo? = null
    var inflater: LayoutInflater? = null
    /**
     * Tag sent to the service dialog as "src"; onCreate may prefix it with caller values joined by
     * "...".
     */
    var source = "master_divination_detail"
    /**
     * Service to preselect in the dialog; only values above 0 mark anything, so DEFAULT_VALUE
     * means no preselection.
     */
    var serviceId = DEFAULT_VALUE
    /**
     * Put into the dialog bundle under "profile" only when non-null.
     */
    var profile: ProfileEntity? = null
    var dialog: Dialog? = null
    var actionButton: Button? = null
    lateinit var binding: MasterDetailBinding
    /**
     * Called from onCreate and again from onActivityResult, so each call re-lays the image and
     * repeats both requests. It also sets inflater, which ServiceCompanyAdapter needs before it
     * builds any row.
     */
    fun loadData() {
        inflater = LayoutInflater.from(this)
        // The back view gets a dispatcher bound to this activity with code 9, not this activity as
        // listener.
        binding.ivBack.setOnClickListener(ActivityClickDispatcher(this, 9))
        // The introduction image keeps a 335:188 aspect ratio
        val height = AppUtils.getScreenWidth(this) / 335f * 188
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // The height comes from the full screen width, not the width left after the 20dp margins;
        // for a 1080px screen, 1080 / 335 * 188 ≈ 606.09, truncated to 606px.
        layoutParams.height = height.toInt()
        layoutParams.leftMargin = AppUtils.dpToPx(this, 20f)
        layoutParams.rightMargin = AppUtils.dpToPx(this, 20f)
        layoutParams.topMargin = AppUtils.dpToPx(this, 20f)
        layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_introduce)
        binding.ivIntroduce.layoutParams = layoutParams
        // Each request builds its own Retrofit service from the shared ApiClient's HTTP client and
        // Gson. Work runs on the io scheduler and results are delivered on the main thread so the
        // callback can touch views. A null userId is sent as an empty string.
        val apiClient = ApiClient.instance
        Retrofit.Builder()
            .client(apiClient.client)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
            .getDivinationMaster(this.userId.orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MasterDetailCallback(this, 0))
        // The profile request is skipped when userId is null or empty, while the master request
        // above is always sent.
        if (!TextUtils.isEmpty(userId)) {
            val followClient = ApiClient.instance
            Retrofit.Builder()
                .client(followClient.client)
                .addConverterFactory(GsonConverterFactory.create(followClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
                .getForumProfile(userId.orEmpty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    MasterDivinationDetailCallback(this, 0)
                )
        }
    }

    /**
     * Row holder cached in each recycled view's tag so getView skips findViewById on reuse.
     */
    inner class ViewHolder {
        var nameView: TextView? = null
    }

    /**
     * Copies the given list into its own items at construction, so later changes to the caller's
     * list do not show in the grid until a new adapter is made.
     */
    inner class ServiceCompanyAdapter(list: List<String>) :
        BaseAdapter() {
        val items: MutableList<String> = ArrayList()
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a row only when no recycled view is given; otherwise it reuses the holder
         * stored in the tag. Either way the name text is set from items[position]. Inflating uses
         * the activity's inflater, so loadData must have run first or the !! throws.
         */
        override fun getView(position: Int, convertView1: View?, parent: ViewGroup?): View? {
            var convertView = convertView1
            val holder: ViewHolder
            // Inflating with parent and attachToRoot false gives the row the parent's layout
            // params without adding it to the parent, as an adapter must.
            if (convertView == null) {
                convertView = inflater!!.inflate(R.layout.item_service_company_layout, parent, false)
                holder = ViewHolder()
                holder.nameView = convertView.findViewById(R.id.tv_company_name)
                val iconView: ImageView = convertView.findViewById(R.id.iv_company_name)
                val rootView: LinearLayout = convertView.findViewById(R.id.ll_root)
                convertView.tag = holder
            } else {
                // A recycled view always comes from this branch's own earlier inflation, so its
                // tag holds a ViewHolder.
                holder = convertView.tag as ViewHolder
            }
            (convertView.tag as ViewHolder).nameView!!.text = items[position]
            return convertView
        }

        init {
            items.clear()
            items.addAll(list)
        }
    }

    /**
     * Reloads everything after any returning activity, whatever the request or result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loadData()
    }

    /**
     * Handles four view ids; clicks on any other view do nothing.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.tv_follow) {
            // Both branches send userId, empty if null, but use different callback objects: an
            // unfollow gets MasterDetailCallback with 1 and a follow gets ActivityResultHandler
            // with 2.
            if (following) {
                val apiClient = ApiClient.instance
                Retrofit.Builder()
                    .client(apiClient.client)
                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.BASE_URL)
                    .build()
                    .create(ApiService::class.java)
                    .deleteFollowing(userId.orEmpty())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MasterDetailCallback(this, 1))
            } else {
                val apiClient = ApiClient.instance
                Retrofit.Builder()
                    .client(apiClient.client)
                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.BASE_URL)
                    .build()
                    .create(ApiService::class.java)
                    .postFollowUser(userId.orEmpty())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ActivityResultHandler(this, 2))
            }
        } else if (view.id == R.id.tv_comeon_money) {
            // Marks each entry whose service_id equals serviceId, duplicates included; entries
            // that don't match keep whatever isChecked they already had.
            val serviceItems1 = serviceItems ?: return
            if (serviceId > 0) {
                for (i in serviceItems1.indices) {
                    if (serviceItems1[i].service_id == serviceId) {
                        serviceItems1[i].isChecked = true
                    }
                }
            }
            val src = source
            val profileEntity = profile
            val serviceDialog = MasterServiceDialog()
            // Items reach the dialog through this shared list, not the bundle. It is cleared first
            // so entries from an earlier opening do not pile up, and it holds the same item
            // objects, so the marks just set travel with them.
            val dialogItems = MasterServiceDialog.serviceItems
            dialogItems.clear()
            dialogItems.addAll(serviceItems1)
            // The bundle carries "src" and, when present, "profile".
            val bundle = Bundle()
            bundle.putString("src", src)
            if (profileEntity != null) {
                bundle.putSerializable("profile", profileEntity)
            }
            // The copy is made after those puts, so "bundle" holds src and profile again but not
            // itself.
            bundle.putBundle("bundle", Bundle(bundle))
            serviceDialog.arguments = bundle
            // Showing through the support fragment manager lets the dialog be managed as a
            // fragment under the dialog's own tag.
            serviceDialog.show(supportFragmentManager, serviceDialog.dialogTag)
        } else if (view.id == R.id.ll_comeon_money_go) {
            // Opens the link only when masterInfo, its onService and a non-empty uri all exist;
            // otherwise the click is ignored.
            if (masterInfo != null && masterInfo!!.onService != null && !TextUtils.isEmpty(masterInfo!!.onService!!.uri)) {
                AppUtils.openUri(this, masterInfo!!.onService!!.uri!!)
            }
        } else if (view.id == R.id.tv_comeon_money_wait) {
            // Posts a reservation body built from userId, empty if null; the result goes to
            // MasterDivinationDetailCallback with 1, while the profile load uses the same class
            // with 0.
            val apiClient = ApiClient.instance
            Retrofit.Builder()
                .client(apiClient.client)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
                .postDivinationReservation(ReservationBody(userId.orEmpty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MasterDivinationDetailCallback(this, 1))
        }
    }

    /**
     * Order matters: the binding must exist before loadData uses binding.ivBack and
     * binding.ivIntroduce, and userId and serviceId must be read before loadData sends them.
     */
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        StatusBarUtils.setStatusBarDarkIconByRom(window, true)
        // Inflated with no parent, so the root becomes the content view directly.
        val views = layoutInflater.inflate(R.layout.layout_master_divination, null, false)
        // Every view of the layout is required; a missing one is reported by its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + views.resources.getResourceName(id))
        // Lookups whose result is kept feed the binding; those whose result is dropped, such as
        // iv_seal, only check that the view exists. A missing view throws with its resource name,
        // and a view of another type fails its cast.
        val imagePortrait = views.findViewById<View>(R.id.civ_head) as CircleImageView? ?: missingView(R.id.civ_head)
        val flowFields = views.findViewById<View>(R.id.fl_field) as FlowLayout? ?: missingView(R.id.fl_field)
        val flowLabels = views.findViewById<View>(R.id.fl_label) as FlowLayout? ?: missingView(R.id.fl_label)
        val recyclerMarks = views.findViewById<View>(R.id.ircv_mark) as RecyclerView? ?: missingView(R.id.ircv_mark)
        val btnBack = views.findViewById<View>(R.id.iv_back) as ImageView? ?: missingView(R.id.iv_back)
        val btnIntroduce = views.findViewById<View>(R.id.iv_introduce) as ImageView? ?: missingView(R.id.iv_introduce)
        views.findViewById<View>(R.id.iv_seal) as ImageView? ?: missingView(R.id.iv_seal)
        views.findViewById<View>(R.id.ll_answer_attitude) as RelativeLayout? ?: missingView(R.id.ll_answer_attitude)
        views.findViewById<View>(R.id.ll_answer_quality) as RelativeLayout? ?: missingView(R.id.ll_answer_quality)
        views.findViewById<View>(R.id.ll_answer_speed) as RelativeLayout? ?: missingView(R.id.ll_answer_speed)
        val layoutComeonMoneyNo = views.findViewById<View>(R.id.ll_comeon_money_go) as LinearLayout? ?: missingView(R.id.ll_comeon_money_go)
        views.findViewById<View>(R.id.ll_content) as RelativeLayout? ?: missingView(R.id.ll_content)
        val layoutForecastRight = views.findViewById<View>(R.id.ll_forecast) as LinearLayout? ?: missingView(R.id.ll_forecast)
        val layoutForecastWrong = views.findViewById<View>(R.id.ll_forecast_example) as LinearLayout? ?: missingView(R.id.ll_forecast_example)
        views.findViewById<View>(R.id.ll_head) as RelativeLayout? ?: missingView(R.id.ll_head)
        val layoutPlats = views.findViewById<View>(R.id.ll_plat_hint) as FlexboxLayout? ?: missingView(R.id.ll_plat_hint)
        val layoutServiceExp = views.findViewById<View>(R.id.ll_service_exp) as LinearLayout? ?: missingView(R.id.ll_service_exp)
        val factory = views.findViewById<View>(R.id.mgv_service_factory) as MyGridView? ?: missingView(R.id.mgv_service_factory)
        views.findViewById<View>(R.id.rl_actionbar) as RelativeLayout? ?: missingView(R.id.rl_actionbar)
        views.findViewById<View>(R.id.rl_bottombar) as RelativeLayout? ?: missingView(R.id.rl_bottombar)
        views.findViewById<View>(R.id.rl_certify) as RelativeLayout? ?: missingView(R.id.rl_certify)
        views.findViewById<View>(R.id.rl_num) as RelativeLayout? ?: missingView(R.id.rl_num)
        val layoutTrainContent = views.findViewById<View>(R.id.rl_train_content) as LinearLayout? ?: missingView(R.id.rl_train_content)
        val layoutTruth = views.findViewById<View>(R.id.rl_truth) as TextView? ?: missingView(R.id.rl_truth)
        val ratingAnswerAttitude = views.findViewById<View>(R.id.srb_answer_attitude) as ScaleRatingBar? ?: missingView(R.id.srb_answer_attitude)
        val ratingAnswerQuality = views.findViewById<View>(R.id.srb_answer_auality) as ScaleRatingBar? ?: missingView(R.id.srb_answer_auality)
        val ratingAnswerSpeed = views.findViewById<View>(R.id.srb_answer_speed) as ScaleRatingBar? ?: missingView(R.id.srb_answer_speed)
        views.findViewById<View>(R.id.sv_content) as ScrollView? ?: missingView(R.id.sv_content)
        views.findViewById<View>(R.id.tv_answer_attitude) as TextView? ?: missingView(R.id.tv_answer_attitude)
        val tvAnswerAttitudeNum = views.findViewById<View>(R.id.tv_answer_attitude_num) as TextView? ?: missingView(R.id.tv_answer_attitude_num)
        views.findViewById<View>(R.id.tv_answer_quality) as TextView? ?: missingView(R.id.tv_answer_quality)
        val tvAnswerQualityNum = views.findViewById<View>(R.id.tv_answer_quality_num) as TextView? ?: missingView(R.id.tv_answer_quality_num)
        views.findViewById<View>(R.id.tv_answer_speed) as TextView? ?: missingView(R.id.tv_answer_speed)
        val tvAnswerSpeedNum = views.findViewById<View>(R.id.tv_answer_speed_num) as TextView? ?: missingView(R.id.tv_answer_speed_num)
        views.findViewById<View>(R.id.tv_ask) as TextView? ?: missingView(R.id.tv_ask)
        val tvAskNum = views.findViewById<View>(R.id.tv_ask_num) as TextView? ?: missingView(R.id.tv_ask_num)
        val tvComeonMoney = views.findViewById<View>(R.id.tv_comeon_money) as TextView? ?: missingView(R.id.tv_comeon_money)
        val tvComeonMoneyWait = views.findViewById<View>(R.id.tv_comeon_money_wait) as TextView? ?: missingView(R.id.tv_comeon_money_wait)
        val textField = views.findViewById<View>(R.id.tv_field) as TextView? ?: missingView(R.id.tv_field)
        val tvFollow = views.findViewById<View>(R.id.tv_follow) as TextView? ?: missingView(R.id.tv_follow)
        val textIntroduce = views.findViewById<View>(R.id.tv_introduce) as TextView? ?: missingView(R.id.tv_introduce)
        val tvIntroduceDesc = views.findViewById<View>(R.id.tv_introduce_describe) as TextView? ?: missingView(R.id.tv_introduce_describe)
        views.findViewById<View>(R.id.tv_mark) as TextView? ?: missingView(R.id.tv_mark)
        val tvMarkMore = views.findViewById<View>(R.id.tv_mark_more) as TextView? ?: missingView(R.id.tv_mark_more)
        val tvMarkNum = views.findViewById<View>(R.id.tv_mark_num) as TextView? ?: missingView(R.id.tv_mark_num)
        val textName = views.findViewById<View>(R.id.tv_name) as TextView? ?: missingView(R.id.tv_name)
        views.findViewById<View>(R.id.tv_reply) as TextView? ?: missingView(R.id.tv_reply)
        val tvReplyNum = views.findViewById<View>(R.id.tv_reply_num) as TextView? ?: missingView(R.id.tv_reply_num)
        val textSelected = views.findViewById<View>(R.id.tv_selected) as TextView? ?: missingView(R.id.tv_selected)
        val textServiceCompany = views.findViewById<View>(R.id.tv_service_company) as TextView? ?: missingView(R.id.tv_service_company)
        val tvServiceNum = views.findViewById<View>(R.id.tv_service_num) as TextView? ?: missingView(R.id.tv_service_num)
        val textTrainExp = views.findViewById<View>(R.id.tv_train_experience) as TextView? ?: missingView(R.id.tv_train_experience)
        val tvUserMark = views.findViewById<View>(R.id.tv_user_mark) as TextView? ?: missingView(R.id.tv_user_mark)
        views.findViewById<View>(R.id.tv_work_year) as TextView? ?: missingView(R.id.tv_work_year)
        val tvWorkYearNum = views.findViewById<View>(R.id.tv_work_year_num) as TextView? ?: missingView(R.id.tv_work_year_num)
        val viewBlockA = views.findViewById<View>(R.id.view_first_block) as View? ?: missingView(R.id.view_first_block)
        val viewLeft = views.findViewById<View>(R.id.view_left) as View? ?: missingView(R.id.view_left)
        val viewRight = views.findViewById<View>(R.id.view_right) as View? ?: missingView(R.id.view_right)
        val viewBlockB = views.findViewById<View>(R.id.view_second_block) as View? ?: missingView(R.id.view_second_block)
        // The root is cast, so a layout whose root is not a RelativeLayout throws
        // ClassCastException here.
        val rootLayout = views as RelativeLayout
        binding = MasterDetailBinding(rootLayout,
        imagePortrait, flowFields, flowLabels, recyclerMarks,
        btnBack, btnIntroduce, layoutComeonMoneyNo,
        layoutForecastRight, layoutForecastWrong,
        layoutPlats, layoutServiceExp, factory,
        layoutTrainContent, layoutTruth, ratingAnswerAttitude,
        ratingAnswerQuality, ratingAnswerSpeed,
        tvAnswerAttitudeNum, tvAnswerQualityNum, tvAnswerSpeedNum,
        tvAskNum, tvComeonMoney, tvComeonMoneyWait,
        textField, tvFollow, textIntroduce, tvIntroduceDesc,
        tvMarkMore, tvMarkNum, textName,
        tvReplyNum, textSelected, textServiceCompany, tvServiceNum,
        textTrainExp, tvUserMark, tvWorkYearNum, viewBlockA,
        viewLeft, viewRight, viewBlockB)
        setContentView(rootLayout)

        // An empty or missing "r" leaves source alone; a missing "serviceId" gives 0. With "r" =
        // "home", source becomes "home...master_divination_detail".
        intent?.let {
            if (!TextUtils.isEmpty(it.getStringExtra("r"))) {
                source = it.getStringExtra("r") + "..." + source
            }
            userId = it.getStringExtra("uid")
            serviceId = it.getIntExtra("serviceId", 0)
        }

        // Applied after the intent, so when getIntentJson returns an object its uid and serviceId
        // replace the intent's, and its "r" is put in front of any prefix already added:
        // "j...i...master_divination_detail".
        getIntentJson()?.let {
            if (!TextUtils.isEmpty(it.optString("r"))) {
                source = it.optString("r") + "..." + source
            }
            userId = it.optString("uid")
            serviceId = it.optInt("serviceId")
        }

        // Runs only after the binding, userId and serviceId are all set.
        loadData()
    }

    companion object {
        /**
         * Equal to the default used for the "serviceId" extra, so "no service" is 0 whether or not
         * the extra was sent.
         */
        const val DEFAULT_VALUE = 0
    }
}
