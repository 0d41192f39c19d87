/*
 * Shows the planets, houses and aspects of one astro chart, passed in through the fragment's
 * arguments, as three RecyclerViews. onActivityCreated first builds each list with its adapter and
 * works out the aspect width, then reads the Bundle that create wrote and feeds each adapter. When
 * a section's data is null or empty, that section's heading views are hidden instead of filled.
 * The type and return_planet arguments together decide which of the entity's planet lists is
 * shown.
 */
package com.evlarix.Interlocution.astro.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.astro.adapter.AspectAdapter
import com.evlarix.Interlocution.astro.adapter.PalaceAdapter
import com.evlarix.Interlocution.astro.adapter.PlanetAdapter
import com.evlarix.Interlocution.astro.entity.AstroEntity
import com.evlarix.Interlocution.fragment.BaseFragment
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.view.DividerDecoration

@Suppress("DEPRECATION")
class AstroParamsFragment : BaseFragment() {
    private var planetAdapter: PlanetAdapter? = null
    private var palaceAdapter: PalaceAdapter? = null
    private var aspectAdapter: AspectAdapter? = null
    /**
     * Set in setupAspectList and passed to AspectAdapter.setAspects; it stays 0 until that setup
     * has run.
     */
    private var width: Int = 0
    private val paramsTag = "astrolate_params"
    /**
     * Holds the "type" argument, which is compared with "single". A missing argument becomes the
     * text "null", because toString is applied to a null String?.
     */
    private var paramType = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_astro_params, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The lists must be set up first: loadArguments hands data to the three adapters and reads
        // width, and both are only assigned during setup.
        setupRecyclerViews()
        loadArguments()
    }

    private fun setupRecyclerViews() {
        setupPlanetList()
        setupPalaceList()
        setupAspectList()
    }

    /**
     * Uses a vertical 14-column grid and stores the usable aspect width in pixels. For example, on
     * a 1080px-wide screen where dip2px maps 20dp to 60px, width = 1080 − 120 = 960.
     */
    private fun setupAspectList() {
        val context = activity
        val layoutManager = GridLayoutManager(context, 14)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        val divider = activity?.let { DividerDecoration(0.5.toInt(), ContextCompat.getColor(it, R.color.color_login_divider)) }
        divider?.let { requireView().findViewById<RecyclerView>(R.id.listPhase).addItemDecoration(it) }
        requireView().findViewById<RecyclerView>(R.id.listPhase).layoutManager = layoutManager
        aspectAdapter = activity?.let { AspectAdapter(it) }
        requireView().findViewById<RecyclerView>(R.id.listPhase).adapter = aspectAdapter
        requireView().findViewById<RecyclerView>(R.id.listPhase).background = activity?.let { ContextCompat.getDrawable(it, R.drawable.shape_4c4e9a_bg) }
        // Screen width minus twice 20dp, handed to the aspect adapter
        width = DensityUtils.getScreenWidth(context) - 2 * DensityUtils.dip2px(context, 20f)

    }

    private fun setupPlanetList() {
        val context = activity
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.listPlanet).layoutManager = layoutManager
        // The adapter is created only while the fragment is attached; if activity is null, the
        // adapter and the list's adapter both stay null.
        planetAdapter = activity?.let { PlanetAdapter(it) }
        requireView().findViewById<RecyclerView>(R.id.listPlanet).adapter = planetAdapter
    }

    private fun setupPalaceList() {
        val context = activity
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.listPalace).layoutManager = layoutManager
        palaceAdapter = activity?.let { PalaceAdapter(it) }
        requireView().findViewById<RecyclerView>(R.id.listPalace).adapter = palaceAdapter
    }

    /**
     * Expects arguments built by create. If arguments is null, the !! throws. If astroEntity is
     * missing, the cast to a non-null AstroEntity throws.
     */
    private fun loadArguments() {
        paramType = arguments?.getString("type").toString()
        val returnPlanet = arguments?.getInt("return_planet")!!
        val astroEntity = arguments?.getSerializable("astroEntity") as AstroEntity
        // "single" with returnPlanet 2 shows sec_planets, and any other type with 2 shows
        // main_planets. Every other returnPlanet shows planets; for example, create("double", 1,
        // e) shows e.planets.
        if (paramType == "single") {
            if (returnPlanet == 2) {
                showPlanets(astroEntity.sec_planets!!)
            } else {
                showPlanets(astroEntity.planets!!)
            }
        } else {
            if (returnPlanet == 2) {
                showPlanets(astroEntity.main_planets!!)
            } else {
                showPlanets(astroEntity.planets!!)
            }
        }
        // The houses list is required. The aspects list is optional: when it is null, showAspects
        // is not called and the aspect views keep their layout state.
        showPalaces(astroEntity.houses!!)
        astroEntity.aspects?.let {
            showAspects(it)
        }

    }

    /**
     * A non-empty list goes to the adapter. Otherwise only the position title and the header row
     * are hidden, and the RecyclerView itself is left in place.
     */
    private fun showPlanets(planets: java.util.ArrayList<AstroEntity.Planet>?) {
        if (planets != null && planets.size > 0) {
            planetAdapter?.setPlanets(planets)
        } else {
            val positionView = requireView().findViewById<TextView>(R.id.tv_planet_position)
            positionView.visibility = View.GONE
            // Each visibility change is also reported to the GrowingIO SDK, so every hide in these
            // methods is paired with this call.
            VdsAgent.onSetViewVisibility(positionView, View.GONE)
            val headView = requireView().findViewById<LinearLayout>(R.id.ll_planet_head)
            headView.visibility = View.GONE
            VdsAgent.onSetViewVisibility(headView, View.GONE)
        }
    }

    private fun showPalaces(houses: java.util.ArrayList<AstroEntity.House>?) {
        if (houses != null && houses.size > 0) {
            palaceAdapter?.setHouses(houses)
        } else {
            val positionView = requireView().findViewById<TextView>(R.id.tv_palase_position)
            positionView.visibility = View.GONE
            VdsAgent.onSetViewVisibility(positionView, View.GONE)
            val headView = requireView().findViewById<LinearLayout>(R.id.ll_palace_head)
            headView.visibility = View.GONE
            VdsAgent.onSetViewVisibility(headView, View.GONE)
        }
    }

    /**
     * Unlike the planet and house sections, an empty or null aspect list hides the RecyclerView
     * itself along with its title.
     */
    private fun showAspects(aspects: java.util.ArrayList<AstroEntity.Aspect>?) {
        if (aspects != null && aspects.size > 0) {
            aspectAdapter?.setAspects(aspects, width)
        } else {
            val phaseView = requireView().findViewById<TextView>(R.id.tv_phase)
            phaseView.visibility = View.GONE
            VdsAgent.onSetViewVisibility(phaseView, View.GONE)
            val listView = requireView().findViewById<RecyclerView>(R.id.listPhase)
            listView.visibility = View.GONE
            VdsAgent.onSetViewVisibility(listView, View.GONE)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object ParamsFactory{
        /**
         * The keys written here must match the ones loadArguments reads: "type", "return_planet"
         * and "astroEntity".
         */
        fun create(type: String, returnPlanet: Int, astroEntity: AstroEntity): AstroParamsFragment {
            val fragment = AstroParamsFragment()
            val arg = Bundle()
            arg.putString("type", type)
            arg.putInt("return_planet",returnPlanet)
            arg.putSerializable("astroEntity",astroEntity)
            fragment.arguments = arg
            return fragment
        }
    }
}
