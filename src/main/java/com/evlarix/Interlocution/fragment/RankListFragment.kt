/*
 * Shows one tab of a ranking screen: a list of ranked experts for the current period, with a
 * header row of last-week cards, both built from arguments packed by newInstance. onCreateView
 * inflates the binding, then onViewCreated calls setupRecycler before readArguments, which unpacks
 * the bundle and passes it to bindRankData. followMap is state shared by three parts: bindRankData
 * seeds it, RankAdapter reads it to show the follow button and shorten names, and follow() sets an
 * entry to 1 after the server accepts and then redraws. Row, avatar, card and button clicks open
 * links through DeepLinkUtils.openUri.
 */
package com.evlarix.Interlocution.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.NewMasterRankList
import databinding.RankListBinding
import de.hdodenhof.circleimageview.CircleImageView
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import com.evlarix.Interlocution.utils.DeepLinkUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * One instance shows one tab; which list it shows is chosen by the tab name stored in its
 * arguments.
 */
class RankListFragment : BaseFragment() {
    /**
     * Read from the "r" argument and passed as the third argument of DeepLinkUtils.openUri on row,
     * avatar, chat and voice clicks.
     */
    private var rankType: String? = null

    // 本周榜单
    private var adapter: RankAdapter? = null
    /**
     * Set in onCreateView, so any use before the view exists would fail.
     */
    private lateinit var binding: RankListBinding
    /**
     * The header's container for last-week cards; it stays null until setupRecycler inflates the
     * header.
     */
    private var llContainer: LinearLayout? = null
    //关注的 0是未关注  1是已关注
    private val followMap = HashMap<Int, Int>()

    companion object {
        // Packs everything into the bundle under the keys "r", "tab_name", "current" and
        // "last_week"; readArguments reads back the same keys.
        fun newInstance(
            r: String,
            tabName: String,
            rankListMapsNew: HashMap<String, List<NewMasterRankList.CurrentBean.ItemsBean>>,
            lastWeekListNew: ArrayList<NewMasterRankList.LastWeekBean>
        ): RankListFragment {
            val rankListFragment = RankListFragment()
            val bundle = Bundle()
            bundle.putString("r", r)
            bundle.putString("tab_name", tabName)
            bundle.putSerializable("current", rankListMapsNew)
            bundle.putParcelableArrayList("last_week", lastWeekListNew)
            rankListFragment.arguments = bundle
            return rankListFragment
        }
    }

    //关注
    private fun follow(expertId: Int) {
        // The request runs on the IO scheduler and its callbacks run on the main thread, so the
        // overrides below may touch views directly.
        ServiceCreator().service
            .followUser(expertId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                // Routes the observer's loading hook to the fragment's own loading indicator; each
                // callback below dismisses it again.
                override fun showLoading() {
                    this@RankListFragment.showLoading("")
                }

                // A status of "0" counts as success; any other status shows the server's message
                // and leaves followMap unchanged.
                override fun onSuccess(response: JsonObject) {
                    dismissLoading()
                    if (null != activity && activity?.isFinishing == false) {
                        if ("0" == response["status"].asString) {
                            showToast("关注成功")
                            // Marking the expert as followed and redrawing all rows hides that
                            // expert's follow button and stops shortening their name.
                            followMap[expertId] = 1
                            adapter?.notifyDataSetChanged()
                        } else {
                            showToast(response["message"].asString)
                        }
                    }
                }

                override fun onApiError(error: ApiException) {
                    dismissLoading()
                    if (null != activity && activity?.isFinishing == false) {
                        showToast(error.errorMsg)
                    }
                }
            })
    }

    /**
     * Requires setupRecycler to have run first, because bindRankData writes into the adapter and
     * the header container.
     */
    private fun readArguments() {
        rankType = arguments?.getString("r")
        val tabName = arguments?.getString("tab_name")
        // "current" maps each tab name to its list of ranked items; bindRankData picks the entry
        // for tabName.
        val rankListMapsNew = arguments?.getSerializable("current") as HashMap<*, *>
        val lastWeekListNew = arguments?.getParcelableArrayList<NewMasterRankList.LastWeekBean>("last_week")
        bindRankData(tabName, rankListMapsNew, lastWeekListNew)
    }

    /**
     * Does nothing while the activity is missing or finishing, so adapter and llContainer are then
     * never set.
     */
    private fun setupRecycler() {
        if (activity != null && activity?.isFinishing == false) {
            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            adapter = RankAdapter()
            binding.recyclerView.setLayoutManager(linearLayoutManager)
            binding.recyclerView.setIAdapter(adapter)
            //顶部特殊布局
            val view = LayoutInflater.from(activity).inflate(R.layout.layout_rank_top, null)
            llContainer = view.findViewById(R.id.ll_container)
            binding.recyclerView.addHeaderView(view)
        }
    }

    /**
     * 数据绑定
     */
    private fun bindRankData(
        tabName: String?,
        rankListMapsNew: HashMap<*, *>,
        lastWeekListNew: ArrayList<NewMasterRankList.LastWeekBean>?
    ) {
        // Looks up this tab's list by name and hands it to the adapter, which copies it.
        val result = rankListMapsNew[tabName] as List<NewMasterRankList.CurrentBean.ItemsBean>?
        adapter!!.setData(result)
        // Clears cards from any earlier call so they are not added twice.
        llContainer?.removeAllViews()

        val data = lastWeekListNew!!
        val size = data.size
        for (i in 0 until size) {
            val lastWeekBean = data[i]

            val view = LayoutInflater.from(activity)
                .inflate(R.layout.item_rank_list, null)

            val civAvatar = view.findViewById<CircleImageView>(R.id.civ_avatar)
            val tvRankNo = view.findViewById<TextView>(R.id.tv_rank_no)
            val tvName = view.findViewById<TextView>(R.id.tv_name)

            // The avatar load is skipped while the activity is finishing or when the entry has no
            // user.
            if (activity?.isFinishing == false && lastWeekBean.user != null) {
                activity?.let {
                    Glide.with(it)
                        .load(lastWeekBean.user!!.avatar)
                        .into(civAvatar)
                }
            }
            tvRankNo.text = lastWeekBean.tab_name + resources.getString(R.string.rank_no)
            tvName.text = lastWeekBean.user!!.nickname

            // Width 0 with weight 1 would share the row equally, but the explicit width set below
            // replaces the 0.
            val layoutParams = LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
            )
            // Only the middle of three cards (index 1) gets side margins, which space it from its
            // neighbours.
            if (i == 1) {
                val res = resources.getDimension(R.dimen.gap_20).toInt()
                layoutParams.leftMargin = res
                layoutParams.rightMargin = res
            }
            // Each card gets a third of the screen width minus two gap_40 and two gap_20
            // dimensions; for example, if they resolved to 120 px and 60 px on a 1080 px screen,
            // the width is (1080 − 240 − 120) / 3 = 240 px.
            layoutParams.width = (DeepLinkUtils.getScreenWidth(
                activity
            ) - resources.getDimension(R.dimen.gap_40).toInt() * 2 -
                    resources.getDimension(R.dimen.gap_20).toInt() * 2) / 3

            view.layoutParams = layoutParams
            view.setOnClickListener { v: View? ->
                DeepLinkUtils.openUri(
                    activity, lastWeekBean.uri
                )
            }
            llContainer?.addView(view)
        }
        // Seeds the follow state for each ranked expert; this runs on the main thread right after
        // setData, before the list lays out its rows, so the first bind already sees it.
        val maxSize = result!!.size
        for (i in 0 until maxSize) {
            followMap[result[i].expert_id] = result[i].is_follow
        }
    }

    /**
     * Rows for the current ranking; it uses the fragment's followMap and follow() through the
     * inner-class reference.
     */
    inner class RankAdapter : RecyclerView.Adapter<RankAdapter.RankViewHolder>() {
        private val items = ArrayList<NewMasterRankList.CurrentBean.ItemsBean>()

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RankViewHolder {
            val getView = LayoutInflater.from(activity).inflate(
                R.layout.item_evaluate_recommend, viewGroup, false
            )
            return RankViewHolder(getView)
        }

        @SuppressLint("StringFormatMatches", "SetTextI18n")
        override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
            val item = items[position]
            if (activity != null) {
                Glide.with(requireActivity())
                    .load(item.avatar)
                    .placeholder(R.drawable.default_avatar).into(holder.avatar)
            }
            // A name longer than 8 characters is cut only when the expert is known as not
            // followed, to leave room for the follow button: with follow state 0, "ABCDEFGHIJ"
            // shows as "ABCDEFGH..."; with state 1 or no entry the full name shows.
            if (item.nickname!!.length > 8) {
                holder.name.text =
                    if (null != followMap[item.expert_id] && followMap[item.expert_id] == 0) item.nickname!!.substring(
                        0, 8
                    ) + "..." else item.nickname
            } else {
                holder.name.text = item.nickname
            }
            holder.evaluate.text =
                String.format(resources.getString(R.string.chat_good_evaluate), item.chat_time, item.good_evaluate_count)
            holder.rankNo.visibility = View.VISIBLE

            // Ranks 1 to 3 get their own icon, background and colour; because holders are
            // recycled, every branch resets the icon's visibility and the number's background and
            // colour.
            when (item.rank) {
                1 -> {
                    holder.rankIcon.visibility = View.VISIBLE
                    holder.rankIcon.setImageResource(R.drawable.icon_champion)
                    holder.rankNo.setBackgroundResource(R.drawable.rank_one_bg)
                    holder.rankNo.text = "0" + item.rank
                    holder.rankNo.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_rank_text))
                }

                2 -> {
                    holder.rankIcon.visibility = View.VISIBLE
                    holder.rankIcon.setImageResource(R.drawable.icon_second)
                    holder.rankNo.setBackgroundResource(R.drawable.rank_second_bg)
                    holder.rankNo.text = "0" + item.rank
                    holder.rankNo.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_rank))
                }

                3 -> {
                    holder.rankIcon.visibility = View.VISIBLE
                    holder.rankIcon.setImageResource(R.drawable.icon_third)
                    holder.rankNo.setBackgroundResource(R.drawable.rank_third_bg)
                    holder.rankNo.text = "0" + item.rank
                    holder.rankNo.setTextColor(
                        ContextCompat.getColor(
                            requireContext(), R.color.color_rank_third
                        )
                    )
                }

                else -> {
                    holder.rankIcon.visibility = View.GONE
                    holder.rankNo.setBackgroundResource(R.drawable.rank_four_bg)
                    // Numbers are padded with a leading zero except rank 10: rank 7 shows "07",
                    // rank 10 shows "10".
                    holder.rankNo.text = if (item.rank == 10) item.rank.toString() else "0" + item.rank
                    holder.rankNo.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                }
            }

            //0是未关注  1是已关注
            holder.follow.visibility =
                if (null != followMap[item.expert_id] && followMap[item.expert_id] == 0) View.VISIBLE else View.GONE
            holder.chat.text = item.left!!.name
            holder.voice.text = item.right!!.name

            // Holders are recycled, so the previous row's evaluation views are removed before this
            // row's are added.
            holder.chatEvaluate.removeAllViews()
            if (item.evaluates != null) {
                for (i in item.evaluates!!.indices) {
                    val evItem = LayoutInflater.from(activity)
                        .inflate(R.layout.item_chat_evaluate, null)
                    val avatar = evItem.findViewById<CircleImageView>(R.id.avatar)
                    val tvContent = evItem.findViewById<TextView>(R.id.tvContent)
                    if (activity != null) {
                        Glide.with(requireActivity())
                            .load(item.evaluates!![i].avatar)
                            .placeholder(R.drawable.default_avatar).into(avatar)
                    }
                    tvContent.text = item.evaluates!![i].content
                    holder.chatEvaluate.addView(evItem)
                }
            }

            // Row and avatar clicks build the same homepage link from the encoded uid parameters.
            holder.itemView.setOnClickListener { v: View? ->
                val params = HashMap<String, Any>()
                params["uid"] = item.expert_id
                DeepLinkUtils.openUri(activity, getString(R.string.scheme) + "://homepage?intent=" + DeepLinkUtils.encodeParams(params), rankType)
            }
            holder.avatar.setOnClickListener { v: View? ->
                val params = HashMap<String, Any>()
                params["uid"] = item.expert_id
                DeepLinkUtils.openUri(activity, getString(R.string.scheme) + "://homepage?intent=" + DeepLinkUtils.encodeParams(params), rankType)
            }
            holder.follow.setOnClickListener { view: View? ->
                follow(item.expert_id)
            }
            holder.chat.setOnClickListener { v: View? ->
                DeepLinkUtils.openUri(activity, item.left!!.uri, rankType)
            }
            holder.voice.setOnClickListener { v: View? ->
                DeepLinkUtils.openUri(activity, item.right!!.uri, rankType)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setData(items: List<NewMasterRankList.CurrentBean.ItemsBean>?) {
            this.items.clear()
            this.items.addAll(items!!)
            notifyDataSetChanged()
        }

        /**
         * Looks up each child view once when the holder is created, so binding does no further
         * lookups.
         */
        inner class RankViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val avatar: CircleImageView = view.findViewById(R.id.civAvatar)
            val name: TextView = view.findViewById(R.id.tvName)
            val evaluate: TextView = view.findViewById(R.id.tvEvaluate)
            val follow: TextView = view.findViewById(R.id.tvFollow)
            val chatEvaluate: LinearLayout = view.findViewById(R.id.llChatEvaluate)

            val chat: TextView = view.findViewById(R.id.tvChat)
            val voice: TextView = view.findViewById(R.id.tvVoice)

            val rankIcon: ImageView = view.findViewById(R.id.iv_head_rank)
            val rankNo: TextView = view.findViewById(R.id.tv_rank_no)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RankListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This order matters: readArguments relies on the adapter and header that setupRecycler
        // creates.
        setupRecycler()
        readArguments()
    }
}
