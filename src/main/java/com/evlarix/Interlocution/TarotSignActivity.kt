/*
 * Shows the user's tarot sign-in streak. On creation it reads the sign state from the launching
 * intent, wires the static buttons, then fetches the card list from ApiClient and renders it
 * through showSignResult. showSignResult fills the header for the signed or unsigned state, fills
 * a horizontal seven-slot strip through TarotCardAdapter, and hooks up the draw and share buttons.
 * Drawing a card opens TarotGameActivity for a result, after which onActivityResult updates
 * isSigned and reloads the list. Sharing snapshots the card image, waits for the QR code from
 * Glide, saves a combined image and hands it to ShareHelper, resuming through the permission
 * callback when shareTarot cannot go on at once.
 */
package com.evlarix.Interlocution

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.CustomTarget
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.TarotCard
import com.evlarix.Interlocution.api.TarotSignResponse
import com.evlarix.Interlocution.entity.ShareContent
import com.evlarix.Interlocution.user.AppSession
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.utils.EventBus
import com.evlarix.Interlocution.utils.PrefUtils
import com.evlarix.Interlocution.utils.ShareHelper
import com.evlarix.Interlocution.utils.ShareImageSaver
import com.evlarix.Interlocution.utils.share.ShareManager
import com.evlarix.Interlocution.utils.text.TextFormatter
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class TarotSignActivity : BaseActivity() {
    /**
     * Request code for the TarotGameActivity launch; onActivityResult compares against
     * this.requestCode because its own parameter of the same name shadows this field.
     */
    private val requestCode = 0x1

    private var signDay = 0
    /**
     * Holds the path returned by ShareImageSaver.saveShareImage, which is also copied into the
     * share entity's imagePath.
     */
    private var shareTitle: String? = null
    /**
     * Whether today's card is already drawn; seeded from the "isSign" extra and refreshed from the
     * game result, it picks the header that showSignResult shows and gates the share button.
     */
    private var isSigned = false
    /**
     * Card waiting on the storage permission; it is set before the permission check and cleared
     * once the grant callback has shared it.
     */
    private var selectedCard: TarotCard? = null

    /**
     * Referrer tag passed as the "r" extra to the screens opened from here; readIntentExtras
     * prefixes it with the incoming "r" value, so "home" becomes "home...tarotSign".
     */
    private var source = "tarotSign"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent).init()
        setContentView(R.layout.activity_tarot_sign)
        // Extras must be read before loadSignData, because showSignResult uses isSigned to choose
        // the header.
        readIntentExtras()
        initViews()
        loadSignData()
    }

    override fun onResume() {
        super.onResume()
        // Set again on each resume, so the listener is in place whenever the activity comes back
        // to the front, such as after the share UI closes.
        registerShareCallback()
    }

    private fun registerShareCallback() {
        // Each outcome only shows a short toast; success, cancel and error lead to nothing else
        // here.
        ShareManager.getInstance().setShareListener(this, object : ShareManager.ShareListener {
            override fun onSuccess(result: Sharer.Result?) {
                Toast.makeText(this@TarotSignActivity, "分享成功", Toast.LENGTH_SHORT).show()
            }

            override fun onCancel() {
                Toast.makeText(this@TarotSignActivity, "分享取消", Toast.LENGTH_SHORT).show()
            }

            override fun onError(error: FacebookException?) {
                Toast.makeText(this@TarotSignActivity, "分享失敗", Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun readIntentExtras() {
        signDay = intent.getIntExtra("signDay", 0)
        isSigned = intent.getBooleanExtra("isSign", false)
        // A null or empty "r" extra leaves source as "tarotSign".
        if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
            source = intent.getStringExtra("r") + "..." + source
        }
    }

    /**
     * The sign list gets its horizontal layout manager here, but its adapter only once data
     * arrives in showSignResult.
     */
    fun initViews() {
        setupNoticeBar()
        val listSign = findViewById<RecyclerView>(R.id.listSign)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        listSign.layoutManager = manager
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finishScreen()
            }
        })
        findViewById<TextView>(R.id.tv_go_task).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@TarotSignActivity, TaskCouponsActivity::class.java)
                intent.putExtra("r", source)
                startActivity(intent)
            }
        })
    }

    /**
     * Fetches the sign info and passes its cards to showSignResult; it is called again after a
     * game result so the strip and header show the new draw.
     */
    private fun loadSignData() {
        ApiClient.getTarotSignInfo(object : ApiCallback<Any?> {
            override fun onPreExecute() {
                showLoading()
            }

            override fun onException(exception: ApiException?) {
                hideLoading()
                Toast.makeText(this@TarotSignActivity, exception!!.message!!, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete(status: Int, o: Any?) {
                hideLoading()
                // A response that arrives after finish() is dropped, so no views of a closing
                // screen are touched.
                if (isFinishing) {
                    return
                }
                // A null response ends here with loading hidden and no view changed.
                val info = o as TarotSignResponse?
                if (info == null) {
                    return
                }
                showSignResult(info.cards)
            }
        })
    }

    /**
     * Renders the header, the seven-slot strip and the click handlers from the card list, whose
     * last element is taken as today's card. Signed with at least one card shows the quote line
     * and today's image; otherwise the draw button and the nickname line show. Because it runs
     * again after each reload, it replaces the adapter and sets each listener again.
     */
    fun showSignResult(items: ArrayList<TarotCard>) {
        if (isSigned && items.size > 0) {
            val tvGood = findViewById<TextView>(R.id.tvGood)
            tvGood.visibility = View.VISIBLE
            val tvGetTarot = findViewById<TextView>(R.id.tvGetTarot)
            tvGetTarot.visibility = View.GONE
            val item = items.last()
            val ivTarotCard = findViewById<ImageView>(R.id.ivTarotCard)
            // Drawing cache is turned on because the pre-O share path reads
            // ivTarotCard.drawingCache to build its bitmap; sharing needs isSigned, so this branch
            // has always run first.
            ivTarotCard.isDrawingCacheEnabled = true
            val activity: Activity = this
            // On tablets the image, info line and quote are left unfilled here, though the tap to
            // the detail screen is still set.
            if (!DensityUtils.isTablet(activity)) {
                Glide.with(activity).load(item.imageUrl).dontAnimate().into(findViewById<ImageView>(R.id.ivTarotCard))
                val tvInfo = findViewById<TextView>(R.id.tvInfo)
                tvInfo.setText(TextFormatter.format("牌面：" + item.name + "    方位：" + item.position))
                val tvGoodd = findViewById<TextView>(R.id.tvGood)
                tvGoodd.setText(TextFormatter.format("“ " + item.yi + " ”"))
            }
            val ivTarotCard1 = findViewById<ImageView>(R.id.ivTarotCard)
            ivTarotCard1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity<TarotDetailActivity>("detail" to item)
                }
            })
        } else {
            val tvGood = findViewById<TextView>(R.id.tvGood)
            tvGood.visibility = View.GONE
            val tvGetTarot = findViewById<TextView>(R.id.tvGetTarot)
            tvGetTarot.visibility = View.VISIBLE
            val tvInfo = findViewById<TextView>(R.id.tvInfo)
            tvInfo.setText(TextFormatter.format(AppSession.getInstance().nickname + " 未签"))
        }
        // Only a list of exactly seven cards, matching the seven-day streak named in tvSignDay,
        // opens the ticket offer; six or eight do not.
        if (items.size == 7) {
            showTicketDialog()
        }
        val listSign = findViewById<RecyclerView>(R.id.listSign)
        // A new adapter on each call; it always shows seven slots whatever items.size is.
        listSign.adapter = TarotCardAdapter(this, items)
        val tvSignDay = findViewById<TextView>(R.id.tvSignDay)
        tvSignDay.setText(TextFormatter.format("您已连续抽取" + items.size + "天，连续7天得免费提问券一张"))

        // The draw result comes back to onActivityResult under requestCode.
        findViewById<TextView>(R.id.tvGetTarot).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@TarotSignActivity, TarotGameActivity::class.java)
                intent.putExtra("r", source)
                startActivityForResult(intent, requestCode)
            }
        })
        findViewById<TextView>(R.id.ivShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Unsigned users get a prompt instead; a signed state with an empty list does
                // nothing.
                if (!isSigned) {
                    Toast.makeText(this@TarotSignActivity, TextFormatter.format("请先抽取今日塔罗"), Toast.LENGTH_SHORT).show()
                    return
                }
                if (items.size > 0) {
                    shareTarot(items.last())
                }
            }
        })
    }

    /**
     * Stores the card first, so that when checkPermissions returns false,
     * onRequestPermissionsResult with request code 1 can still share it after the grant.
     */
    private fun shareTarot(it: TarotCard) {
        EventBus.sendEvent("start_tarot_share", "start_tarot_share")
        selectedCard = it
        if (DensityUtils.checkPermissions(this, 1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            shareTarotWithPermission(it)
        }
    }

    /**
     * Loads the "tarot_sign" share content, then snapshots ivTarotCard as a bitmap and waits for
     * the QR code drawable before saving the combined image. The snapshot is taken when the
     * content is ready, so it shows whatever the image view holds at that moment.
     */
    private fun shareTarotWithPermission(it: TarotCard) {
        val shareHelper = ShareHelper()
        shareHelper.loadShareContent(this, "tarot_sign", object : ShareHelper.TarotShareCallback {
            override fun onShareReady(entity: ShareContent, types: ArrayList<String>) {
                if (isFinishing) return
                val bitmap: Bitmap?
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    bitmap = Bitmap.createBitmap(findViewById<ImageView>(R.id.ivTarotCard).width, findViewById<ImageView>(R.id.ivTarotCard).height, Bitmap.Config.ARGB_8888, true)
                    findViewById<ImageView>(R.id.ivTarotCard).draw(Canvas(bitmap!!))
                } else {
                    bitmap = Bitmap.createBitmap(findViewById<ImageView>(R.id.ivTarotCard).drawingCache, 0, 0, findViewById<ImageView>(R.id.ivTarotCard).measuredWidth, findViewById<ImageView>(R.id.ivTarotCard).measuredHeight)
                }
                // Both isFinishing checks are needed because the content load and this image load
                // each complete later, possibly after the screen has closed.
                Glide.with(this@TarotSignActivity as Activity).load(entity.qrCodeUrl).into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onResourceReady(resource: Drawable, glideAnimation: Transition<in Drawable>?) {
                        if (isFinishing) return
                        shareTitle = ShareImageSaver.saveShareImage(this@TarotSignActivity, bitmap, it, resource)
                        entity.imagePath = shareTitle
                        val shareTypeIds = shareHelper.getTemplateIds(types)
                        // A single template shares at once; zero or several templates open the
                        // chooser dialog instead.
                        if (shareTypeIds.size == 1) {
                            val template = shareHelper.getTemplate(shareTypeIds[0])
                            shareHelper.share(template, entity, this@TarotSignActivity)
                        } else {
                            shareHelper.showShareDialog(this@TarotSignActivity, entity, shareTypeIds, null, null)
                        }
                    }
                })
            }

            // The error is shown only while the activity is still alive.
            override fun onShareFailed(errorStr: String) {
                if (isFinishing) return
                showError(errorStr)
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Matches the request code 1 passed in shareTarot; only the first permission and its
        // result are looked at.
        if (requestCode == 1 && permissions.size > 0 && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A denial keeps selectedCard set until the next shareTarot overwrites it; after a
                // grant it is cleared, so a repeated callback shares nothing.
                selectedCard?.let { it ->
                    shareTarotWithPermission(it)
                    selectedCard = null
                }
            }
        }
    }

    /**
     * Shows a full-screen translucent offer dialog only when the "show_tarotsignticket_dialog"
     * feature is enabled. Touches outside do not close it; the close icon just dismisses it, while
     * the ask button opens MainFrameActivity at position 1 and finishes this screen.
     */
    private fun showTicketDialog() {
        if (!DensityUtils.isFeatureEnabled("show_tarotsignticket_dialog")) {
            return
        }
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        val window = dialog.window
        val lp = window?.attributes
        // Attributes can be null when the dialog has no window, and sizing is then skipped;
        // otherwise the dialog fills the screen with the area behind dimmed to 0.7.
        if (null != lp) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.x = 0
            lp.y = 0
            lp.gravity = Gravity.CENTER
            lp.dimAmount = 0.7f
            dialog.window?.attributes = lp
        }
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.setContentView(R.layout.dialog_ask_ticket)
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<ImageView>(R.id.ivClose).setOnClickListener(DismissDialogListener(dialog))
        dialog.findViewById<TextView>(R.id.btnAsk).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                goToMain()
                dialog.dismiss()
                finishScreen()
            }
        })
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Opens the main frame with "position" set to 1.
     */
    private fun goToMain() {
        startActivity<MainFrameActivity>("position" to 1)
    }

    /**
     * Shows the notification prompt when notifications are off and the current user's id differs
     * from the one saved by PrefUtils.setIgnoredNotice. Tapping the bar hides it for now and opens
     * settings without saving anything; the close icon hides it and saves the id, so the bar stays
     * hidden on later visits for that user.
     */
    private fun setupNoticeBar() {
        val session = AppSession.getInstance()
        if (!DensityUtils.isNotificationEnabled(this) && !session.userId.equals(PrefUtils.getIgnoredNotice())) {
            findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.noticeLayout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.INVISIBLE
                    openAppSettings()
                }
            })
            findViewById<ImageView>(R.id.ivCloseNotice).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.INVISIBLE
                    PrefUtils.setIgnoredNotice(session.userId)
                }
            })
        } else {
            findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.GONE
        }
    }

    /**
     * Opens this app's details page in system settings, passing the package name as a "package"
     * URI; FLAG_ACTIVITY_NEW_TASK starts settings in its own task.
     */
    private fun openAppSettings() {
        val localIntent = Intent()
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            localIntent.data = Uri.fromParts("package", packageName, null)
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.action = Intent.ACTION_VIEW
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            localIntent.putExtra("com.android.settings.ApplicationPkgName", packageName)
        }
        startActivity(localIntent)
    }

    fun finishScreen() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for requestCode triggers a reload; a missing data intent keeps the
        // current isSigned.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                this.requestCode -> {
                    if (data != null) {
                        isSigned = data.getBooleanExtra("isSign", false)
                    }
                    loadSignData()
                }
            }
        }
        // Forwarded for every request code and result, so ShareManager can finish a share flow
        // that returned here.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Binds a fixed seven-slot strip: positions below items.size show that day's card, and the
     * rest show the card back with a small dot. The last slot always shows the coupon icon in
     * place of the day label.
     */
    class TarotCardAdapter(val context: Context, val items: ArrayList<TarotCard>) : RecyclerView.Adapter<ViewHolder>() {

        fun inflateItemView(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(View.inflate(context, R.layout.item_tarot_card, null))
        }

        override fun getItemCount(): Int {
            // Fixed at seven whatever items.size is, so cards past the seventh are never shown and
            // missing days appear as empty slots.
            return 7
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return inflateItemView(parent, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            bindCardHolder(holder, position)
        }

        fun bindCardHolder(holder: ViewHolder, position: Int) {
            // The connecting lines are hidden at the outer ends: the left one on slot 0, the right
            // one on slot 6.
            holder.leftLine.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            holder.rightLine.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
            if (position < items.size) {
                val item = items[position]
                Glide.with(context).load(item.imageUrl).dontAnimate().into(holder.cardImage)
                // Day labels count from one, so position 2 shows "3天".
                holder.dayText.setText(TextFormatter.format(position.plus(1).toString() + "天"))
                if (position == itemCount - 1) {
                    holder.dayText.visibility = View.GONE
                    holder.couponIcon.visibility = View.VISIBLE
                } else {
                    holder.dayText.visibility = View.VISIBLE
                    holder.couponIcon.visibility = View.GONE
                }
                // The label grows to 20dp to hold the day number, while empty slots shrink it to
                // 6dp; both branches set the size because a recycled holder keeps the size from
                // its last bind.
                val layoutParams = holder.dayText.layoutParams as RelativeLayout.LayoutParams
                layoutParams.width = holder.dayText.context.dip(20)
                layoutParams.height = holder.dayText.context.dip(20)

                holder.dayText.layoutParams = layoutParams

            } else {
                holder.cardImage.setImageResource(R.drawable.icon_tarot_back)
                // Cleared because a recycled holder may still carry a day number.
                holder.dayText.setText("")
                if (position == itemCount - 1) {
                    holder.dayText.visibility = View.GONE
                    holder.couponIcon.visibility = View.VISIBLE
                } else {
                    holder.dayText.visibility = View.VISIBLE
                    holder.couponIcon.visibility = View.GONE
                }
                val layoutParams = holder.dayText.layoutParams as RelativeLayout.LayoutParams
                layoutParams.width = holder.dayText.context.dip(6)
                layoutParams.height = holder.dayText.context.dip(6)

                holder.dayText.layoutParams = layoutParams

            }
            // The position is captured at bind time; slots past the list show a not-signed toast
            // instead of opening the detail screen.
            holder.cardImage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (position < items.size) {
                        val item = items[position]
                        context.startActivity<TarotDetailActivity>("detail" to item)
                    } else {
                        Toast.makeText(context, TextFormatter.format("未签到"), Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }

    /**
     * Looks up the five child views of item_tarot_card once per inflated row, so binding does not
     * search for them again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardImage: ImageView = itemView.findViewById<ImageView>(R.id.ivCard)
        val leftLine: View = itemView.findViewById(R.id.leftLine)
        val rightLine: View = itemView.findViewById(R.id.rightLine)
        val dayText: TextView = itemView.findViewById<TextView>(R.id.tvDay)
        val couponIcon: ImageView = itemView.findViewById<ImageView>(R.id.ivCoupon)

    }

}
