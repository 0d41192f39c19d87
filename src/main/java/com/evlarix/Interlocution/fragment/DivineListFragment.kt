/*
 * Lists the spreads for one typeId, with pull-to-refresh. onViewCreated reads the typeId argument,
 * sets up the layout manager, registers this fragment as the refresh listener and creates a
 * TabAdapter around an empty list. It then calls loadTabs, and each pull calls loadTabs again.
 * loadTabs fetches and parses on the io scheduler, then on the main thread replaces the adapter's
 * list contents and stops the refresh indicator. Tapping a row is handed to DispatchClickListener.
 */
package com.evlarix.Interlocution.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.RefreshListBinding
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.DispatchClickListener
import com.evlarix.Interlocution.activity.DivineDetailActivity
import com.evlarix.Interlocution.entity.DivineListData
import com.evlarix.Interlocution.entity.DivineTabEntity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import text.TextConverter
import org.jetbrains.anko.startActivity

class DivineListFragment : BaseFragment(), OnRefreshListener {
    /**
     * Copied into each adapter's tabKey.
     */
    val tabType = "paizhenTab"
    lateinit var binding: RefreshListBinding
    var adapter: TabAdapter? = null
    /**
     * Stays 0 until onViewCreated reads the argument that DivineFragment supplies.
     */
    var typeId: Int = 0
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadTabs()
    }

    /**
     * Every call starts a new request to the service.
     */
    fun loadTabs() {
        ServiceCreator().service
            .getSpreadLists(typeId)
            .map { DivineListData.parse(it.toString()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DivineListData>() {
                override fun showLoading() {
                }

                override fun onSuccess(data: DivineListData) {
                    // The refresh indicator is stopped on both success and error.
                    binding.refreshLayout.finishRefresh()
                    // When no adapter exists, the result is dropped after the refresh is finished.
                    adapter?.tabs?.let {
                        // The list is cleared and refilled in place, so the adapter keeps the same
                        // list object. A null dataList leaves the list empty.
                        it.clear()
                        if (data != null) {
                            data.dataList?.let { dataList -> it.addAll(dataList) }
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }

                override fun onApiError(error: ApiException) {
                    binding.refreshLayout.finishRefresh()
                    showToast(error.errorMsg)
                }

            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.fragment_divine_list, container, false)
        val listId = R.id.list
        val list = ViewBindings.findChildViewById<RecyclerView>(inflate, listId)
        if (list == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(listId))
        }
        // The layout's root is the SmartRefreshLayout itself, so it serves as both the binding
        // root and the refresh layout.
        val refreshLayout = inflate as SmartRefreshLayout
        binding = RefreshListBinding(
            refreshLayout,
            list,
            refreshLayout,
        )
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when no arguments were set, and getInt returns 0 when the key is
        // absent.
        typeId = requireArguments().getInt("typeId")
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        binding.refreshLayout.setOnRefreshListener(this)
        // The adapter is created only while an activity is attached; that activity is handed to it
        // for Glide.
        adapter = activity?.run {
            TabAdapter().apply {
                activity = this@run
                tabKey = tabType
                tabs = ArrayList()
            }
        }
        binding.recyclerView.adapter = adapter
        loadTabs()
    }

    class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconImage: ImageView = itemView.findViewById(R.id.ivType)
        val coverImage: ImageView = itemView.findViewById(R.id.ivCardArray)
        val titleView: TextView = itemView.findViewById(R.id.tvType)
        val methodView: TextView = itemView.findViewById(R.id.tvRecomm)
        val introView: TextView = itemView.findViewById(R.id.tvDetail)
    }

    class TabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        lateinit var activity: Activity
        lateinit var tabKey: String
        /**
         * The same list that loadTabs clears and refills.
         */
        lateinit var tabs: ArrayList<DivineTabEntity>
        override fun getItemCount(): Int {
            return tabs.size
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            // onCreateViewHolder only creates TabViewHolder instances, so this cast holds.
            val viewHolder1 = viewHolder as TabViewHolder
            val entity = tabs[i]
            // The icon load is tied to the activity through Glide, and the cover load to the
            // application context.
            with(Glide.with(activity)) { load(entity.icon).into(viewHolder1.iconImage) }
            with(Glide.with(activity.applicationContext)) { load(entity.cover).into(viewHolder1.coverImage) }
            viewHolder1.titleView.text=TextConverter.convert(entity.title)
            viewHolder1.methodView.text=TextConverter.convert(entity.method)
            viewHolder1.introView.text=TextConverter.convert(entity.introduce)
            // The listener is replaced on every bind. It receives 9, this adapter and the bound
            // entity.
            viewHolder.itemView.setOnClickListener(DispatchClickListener(9, this, entity))
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            // Each row inflates item_divine_list, whose views TabViewHolder looks up by id.
            return TabViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_divine_list, viewGroup, false))
        }
    }
}
