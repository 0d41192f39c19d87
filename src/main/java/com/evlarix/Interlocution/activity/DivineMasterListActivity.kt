/*
 * Shows one divination item and its list of masters. onCreate reads the item id and builds a
 * source tag from the launching intent, then init() resets the panels and starts loadMasters().
 * loadMasters() requests the detail off the main thread, parses it and hands it to bindDetail().
 * bindDetail() fills the text, loads the icon and the main image, and gives the masters and the
 * source tag to MasterAdapter. Tapping a row opens that master's homepage through a scheme URI
 * that carries the same source tag.
 */
package com.evlarix.Interlocution.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.DivineDetailResp
import com.evlarix.Interlocution.api.parser.DivineDetailParser
import com.evlarix.Interlocution.entity.User
import de.hdodenhof.circleimageview.CircleImageView
import databinding.DivineMasterListBinding
import network.ApiErrorObserver
import network.ApiError
import network.ApiRequestBuilder
import org.json.JSONObject
import util.AppUtils
import java.net.URLDecoder

class DivineMasterListActivity : BaseActivity() {
    /**
     * Stays 0 when the launching intent has no "id" extra, and that 0 is what gets requested.
     */
    private var divineId = 0
    private lateinit var binding: DivineMasterListBinding

    /**
     * Passed to AppUtils.openUri when a master row is tapped; onCreate may prefix it with a caller
     * tag.
     */
    private var source: String = "paizhenMasters"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .init()

        binding = DivineMasterListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        divineId = intent.getIntExtra("id",0)
        // Prefix the source tag with the caller's "r" value
        val r = intent.getStringExtra("r")
        if (r != null) {
            // For example, r = "home" gives "home...paizhenMasters".
            source = r + "..." + source
        } else {
            // No "r" extra, so the deep-link URI is checked: its "intent" query value is
            // URL-decoded and parsed as JSON. An "r" key in that JSON wins over an "r" query
            // parameter; with neither, or with no "intent" parameter, source keeps its default.
            val data = intent.data
            val intentString = data?.getQueryParameter("intent")
            if (intentString != null) {
                val intentContent = URLDecoder.decode(intentString, "utf-8")
                val json = JSONObject(intentContent)
                source = if (json.has("r")) {
                    json.optString("r") + "..." + source
                } else if (data?.getQueryParameter("r") != null) {
                    data?.getQueryParameter("r") + "..." + source
                } else {
                    source
                }
            }
        }
        init()
    }

    /**
     * Runs the request on the IO scheduler and delivers results on the main thread. onStart shows
     * the loading view, and both the success and error paths hide it.
     */
    private fun loadMasters() {
        ApiRequestBuilder().create().getDivineDetail(divineId)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ApiErrorObserver<JsonObject>() {
                    override fun onError(e: ApiError) {
                        hideLoading()
                    }

                    override fun onStart() {
                        showLoading()
                    }

                    override fun onSuccess(response: JsonObject) {
                        hideLoading()
                        // The response can arrive after the user has left; binding views of a
                        // finishing activity is skipped.
                        if (isFinishing) {
                            return
                        }
                        val detailResp = DivineDetailParser().parse(response.toString())
                        // A null parse result leaves the screen with only the layout's default
                        // content.
                        if (detailResp != null) {
                            bindDetail(detailResp)
                        }
                    }
                })
    }

    fun bindDetail(detail: DivineDetailResp) {
        binding.tvTitle.text = detail.title
        binding.tvMethod.text = detail.method
        binding.tvIntroduce.text = detail.introduce
        binding.tvSubtitle.text = detail.subtitle
        binding.tvContent.text = detail.content

        val image = detail.image

        // Glide rejects loads tied to a destroyed activity, so both images are skipped then; the
        // masters list below is still bound.
        if (!isDestroyed) {
            Glide.with(this).load(detail.icon).centerCrop().into(binding.ivIcon)
            Glide.with(this).asBitmap().load(image).into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(@NonNull resource: Bitmap, @Nullable transition: Transition<in Bitmap?>?) {

                    val width = resource.width;
                    val height = resource.height;

                    // Show the image 250dp wide, keeping its aspect ratio
                    val layoutParams = binding.ivImage.layoutParams as LinearLayout.LayoutParams
                    layoutParams.width = AppUtils.dpToPx(binding.ivImage.context,250f)
                    // Height keeps the bitmap's ratio at the fixed width: a 1000×500 bitmap at 2x
                    // density gives a width of 500 px and a height of (500/1000)×500 = 250 px.
                    layoutParams.height = ((height / width.toFloat()) * AppUtils.dpToPx(binding.ivImage.context,250f)).toInt()
                    binding.ivImage.layoutParams = layoutParams
                    binding.ivImage.setImageBitmap(resource)
                    // The preview opens at index 0 of a one-element list holding this image's URL.
                    binding.ivImage.setOnClickListener {
                        openImagePreview(0, arrayListOf(detail.image))
                    }

                }

                override fun onLoadCleared(@Nullable placeholder: Drawable?) {

                }
            })
        }

        binding.lvMasters.adapter = MasterAdapter(this, detail.masters, source)

    }

    private fun openImagePreview(position: Int, images: ArrayList<String>) {
        // ForumPreviewActivity reads the start index from "position" and the URLs from "imgs".
        val intent = Intent()
        intent.setClass(this, ForumPreviewActivity::class.java)
        intent.putExtra("position", position)
        intent.putStringArrayListExtra("imgs", images)
        startActivity(intent)
    }

    private fun onBackClick(view: View) {
        closePage()
    }
    fun closePage() {
        finish()
    }
    /**
     * Feeds the masters list. Each row shows a master's name, order count, avatar, an optional
     * label and keyword tags, and opens that master's homepage when tapped.
     */
    class MasterAdapter(private val context: Context, private val masters: ArrayList<User>,
                        private val source: String) : BaseAdapter() {

        override fun getItem(position: Int): User {
            return masters[position]
        }

        override fun getCount(): Int {
            return masters.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        @SuppressLint("SetTextI18n")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses convertView and its tagged MasterHolder when given one, so findViewById runs
            // only once per inflated row.
            var holder: MasterHolder
            val view: View
            if (convertView == null) {
                holder = MasterHolder()
                view = View.inflate(context, R.layout.item_recomm_master, null)
                holder.itemLayout = view.findViewById(R.id.itemLayout)
                holder.avatar = view.findViewById(R.id.avatar)
                holder.nameView = view.findViewById(R.id.tvName)
                holder.orderCountView = view.findViewById(R.id.tvOrderCnt)
                holder.actionView = view.findViewById(R.id.tvAction)
                holder.keywordsLayout = view.findViewById(R.id.flKeys)
                holder.labelView = view.findViewById(R.id.tv_label)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as MasterHolder
            }
            val item = getItem(position)
            holder.nameView?.text = item.name
            holder.orderCountView?.text = "被咨询数：" + item.orderCnt + "单"
            Glide.with(context).load(item.avatar).centerCrop().into(holder.avatar!!)
            // Both branches set visibility, because a recycled row may still show the label from
            // an earlier master.
            if (item.ascription == 2){
                holder.labelView!!.visibility = View.VISIBLE
            }else{
                holder.labelView!!.visibility = View.GONE
            }
            // A null keyword list is treated as empty, which still clears the tags left from a
            // recycled row.
            val keywords = item.keywords ?: ArrayList()
            addKeywordTags(keywords, holder.keywordsLayout!!)
            holder.itemLayout?.setOnClickListener { v ->
                openHomepage(item, v)
            }
            return view
        }

        @SuppressLint("SetTextI18n")
        private fun addKeywordTags(keywords: ArrayList<String>, flayout: FlexboxLayout) {
            // Cleared first because recycled rows still hold the previous master's tags.
            flayout.removeAllViews()
            for (keyword in keywords) {
                val textView = TextView(context)
                textView.text = "#$keyword"
                textView.textSize = 12f
                textView.isSingleLine = true
                textView.setTextColor(context.resources.getColor(R.color.yellow_gold))
                flayout.addView(textView)
                // The params are read only after addView, because that is when FlexboxLayout gives
                // the child its own LayoutParams type.
                val layoutParams = textView.layoutParams as FlexboxLayout.LayoutParams
                layoutParams.topMargin = AppUtils.dpToPx(textView.context, 8f)
                layoutParams.rightMargin = AppUtils.dpToPx(textView.context, 10f)
                textView.layoutParams = layoutParams
            }
        }

        private fun openHomepage(master: User, v: View) {
            // Builds "<scheme>://homepage?intent=" plus the encoded {uid} map. The context is cast
            // to Activity, which holds here because bindDetail passes the activity itself.
            val param = HashMap<String, Any>()
            param["uid"] = master.id
            val intent = context.getString(R.string.scheme) + "://homepage?intent=" +
                    AppUtils.encodeParams(param)
            AppUtils.openUri(context as Activity,intent,source)
        }

    }

    /**
     * Caches a row's child views; every field stays null until getView fills it on inflation.
     */
    internal class MasterHolder {
        var itemLayout: RelativeLayout? = null
        var avatar: CircleImageView? = null
        var nameView: TextView? = null
        var orderCountView: TextView? = null
        var actionView: TextView? = null
        var keywordsLayout: FlexboxLayout? = null
        var labelView: TextView? = null
    }
    /**
     * Wires the back icon, hides the extra and option panels, shows the masters list, then starts
     * the request. onCreate calls it only after divineId and source are set.
     */
    fun init(){
        binding.ivBack.setOnClickListener {
            onBackClick(it)
        }
        binding.extraLayout.visibility = View.GONE
        binding.optionLayout.visibility = View.GONE
        binding.lvMasters.visibility = View.VISIBLE
        loadMasters()
    }
}
