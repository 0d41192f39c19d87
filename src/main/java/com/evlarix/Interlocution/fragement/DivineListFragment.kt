/*
 * Shows one scrollable, pull-to-refresh list of divination items for a single type id. newInstance
 * puts that id in the fragment arguments and onActivityCreated reads it back. onActivityCreated
 * then sets up the IRecyclerView with a vertical layout, an 80dp refresh header and a
 * DivineListAdapter, and calls loadData. A pull calls onRefresh, which reruns loadData. Each
 * successful response stops the refresh indicator and, when a result is present, replaces the
 * adapter's whole item list. Tapping a row opens DivineDetailActivity with that item's id.
 */
package com.evlarix.Interlocution.fragement

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.aspsine.irecyclerview.OnRefreshListener
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.activity.DivineDetailActivity
import com.evlarix.Interlocution.fragment.BaseFragment
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.DivineListResult
import com.evlarix.Interlocution.entity.DivineItem
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView

import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

class DivineListFragment: BaseFragment(), OnRefreshListener {
    /**
     * The type whose items this page loads. It stays 0 until onActivityCreated reads the
     * arguments.
     */
    private var typeId: Int = 0
    /**
     * Lazily created map from view id to view, emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var adapter: DivineListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.master_divine_list_older, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireArguments throws if the fragment was built without arguments, and a missing key
        // reads as 0.
        typeId = requireArguments().getInt("typeId")
        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        (findCachedView(R.id.list) as IRecyclerView).layoutManager = mLayoutManager
        (findCachedView(R.id.list) as IRecyclerView).setRefreshEnabled(true)
        // The header gets a width of MATCH_PARENT and a height of 80dp converted to pixels.
        val headerView = FavouriteRefreshHeaderView(requireActivity())
        headerView?.layoutParams = (findCachedView(R.id.list) as IRecyclerView).context.let {
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, it.dip(80f))
        }
        (findCachedView(R.id.list) as IRecyclerView).setRefreshHeaderView(headerView)
        (findCachedView(R.id.list) as IRecyclerView).setOnRefreshListener(this)
        // The adapter is created once per view setup; later loads change only its data.
        adapter = DivineListAdapter(activity as Activity)
        (findCachedView(R.id.list) as IRecyclerView).setIAdapter(adapter)

        loadData()
    }

    fun loadData() {
        // No separate loading indicator is shown before the request.
        ApiClient.getDivineItems(typeId, object : ApiCallback<DivineListResult> {
            override fun onPreExecute() {}

            // The refresh indicator is stopped whenever a response arrives for a live activity.
            override fun onComplete(code: Int, result: DivineListResult?) {
                if (activity != null && !requireActivity().isFinishing) {
                    (findCachedView(R.id.list) as IRecyclerView).setRefreshing(false)
                    result?.let {
                        adapter?.setData(it.items)
                    }
                }
            }

            // The safe cast turns a failure that arrives after the view is gone into a no-op
            // rather than a crash.
            override fun onException(e: ApiException?) {
                (findCachedView(R.id.list) as? IRecyclerView)?.setRefreshing(false)
            }
        })
    }

    /**
     * IRecyclerView calls this on a pull, and it refetches the same type.
     */
    override fun onRefresh() {
        loadData()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * With no view yet it returns null. Otherwise a miss or a cached null falls through to
     * findViewById on the current view, and the result is stored.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache?.get(id)
        if (v == null) {
            v = (view ?: return null).findViewById(id)
            viewCache?.put(id, v)
        }
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache keeps a recreated view from being served children of the old one.
        clearViewCache()
    }

    /**
     * Holds the activity used for Glide and for starting the detail screen, plus its own list of
     * items.
     */
    class DivineListAdapter(mActivity: Activity) : RecyclerView.Adapter<DivineListViewHolder>() {

        var activity: Activity = mActivity
            private set
        private var items = ArrayList<DivineItem>()

        /**
         * The given items are copied into the adapter's own list, so later changes to the caller's
         * list show only after the next setData. notifyDataSetChanged then rebinds every row.
         */
        fun setData(divineList: ArrayList<DivineItem>) {
            items.clear()
            items.addAll(divineList)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.count()
        }

        override fun onBindViewHolder(holder: DivineListViewHolder, position: Int) {
            if (holder == null) {
                return
            }
            val item = items.get(position)
            // Both images load through Glide tied to the activity and are center-cropped to fill
            // their views.
            Glide.with(activity).load(item.typeIconUrl).centerCrop().into(holder.typeIcon)
            Glide.with(activity).load(item.cardArrayUrl).centerCrop().into(holder.cardArray)
            holder.typeName.text = item.typeName
            holder.recommText.text = item.recommText
            holder.detailText.text = item.detailText
            // The listener is replaced on every bind, so a recycled row always opens the item it
            // was bound to last. The item id travels as the extra "id".
            holder.itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    AnkoInternals.internalStartActivity(activity, DivineDetailActivity::class.java, arrayOf("id" to item.id))
                }
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DivineListViewHolder {
            // The row is inflated with no parent, so RecyclerView supplies its layout params.
            var itemView = View.inflate(activity, R.layout.item_divine_list, null)
            return DivineListViewHolder(itemView)
        }
    }

    class DivineListViewHolder(itemView: View) : IViewHolder(itemView) {

        /**
         * Child views are found once per holder and reused across binds.
         */
        val cardArray: ImageView = itemView.findViewById(R.id.ivCardArray) as ImageView
        val typeIcon: ImageView = itemView.findViewById(R.id.ivType) as ImageView
        val typeName: TextView = itemView.findViewById(R.id.tvType) as TextView
        val recommText: TextView = itemView.findViewById(R.id.tvRecomm) as TextView
        val detailText: TextView = itemView.findViewById(R.id.tvDetail) as TextView
    }

    companion object {
        /**
         * The type id is stored in the arguments so the framework restores it when it recreates
         * the fragment.
         */
        fun newInstance(typeId: Int): DivineListFragment {
            var bundle = Bundle()
            bundle.putInt("typeId", typeId)
            return DivineListFragment().apply {
                arguments = bundle
            }
        }
    }
}
