/*
 * Shows the detail of one spread, chosen by an integer id and an optional type string from the
 * launching Intent. onCreate binds each layout view into the binding by hand, reads the extras and
 * calls init. init resets which sections are visible and fetches the detail on the io scheduler,
 * handing the result on the main thread to a DivineDetailCallback built with this activity.
 * bindDetail stores a response, fills the text views and loads two images with Glide. A return
 * from any started activity reruns init after a short delay through the handler, and onDestroy
 * clears that handler's queue.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.DivineDetailResp
import com.evlarix.Interlocution.utils.WeakHandler
import com.evlarix.Interlocution.view.MyListView
import app.binding.ActivityDivineDetailBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.api.ApiClient
import app.api.ApiService
import org.jetbrains.anko.dip
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import text.TextConverter


class DivineDetailActivity : BaseActivity() {
    lateinit var binding: ActivityDivineDetailBinding
    /**
     * Taken from the "id" extra; when the extra is absent it stays 0, and 0 is still sent to
     * getSpreadDetail.
     */
    var detailId: Int = 0
    /**
     * Replaced by the "r" extra only when that extra is present; otherwise the default string
     * remains.
     */
    var type = "paizhenIntroduce"
    /**
     * The last response given to bindDetail; null until the first one arrives.
     */
    private var resp: DivineDetailResp? = null

    /**
     * Refetches for every request and result code, 50 ms later. If handler is still null, nothing
     * is posted and no refetch happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handler?.postDelayed(
            { init() },
            50
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null drops every pending post, so a delayed init queued by onActivityResult does
        // not run after destruction.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Adds no members of its own; it only fixes WeakHandler's type argument to this activity.
     */
    class DetailHandler(layoutReference: DivineDetailActivity, looper: Looper) :
        WeakHandler<DivineDetailActivity>(layoutReference, looper)

    companion object {
        const val DEFAULT_CODE = 0
    }

    private var handler: DetailHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_divine_detail, null, false)

        // Every view of the layout is required; a missing one fails with its resource name
        fun missing(id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id)
        )

        val btnCece = ViewBindings.findChildViewById<Button>(view, R.id.btn_cece) ?: missing(R.id.btn_cece)
        val ivBack = ViewBindings.findChildViewById<ImageView>(view, R.id.ivBack) ?: missing(R.id.ivBack)
        val ivIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.ivIcon) ?: missing(R.id.ivIcon)
        val ivImage = ViewBindings.findChildViewById<ImageView>(view, R.id.ivImage) ?: missing(R.id.ivImage)
        val listMaster = ViewBindings.findChildViewById<MyListView>(view, R.id.listMaster) ?: missing(R.id.listMaster)
        val llDetail = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_detail) ?: missing(R.id.ll_detail)
        ViewBindings.findChildViewById<ScrollView>(view, R.id.scroll_view) ?: missing(R.id.scroll_view)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.titleLayout) ?: missing(R.id.titleLayout)
        val tvContent = ViewBindings.findChildViewById<TextView>(view, R.id.tvContent) ?: missing(R.id.tvContent)
        val tvIntroduce = ViewBindings.findChildViewById<TextView>(view, R.id.tvIntroduce) ?: missing(R.id.tvIntroduce)
        val tvMethod = ViewBindings.findChildViewById<TextView>(view, R.id.tvMethod) ?: missing(R.id.tvMethod)
        val tvSubtitle = ViewBindings.findChildViewById<TextView>(view, R.id.tvSubtitle) ?: missing(R.id.tvSubtitle)
        val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tvTitle) ?: missing(R.id.tvTitle)

        // The inflated layout's root must be a RelativeLayout, or this cast throws
        // ClassCastException.
        val root = view as RelativeLayout
        binding = ActivityDivineDetailBinding(
            root, btnCece, ivBack, ivIcon, ivImage, listMaster,
            llDetail, tvContent, tvIntroduce, tvMethod, tvSubtitle, tvTitle
        )
        setContentView(root)
        // Both extras are read before init, because init sends detailId with the request.
        type = intent.getStringExtra("r") ?: type
        detailId = intent.getIntExtra("id", 0)
        init()
        // Created after the first init call, so only later refetches from onActivityResult use it.
        handler = DetailHandler(this, Looper.getMainLooper())

        // Pads the root by the system bar insets so the content stays clear of the status and
        // navigation bars. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                barInsets.left, barInsets.top,
                barInsets.right, barInsets.bottom
            )
            insets
        }
    }

    /**
     * Every call resets the same state: back button wired, detail section and button shown, list
     * hidden. It then builds a new Retrofit service from ApiClient's shared OkHttp client, Gson
     * and base URL.
     */
    fun init() {
        binding.ivBack.setOnClickListener { finish() }
        binding.llDetail.visibility = View.VISIBLE
        binding.btnCece.visibility = View.VISIBLE
        binding.listMaster.visibility = View.GONE
        val client = ApiClient.instance
        Retrofit.Builder()
            .client(client.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(client.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
            .getSpreadDetail(detailId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DivineDetailCallback(this))
    }

    /**
     * Each text field passes through TextConverter.convert before display. The text views are
     * filled even after destruction; only the Glide loads are guarded.
     */
    fun bindDetail(resp: DivineDetailResp) {
        this.resp = resp
        binding.tvTitle.text = TextConverter.convert(resp.title)
        binding.tvMethod.text = TextConverter.convert(resp.method)
        binding.tvIntroduce.text = TextConverter.convert(resp.introduce)
        binding.tvSubtitle.text = TextConverter.convert(resp.subtitle)
        binding.tvContent.text = TextConverter.convert(resp.content)
        // Glide.with refuses to start a load for a destroyed activity, so both image loads are
        // skipped once it is gone.
        if (!isDestroyed) {
            Glide.with(this)
                .load(resp.icon)
                .centerCrop()
                .into(binding.ivIcon)
            Glide.with(this)
                .load(resp.traditional_image)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        val intrinsicWidth = resource.intrinsicWidth
                        val intrinsicHeight = resource.intrinsicHeight
                        val width = binding.ivImage.context.dip(250)
                        // Keeps the drawable's aspect ratio at a fixed width. For example, an
                        // 800×600 drawable at density 2.0 gives width = 500 px and height = 600 /
                        // 800 × 500 = 375 px.
                        val height = (intrinsicHeight.toFloat() / intrinsicWidth * width).toInt()
                        // This requires ivImage's parent to be a LinearLayout, or the cast throws.
                        val params = binding.ivImage.layoutParams as LinearLayout.LayoutParams
                        params.width = width
                        params.height = height
                        binding.ivImage.layoutParams = params
                        // The click listener is set only after a successful load, so the image is
                        // not clickable until it has loaded.
                        binding.ivImage.setOnClickListener {
                            // Opens the image full screen, as the other copies of this screen do
                            // (ProfileDetailActivity is missing).
                            startActivity(Intent(this@DivineDetailActivity, ForumPreviewActivity::class.java)
                                .putExtra("position", 0).putStringArrayListExtra("imgs", arrayListOf(resp.traditional_image)))
                        }
                        // Returning false lets Glide still put the drawable into ivImage after the
                        // resize.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves the failure to Glide's normal handling. The image
                        // keeps its layout size and gets no click listener.
                        return false
                    }
                })
                .into(binding.ivImage)
        }
    }
}
