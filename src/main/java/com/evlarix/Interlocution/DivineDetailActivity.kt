/*
 * Shows the detail for the category whose id arrives in the "id" extra and leads on to
 * TarotDivineGameActivity. onCreate works out a route tag and the id, then initViews shows the
 * detail layout and starts the fetch. When the fetch succeeds, bindDetail fills the texts and
 * images, and only then is the button wired to pass the cards, title, content, id and route tag
 * onward. DivineImageTarget calls back into showImagePreview when the large image is clicked.
 */
package com.evlarix.Interlocution

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.DivineDetailResp as DivineDetail
import com.evlarix.Interlocution.activity.ForumPreviewActivity
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter
import com.evlarix.Interlocution.view.MyListView
import java.io.Serializable
import java.net.URLDecoder
import java.util.ArrayList
import org.json.JSONObject

class DivineDetailActivity : BaseActivity() {

    /**
     * Stays 0 when the "id" extra is missing, and that 0 is still sent to the API.
     */
    private var categoryId: Int = 0
    /**
     * Gets at most one prefix in onCreate and is forwarded as the "r" extra.
     */
    private var routeTag: String? = "paizhenIntroduce"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent).init()
        setContentView(R.layout.activity_divine_detail)
        // The "r" extra is prefixed to the default tag, e.g. "home" gives
        // "home...paizhenIntroduce"; without the extra the route is read from the link, if any.
        val extraRoute = intent.getStringExtra("r")
        if (extraRoute != null) routeTag = extraRoute + "..." + routeTag
        // The link's "intent" query parameter is URL-decoded and parsed as JSON. Its "r" key wins,
        // and a plain "r" query parameter is read only when the JSON lacks it. If there is no
        // "intent" parameter, the tag stays unprefixed.
        if (extraRoute == null){
            var uri = intent.data
            var data= uri?.getQueryParameter("intent")
            if (data!=null){
                data =  URLDecoder.decode(data,"utf-8")
                var jsonObject = JSONObject(data)
                if (jsonObject.has("r")){
                    routeTag = jsonObject.optString("r") + "..." + routeTag

                }else if (uri?.getQueryParameter("r") != null){
                    routeTag = uri.getQueryParameter("r") + "..." +routeTag
                }
            }
        }
        categoryId = intent.getIntExtra("id", 0)
        
        // Must come after setContentView, since initViews looks up views in that layout.
        initViews()
    }

    fun initViews() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { closeActivity() }
        findViewById<LinearLayout>(R.id.ll_detail).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_cece).visibility = View.VISIBLE
        findViewById<MyListView>(R.id.listMaster).visibility = View.GONE

        loadDivineDetail()
    }

    private fun loadDivineDetail() {
        ApiClient.getDivineDetail(categoryId, object : ApiCallback<DivineDetail> {
            override fun onPreExecute() {
                showLoading()
            }

            // A null detail leaves the views empty. The isFinishing check keeps a late reply from
            // touching a closing screen.
            override fun onComplete(code: Int, detail: DivineDetail?) {
                hideLoading()
                if (detail == null) return
                if (isFinishing) return

                bindDetail(detail)

                // The listener is set only after a successful load, so the button does nothing
                // before then or after a failure.
                findViewById<Button>(R.id.btn_cece).setOnClickListener {
                    val intent = Intent(this@DivineDetailActivity, TarotDivineGameActivity::class.java)
                    intent.putExtra("r", routeTag)
                    // The cards are cast to Serializable so they can travel as an intent extra.
                    detail.cards.let { intent.putExtra("divine", it as Serializable) }
                    detail.title.let { intent.putExtra("title", it) }
                    intent.putExtra("cid", categoryId)
                    detail.content.let { intent.putExtra("content", it) }
                    startActivity(intent)
                }
            }

            // Failures only dismiss the loading indicator, with no message and no retry.
            override fun onException(e: ApiException?) {
                hideLoading()
            }
        })
    }

    /**
     * Every text passes through TextFormatter.format. The icon goes straight into its view, while
     * the large image is loaded as a bitmap through DivineImageTarget so the view can be sized to
     * it.
     */
    fun bindDetail(detail: DivineDetail) {
        findViewById<TextView>(R.id.tvTitle).text = TextFormatter.format(detail.title)
        findViewById<TextView>(R.id.tvMethod).text = TextFormatter.format(detail.method)
        findViewById<TextView>(R.id.tvIntroduce).text = TextFormatter.format(detail.introduce)
        findViewById<TextView>(R.id.tvSubtitle).text = TextFormatter.format(detail.subtitle)
        findViewById<TextView>(R.id.tvContent).text = TextFormatter.format(detail.content)

        Glide.with(this).load(detail.icon).dontAnimate().into(findViewById<ImageView>(R.id.ivIcon))

        val target = DivineImageTarget(detail, this)
        Glide.with(this).asBitmap().load(detail.image).into(target)
    }

    /**
     * Called by DivineImageTarget. The position indexes into the list passed under "imgs".
     */
    internal fun showImagePreview(position: Int, list: ArrayList<String>) {
        val intent = Intent()
        intent.setClass(this, ForumPreviewActivity::class.java)
        intent.putExtra("position", position)
        intent.putStringArrayListExtra("imgs", list)
        startActivity(intent)
    }

    fun closeActivity() {
        finish()
    }
}
