/*
 * Shows a week of tarot sign cards in a horizontal list, a banner asking for notification
 * permission, and text handed back from the jackpot screen. onCreate sets up the views and
 * registers the result launcher, then prepends any "r" value from the intent extras or the
 * deeplink JSON to signText. It then asks TarotRepository for the sign lists and the sign status.
 * handleTarotDetailResp receives the list callback and installs a CardAdapter, which always draws
 * seven slots: slots covered by the response show its card images, and the rest show a card back.
 * Tapping any slot opens TarotDetailActivity with that slot's position as "sign".
 */
package com.evlarix.Interlocution.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.TarotDetailResp
import com.evlarix.Interlocution.date.SolarDate
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs
import app.text.TextConverter2
import app.binding.TarotSignBinding
import app.feature.TarotRepository
import permission.PermissionHelper2
import permission.PermissionList
import org.jetbrains.anko.dip

class TarotSignActivity : BaseActivity() {
    /**
     * Each non-empty "r" value found is prepended with "...", the extra first and then the
     * deeplink, so extra "a" and deeplink "b" give "b...a...tarotSign".
     */
    var signText = "tarotSign"
    lateinit var binding: TarotSignBinding
    var enabled = false
    /** Whether today is signed (brapi/tarot/sign, kept as enabled); the sign result handler shows today's card then. */
    var isSigned
        get() = enabled
        set(value) { enabled = value }

    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    private class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardImage: ImageView = itemView.findViewById(R.id.ivCard)
        val leftLine: View = itemView.findViewById(R.id.leftLine)
        val rightLine: View = itemView.findViewById(R.id.rightLine)
        val dayText: TextView = itemView.findViewById(R.id.tvDay)
        val couponIcon: ImageView = itemView.findViewById(R.id.ivCoupon)
    }

    class CardAdapter(
        val context: Context,
        val items: ArrayList<TarotDetailResp>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The count is fixed at seven whatever the size of items, so positions at or past
         * items.size fall to the card-back branch instead of indexing past the list.
         */
        override fun getItemCount(): Int = 7

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = View.inflate(context, R.layout.item_tarot_card, null)
            return CardViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as CardViewHolder

            // The connecting lines are hidden at the ends, so the first slot has no left line and
            // the seventh has no right line.
            viewHolder.leftLine.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            viewHolder.rightLine.visibility = if (position == 6) View.INVISIBLE else View.VISIBLE

            val card = viewHolder.cardImage
            val coupon = viewHolder.couponIcon
            val day = viewHolder.dayText

            if (position < items.size) {
                Glide.with(context).load(items[position].image).into(card)
                // The day label is one-based, so position 2 shows "3天".
                var dayStr = "${position + 1}天"
                if (!TextUtils.isEmpty(dayStr)) {
                    // 按繁简设置转换文字，0 为繁体，1 为简体
                    val traditional = AppUtils.isTraditionalChinese()
                    dayStr = try {
                        (if (traditional) TextConverter2.convert(0, dayStr) else TextConverter2.convert(1, dayStr))
                            ?: dayStr
                    } catch (e: Exception) {
                        dayStr
                    }
                }
                day.text = dayStr
                // The seventh slot shows the coupon icon in place of the day label, in both the
                // filled and the empty branch.
                if (position == 6) {
                    day.visibility = View.GONE
                    coupon.visibility = View.VISIBLE
                } else {
                    day.visibility = View.VISIBLE
                    coupon.visibility = View.GONE
                }
                // The cast needs the label's parent in item_tarot_card to be a RelativeLayout.
                // Filled slots size the label at 20dp square, while empty slots, whose text is
                // cleared, shrink it to 6dp.
                val lp = day.layoutParams as RelativeLayout.LayoutParams
                lp.width = day.context.dip(20)
                lp.height = day.context.dip(20)
                day.layoutParams = lp
            } else {
                card.setImageResource(R.drawable.icon_tarot_back)
                day.text = ""
                if (position == 6) {
                    day.visibility = View.GONE
                    coupon.visibility = View.VISIBLE
                } else {
                    day.visibility = View.VISIBLE
                    coupon.visibility = View.GONE
                }
                val lp = day.layoutParams as RelativeLayout.LayoutParams
                lp.width = day.context.dip(6)
                lp.height = day.context.dip(6)
                day.layoutParams = lp
            }

            // The listener is set for every slot, filled or not, so an empty slot also opens the
            // detail screen with its position.
            card.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("sign", position)
                context.startActivity(Intent(context, TarotDetailActivity::class.java).apply {
                    putExtras(bundle)
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TarotSignBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The launcher is registered here in onCreate, before the activity starts, because
        // registerForActivityResult may not be called once the activity is started. Only RESULT_OK
        // updates tvInfo.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()){ result ->
            if(result.resultCode == Activity.RESULT_OK){
                var str = result.data?.getStringExtra("info")
                str = "${str}..."
                binding.tvInfo.text = str
            }
        }

        // hasExtra alone is not enough, because an empty "r" value is skipped.
        if(intent.hasExtra("r") && !TextUtils.isEmpty(intent.getStringExtra("r"))){
            signText = "${intent.getStringExtra("r")}...$signText"
        }

        val deeplink = getIntentJson()

        if (deeplink != null) {
            if (deeplink.has("r")) {
                val r = deeplink.getString("r")
                if (r != null && r.length != 0)
                    signText = deeplink.getString("r") + "..." + signText
            }
        }

        // The banner shows only while notification permission is missing and the date saved by the
        // close button differs from today, so closing it hides it until the next day.
        val today = SolarDate.today()
        //提示開啟通知
        if (!PermissionHelper2.isGrantedPermissions(
                this,
                PermissionList.getNotification()
            ) && (today.formatDateString() != UserPrefs.getSharedPrefs("data").getString(
                "showNotifiSetting",
                ""
            ))
        ) {
            binding.noticeLayout.visibility = View.VISIBLE
            binding.noticeLayout.setOnClickListener {
                startActivity(Intent(this, SettingPushActivity::class.java))
            }
            //關閉提示，當天不再顯示
            binding.ivCloseNotice.setOnClickListener {
                with(UserPrefs.getSharedPrefs("data").edit()) {
                    putString("showNotifiSetting", today.formatDateString())
                    apply()
                }
                binding.noticeLayout.visibility = View.GONE
            }
        } else {
            binding.noticeLayout.visibility = View.GONE
        }

        // The list scrolls horizontally, so the seven slots sit in one row.
        binding.listSign.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.tvGoTask.setOnClickListener {
            resultLauncher.launch(Intent(this, TarotJackpotActivity::class.java))
        }
        // 取其他的签放到列表中
        TarotRepository.loadTarotSignLists(this::handleTarotDetailResp)
        // the sign status, then MultiActionHandler's last kind loads the run of signed days for it:
        // TarotSignResultHandler shows today's card or the button to draw it
        TarotRepository.loadTarotSign { signed -> MultiActionHandler(this, 3).invoke(signed) }
    }


    /**
     * resp is typed Any because the list callback may deliver either a TarotDetailResp or a Pair.
     * A Pair installs an empty adapter, so all seven slots show the card back.
     */
    private fun handleTarotDetailResp(resp: Any) {
        if (resp is TarotDetailResp) {
            resp.signItem?.let {
                // The weekday label is set only when signItem is non-null. signDay 0 to 6 maps
                // Monday to Sunday, and any other value gives a blank label.
                binding.tvSignDay.text = when (resp.signDay) {
                    0 -> "周一"
                    1 -> "周二"
                    2 -> "周三"
                    3 -> "周四"
                    4 -> "周五"
                    5 -> "周六"
                    6 -> "周日"
                    else -> ""
                }
            }
            binding.listSign.adapter = CardAdapter(this, resp.weekSignList)
        }

        if (resp is Pair<*, *>) {
            binding.listSign.adapter = CardAdapter(this, arrayListOf())
        }
    }

    companion object {
        /** The index the sign page's click handlers read; none of them uses its value. */
        @JvmField
        var defaultIndex = 0
    }
}
