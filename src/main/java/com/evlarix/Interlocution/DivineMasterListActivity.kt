/*
 * Shows the list of masters attached to one divination item, reusing the item-detail layout with
 * its detail block and action button hidden. onCreate reads the item id and builds a source tag,
 * then initViews calls loadMasters, whose API callback passes the response to bindDetail.
 * bindDetail fills the text views, loads an icon and a banner bitmap with Glide, and gives the
 * masters and the source tag to MasterAdapter. Tapping a row opens HomePageActivity with that
 * master's id and the tag, and tapping the banner opens ForumPreviewActivity.
 */
package com.evlarix.Interlocution

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.flexbox.FlexboxLayout
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.DivineDetailResp as DivineDetail
import com.evlarix.Interlocution.entity.User as MasterInfo
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.utils.NotificationText
import com.evlarix.Interlocution.view.MyListView
import de.hdodenhof.circleimageview.CircleImageView
import java.net.URLDecoder
import org.jetbrains.anko.internals.AnkoInternals
import com.evlarix.Interlocution.activity.ForumPreviewActivity
import org.jetbrains.anko.dip
import org.json.JSONObject

class DivineMasterListActivity : BaseActivity() {

    /**
     * Item id from the "id" extra, or 0 when the extra is missing.
     */
    private var divineId = 0
    /**
     * Chain of route tags joined by "...", with the newest caller first: an incoming "home" gives
     * "home...paizhenMasters". It is passed as "r" to each master page this screen opens.
     */
    private var sourceTag: String = "paizhenMasters"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent).init()
        setContentView(R.layout.activity_divine_detail)


        divineId = intent.getIntExtra("id", 0)
        val routeTag = intent.getStringExtra("r")
        if (routeTag != null) sourceTag = routeTag + "..." + this.sourceTag
        // With no "r" extra, the tag is looked for in a deep-link URI instead.
        if (routeTag == null) {
            val uri = getIntent().data
            val intent = uri?.getQueryParameter("intent")
            if(intent!=null){
                // The "intent" query parameter carries URL-encoded JSON, so it is decoded as UTF-8
                // before it is parsed.
                val jsonStr = URLDecoder.decode(intent, "utf-8")
                val jsonObj = JSONObject(jsonStr)
                // An "r" key in that JSON takes priority. The URI's own "r" parameter is read only
                // when the JSON has no such key and an "intent" parameter was present.
                if(jsonObj.has("r")){
                    this.sourceTag = jsonObj.optString("r")+ "..." + this.sourceTag
                }else if(uri?.getQueryParameter("r")!=null){
                    this.sourceTag = uri.getQueryParameter("r")+ "..." + this.sourceTag
                }
            }
        }

        initViews()

    }

    fun initViews() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            close()
        }
        // The shared layout also holds the item detail and a button. This screen hides both and
        // shows only the masters list.
        findViewById<LinearLayout>(R.id.ll_detail).visibility = View.GONE
        findViewById<Button>(R.id.btn_cece).visibility = View.GONE
        findViewById<MyListView>(R.id.listMaster).visibility = View.VISIBLE
        loadMasters()
    }

    private fun loadMasters() {
        ApiClient.getDivineDetail(
                divineId,
                object : ApiCallback<DivineDetail> {
                    override fun onPreExecute() {
                        showLoading()
                    }

                    // The loading indicator is hidden first in every case. Binding is skipped when
                    // the activity is already finishing, so a late response does not touch views
                    // of a closed screen. The status code is not checked.
                    override fun onComplete(status: Int, resp: DivineDetail?) {
                        hideLoading()
                        if (!isFinishing && resp != null) {
                            bindDetail(resp)
                        }
                    }

                    // On failure only the loading indicator is cleared, and the list stays empty.
                    override fun onException(e: ApiException?) {
                        hideLoading()
                    }
                })
    }

    fun bindDetail(resp: DivineDetail) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = resp.title

        val tvMethod = findViewById<TextView>(R.id.tvMethod)
        tvMethod.text = resp.method

        val tvIntroduce = findViewById<TextView>(R.id.tvIntroduce)
        tvIntroduce.text = resp.introduce

        val tvSubtitle = findViewById<TextView>(R.id.tvSubtitle)
        tvSubtitle.text = resp.subtitle

        val tvContent = findViewById<TextView>(R.id.tvContent)
        tvContent.text = resp.content

        var banner = resp.image
        // The banner URL is traditional_image when DensityUtils.isHighDensity() is true, and image
        // otherwise.
        if(DensityUtils.isHighDensity()){
            banner = resp.traditional_image
        }

        Glide.with(this as Activity).load(resp.icon).dontAnimate().into(findViewById<ImageView>(R.id.ivIcon))

        // The bitmap goes to ImageTarget, which sizes ivImage to the bitmap's aspect ratio before
        // showing it.
        Glide.with(this as Activity).asBitmap().load(banner).into(ImageTarget(resp, this))

        val listView = findViewById<MyListView>(R.id.listMaster)
        // Each call builds a new adapter over the response's masters list, tagged with the current
        // route tag.
        listView.adapter = MasterAdapter(this, resp.masters,sourceTag)

    }


    /**
     * The preview screen receives the start index as "position" and the URLs as "imgs".
     */
    private fun openImagePreview(position: Int, urls: ArrayList<String>) {
        val intent = Intent()
        intent.setClass(this, ForumPreviewActivity::class.java)
        intent.putExtra("position", position)
        intent.putStringArrayListExtra("imgs", urls)
        startActivity(intent)
    }

    fun close() {
        finish()
    }

    /**
     * ListView adapter in which each master is one row. The row id is the position.
     */
    class MasterAdapter(
        val mContext: Context,
        private val masters: ArrayList<MasterInfo>,
        val r: String,
    ) : BaseAdapter() {

        override fun getCount(): Int {
            return masters.size
        }

        override fun getItem(position: Int): MasterInfo {
            return masters[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: MasterHolder
            val retView: View
            // A row view is inflated only when no recycled view is given. Its child views are
            // cached in a MasterHolder stored as the view's tag, and a recycled view reuses that
            // holder.
            if (convertView == null) {
                holder = MasterHolder()
                retView = View.inflate(mContext, R.layout.item_recomm_master, null)
                holder.root = retView.findViewById<RelativeLayout>(R.id.root)
                holder.avatar = retView.findViewById<CircleImageView>(com.netease.nim.uikit.R.id.avatar)
                holder.nameView = retView.findViewById<TextView>(R.id.tvName)
                holder.orderCountView = retView.findViewById<TextView>(R.id.tvOrderCnt)
                holder.actionView = retView.findViewById<TextView>(R.id.tvAction)
                holder.keywordsLayout = retView.findViewById<FlexboxLayout>(R.id.flKeys)
                retView.tag = holder
            } else {
                holder = convertView.tag as MasterHolder
                retView = convertView
            }

            val master = getItem(position)
            holder.nameView?.text = master.name

            holder.orderCountView?.text = NotificationText.TextFormatter.format("被咨询数：${master.orderCnt}单")

            Glide.with(mContext).load(master.avatar).dontAnimate().into(holder.avatar!!)

            // A null keyword list counts as empty, which still clears the chips left from an
            // earlier row.
            val keywords = master.keywords ?: ArrayList()
            val flexLayout = holder.keywordsLayout!!
            fillKeywords(keywords, flexLayout)

            // A new listener is set on every bind, so a recycled row opens the master it shows now
            // rather than an earlier one.
            holder.root?.setOnClickListener(MasterClickListener(master, this,holder))

            return retView
        }


        private fun fillKeywords(master: ArrayList<String>, layout: FlexboxLayout) {
            // A recycled FlexboxLayout still holds the previous row's chips, so it is cleared
            // before new ones are added.
            layout.removeAllViews()
            master.forEach { name ->
                val keyView = TextView(mContext)
                keyView.text = "#" + name
                keyView.textSize = 12f
                keyView.setSingleLine(true)
                keyView.setTextColor(mContext.resources.getColor(R.color.yellow_gold))
                layout.addView(keyView)
                // The layout params are read only after addView, because the FlexboxLayout gives
                // the child default FlexboxLayout.LayoutParams when it is added. Before that they
                // are null and this cast would fail.
                val params = keyView.layoutParams as FlexboxLayout.LayoutParams
                // Each chip gets an 8dp top margin and a 10dp right margin, which space the
                // wrapped rows of tags.
                params.topMargin = keyView.context.dip(8)
                params.rightMargin = keyView.context.dip(10)
                keyView.layoutParams = params
            }
        }


        class MasterClickListener(
            private val master: MasterInfo,
            private val  adapter: MasterAdapter,
            private val masterHolder: MasterHolder

        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                // Starts HomePageActivity with the master id as a string under "uid" and the
                // adapter's route tag under "r".
                AnkoInternals.internalStartActivity(adapter.mContext, HomePageActivity::class.java, arrayOf("uid" to master.id.toString(), "r" to adapter.r))
            }
        }
    }

    /**
     * Cached row views. They are set once at inflation, which is why getView dereferences them
     * with !!.
     */
    class MasterHolder() {
        var root: RelativeLayout? = null
        var avatar: CircleImageView? = null
        var nameView: TextView? = null
        var orderCountView: TextView? = null
        var actionView: TextView? = null
        var keywordsLayout: FlexboxLayout? = null
    }

    /**
     * Glide target that receives the banner bitmap and keeps the item response so a tap can open
     * its image.
     */
    class ImageTarget(private val detail: DivineDetail,private val activity: DivineMasterListActivity):SimpleTarget<Bitmap>(){
        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            val width = resource.getWidth()

            val height = resource.getHeight()

            var layoutParams: LinearLayout.LayoutParams = activity.findViewById<ImageView>(com.evlarix.Interlocution.R.id.ivImage).layoutParams as LinearLayout.LayoutParams

            layoutParams.width = activity.findViewById<ImageView>(com.evlarix.Interlocution.R.id.ivImage).context.dip(250)

            // The height keeps the bitmap's aspect ratio at a fixed width of 250dp. A 1000×500
            // bitmap on a 2x screen gets a width of 500px and a height of 0.5 × 500 = 250px.
            layoutParams.height = (height/width.toFloat()* activity.findViewById<ImageView>(com.evlarix.Interlocution.R.id.ivImage).context.dip(250)).toInt()

            activity.findViewById<ImageView>(com.evlarix.Interlocution.R.id.ivImage).setLayoutParams(layoutParams)

            activity.findViewById<ImageView>(com.evlarix.Interlocution.R.id.ivImage).setImageBitmap(resource)//把bitmap显示在控件上

            // A tap opens the preview at index 0 with a one-item list holding the response's image
            // URL.
            activity.findViewById<ImageView>(com.evlarix.Interlocution.R.id.ivImage).setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    activity.openImagePreview(0, arrayListOf(detail.image))
                }
            })
        }

    }
}
