/*
 * Shows an astrology reading as a list whose header holds a horizontal item selector, a title and
 * content text, and a solution button. onActivityCreated reads the arguments, builds the list and
 * header, and, only when astroType is 1, posts the birth info to the API. The response fills the
 * horizontal adapter and shows the item at index 1. Tapping an item copies its texts into the
 * header. The button opens AstrologerSolutionActivity with the birth info. The header views and
 * adapter fields must be set up before the response or any tap uses them.
 */
package com.evlarix.Interlocution.astro.fragment

import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.astro.adapter.AstroHorizontalAdapter
import com.evlarix.Interlocution.astro.adapter.AstroListAdapter
import com.evlarix.Interlocution.astro.activity.AstrologerSolutionActivity
import com.evlarix.Interlocution.astro.bean.AstroResponse
import com.evlarix.Interlocution.astro.entity.AstroRequestData
import com.evlarix.Interlocution.astro.entity.InformationListEntity
import com.evlarix.Interlocution.entity.PostItem as Post
import com.evlarix.Interlocution.fragment.BaseFragment
import com.evlarix.Interlocution.utils.text.NotificationText
import com.evlarix.Interlocution.view.FavouriteLoadFooterView
import java.io.Serializable

class AstroUnscrambleFragment : BaseFragment() {
    private var adapter: AstroHorizontalAdapter? = null
    private var entityCache = ArrayMap<Int, Post>()
    /**
     * Sent as the "r" extra when the solution button opens AstrologerSolutionActivity.
     */
    private var detailPage: String = "astroBMDetail"

    /**
     * Backs the horizontal adapter. Item-tap positions index into this list, and it stays null
     * until a response arrives.
     */
    private var infoItems: ArrayList<AstroResponse.InfoItem>? = null
    private var firstTextView: TextView? = null
    private var secondTextView: TextView? = null
    private var solutionButton: TextView? = null
    private var headerView: View? = null

    private var loadMoreFooter: FavouriteLoadFooterView? = null

    private var type: String = ""//类型：分单人
    private var info: InformationListEntity? = null//出生信息
    private var infoList: ArrayList<InformationListEntity>? = null
    private var json: String = ""
    private var astroType: Int = 1
    private var linkDate: String = ""
    /**
     * Starts at 100 and is replaced by the id of whichever item is shown in the header.
     */
    private var selectedId = 100
    private var pendingText: String = ""
    private var pageSize = 10

    companion object {
        /**
         * Stores each value under the key that readArguments reads back. astroInfo must be
         * Serializable to go into the Bundle.
         */
        fun newInstance(type: String, linkDate: String, astroInfo: InformationListEntity,json:String,astroType:Int): AstroUnscrambleFragment {
            val args = Bundle()
            val fragment =
                AstroUnscrambleFragment()
            args.putString("type", type)
            args.putString("linkDate", linkDate)
            args.putSerializable("astroInfo", astroInfo)
            args.putString("json", json)
            args.putInt("astroType",astroType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_astro_unscramble, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // readArguments has to run first, because it creates the horizontal adapter that
        // setupItemClick attaches its listener to.
        readArguments()
        setupItemClick()
    }

    private fun readArguments() {
        // If the key is missing, toString turns the null into the text "null", which matches
        // neither "single" nor "double".
        type = arguments?.getString("type").toString()
        linkDate = arguments?.get("linkDate").toString()
        astroType = arguments!!.getInt("astroType")
        // For any other type, info and json keep their defaults of null and "".
        if (type == "single" || type == "double" ) {
            info = arguments?.getSerializable("astroInfo") as InformationListEntity
            json = arguments?.getString("json").toString()
        }
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        val iRecyclerView = requireView().findViewById<IRecyclerView>(R.id.listFind)
        iRecyclerView.layoutManager = layoutManager
        // Yields null if the fragment has no activity, and the list then has no adapter.
        val adapter = activity?.let { AstroListAdapter(it) }
        loadMoreFooter =
            requireView().findViewById<IRecyclerView>(R.id.listFind).loadMoreFooterView as FavouriteLoadFooterView
        iRecyclerView.iAdapter = adapter
        setupHeaderView()

        // Only type 1 loads data. For other types, setupHeaderView hides the selector and bottom
        // layout.
        if (astroType == 1){
            requestAstroData()
        }

    }

    private fun setupHeaderView() {
        val headerView = View.inflate(activity, R.layout.layout_head_astro_unscramble, null)
        val solutionRecycler: RecyclerView = headerView.findViewById(R.id.recyclerView)
        // Holds the child view with id view, not the whole inflated header.
        this.headerView = headerView.findViewById(R.id.view)
        val bottomLayout: LinearLayout = headerView.findViewById(R.id.bottomLayout)
        firstTextView = headerView.findViewById(R.id.tv_title)
        secondTextView = headerView.findViewById(R.id.tv_content)
        solutionButton = headerView.findViewById(R.id.btn_solution)

        if (astroType != 1){
            solutionRecycler.visibility = View.GONE
            bottomLayout.visibility = View.GONE
        }

        setupHorizontalList(solutionRecycler)
        val iRecyclerView =
            requireView().findViewById<IRecyclerView>(R.id.listFind)
        val frameLayout = iRecyclerView.headerContainer
        // Adds the header only when the container is empty, so a repeated setup does not stack a
        // second header.
        if (frameLayout.childCount == 0) {
            if (headerView.parent != null) {
                val mContainer = headerView.getParent() as LinearLayout
                mContainer.removeAllViews()
            }
            requireView().findViewById<IRecyclerView>(R.id.listFind).headerContainer
                .removeAllViews()
            // 将头部布局加入列表
            requireView().findViewById<IRecyclerView>(R.id.listFind).addHeaderView(headerView)
        }
        // Builds a fresh one-element list from info on each tap. If info is null the tap does
        // nothing. The type extra is always "single", whatever the fragment's own type is.
        solutionButton!!.setOnClickListener {
            infoList = ArrayList()
            if (info != null) {
                info?.let { infoList!!.add(it) }
                val solutionIntent =
                    Intent(activity, AstrologerSolutionActivity::class.java)
                solutionIntent.putExtra("r", detailPage)
                solutionIntent.putExtra("type", "single")
                solutionIntent.putExtra("astroType", astroType)
                solutionIntent.putExtra("linkDate", linkDate)
                solutionIntent.putExtra("astroInfoList", infoList as Serializable?)
                startActivity(solutionIntent)
            }
        }
    }

    private fun setupHorizontalList(solutionRecycler: RecyclerView) {
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        solutionRecycler.layoutManager = linearLayoutManager
        adapter = activity?.let { AstroHorizontalAdapter(it) }
        solutionRecycler.adapter = adapter
    }


    /**
     * Shows the second item by default. For example, with three items it selects index 1, sets
     * selectedId to items[1].id and formats that item's two texts into the header. With zero or
     * one item the adapter still gets the data, but nothing is selected and the texts and
     * selectedId stay unchanged.
     */
    private fun updateInfoItems(items: ArrayList<AstroResponse.InfoItem>) {
        infoItems = items
        adapter?.setData(items)
        if (items.size > 1) {
            adapter?.select(1)
            val item = items[1]
            selectedId = item.id
            firstTextView!!.text = NotificationText.TextFormatter.format(item.firstText)
            secondTextView!!.text = NotificationText.TextFormatter.format(item.secondText)
        }
        // Cleared on every change of the shown item, here and in the tap listener.
        pendingText = ""
    }

    private fun requestAstroData() {
        val requestData = AstroRequestData()
        // Calling toString on a null value gives the text "null", so a missing field is sent as
        // that word rather than left empty.
        requestData.main_sex = info?.sex.toString()
        requestData.main_date = info?.birthday.toString()
        requestData.main_name = info?.name.toString()
        requestData.main_lat = info!!.lat
        requestData.main_lng = info!!.lng
        requestData.main_time_zone = info!!.time_zone
        requestData.setting = json
        // Both callbacks return early once the activity is finishing, so a late reply does not
        // touch the views.
        ApiClient.postAstroData(requestData, object : ApiCallback<AstroResponse> {

            override fun onComplete(code: Int, result: AstroResponse?) {
                // A missing result or item list is dropped without any message.
                if (activity?.isFinishing == true || result == null || result.items == null) {
                    return
                }
                updateInfoItems(result.items!!)
            }

            override fun onException(exception: ApiException?) {
                if (activity?.isFinishing == true) {
                    return
                }
                // The error is shown to the user, and the header keeps whatever it showed before.
                showMessage(exception?.message)
            }

            override fun onPreExecute() {}
        })
    }

    /**
     * The listener is attached only if setupHorizontalList has already created the adapter.
     * Otherwise the ?. skips it and taps are never handled.
     */
    private fun setupItemClick() {
        adapter?.setOnItemSelectListener(object : AstroHorizontalAdapter.OnItemSelectListener {
            override fun onItemSelected(position: Int) {
                adapter!!.select(position)
                // Before any response, infoItems is null. A tap then moves only the adapter's
                // selection and leaves the texts as they are.
                val item: AstroResponse.InfoItem? = infoItems?.get(position)
                if (item != null) {
                    selectedId = item.id
                    firstTextView!!.text = NotificationText.TextFormatter.format(item.firstText)
                    secondTextView!!.text = NotificationText.TextFormatter.format(item.secondText)
                    pendingText = ""
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
