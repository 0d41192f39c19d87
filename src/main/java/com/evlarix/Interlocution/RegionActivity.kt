/*
 * Lets the user drill down through a five-level region tree (region, province, city, district,
 * town) loaded from stored or bundled JSON, and returns the chosen path's name and coordinates to
 * the calling activity. RegionListAdapter shows one level at a time and reports each tap as an
 * index and a level. The activity keeps the chosen object for each level, builds a space-separated
 * display name, and asks the adapter for the next level's list. Choosing an entry with no
 * children, or any town, ends the activity with RESULT_OK. The back button uses per-level history
 * maps to redisplay the previous level, and tapping the container closes without a result.
 */
package com.evlarix.Interlocution

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.adapter.RegionListAdapter
import com.evlarix.Interlocution.api.parser.RegionParser
import com.evlarix.Interlocution.entity.Region
import com.evlarix.Interlocution.utils.AssetReader
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter
import com.evlarix.Interlocution.utils.PrefUtils
import org.json.JSONException

class RegionActivity : BaseActivity() {
    private var regionAdapter: RegionListAdapter? = null
    /**
     * The object chosen at each level. A deeper one is only read after the level above it has been
     * set, and the !! dereferences in the selection handler depend on that order.
     */
    private var currentRegion: Region? = null
    private var currentProvince: Region.Province? = null
    private var currentCity: Region.Province.City? = null
    private var currentDistrict: Region.Province.City.District? = null
    private var currentTown: Region.Province.City.District.Town? = null

    /**
     * Top-level list filled in loadRegionData; it stays empty if reading the bundled asset throws
     * JSONException.
     */
    private var regions: ArrayList<Region> = ArrayList()
    /**
     * Path shown in tvRegionName and returned as the "name" extra. Each level appends its
     * formatted name plus a trailing space, so picking X and then Y builds "X Y " from the
     * unformatted parts.
     */
    private var fullName: String = ""
    /**
     * Coordinates are kept as strings because they are returned as string extras. They stay empty
     * when a top-level region ends the selection.
     */
    private var longitude: String = ""
    private var latitude: String = ""
    /**
     * The "name" extra the screen was opened with. It is shown as the current choice and restored
     * when backing out to the top level.
     */
    private var initialName: String = ""
    /**
     * Level of the most recent tap: -1 before any tap, then 0 for a region up to 4 for a town. The
     * back button reads it to decide which list to redisplay.
     */
    private var level: Int = -1

    /**
     * Parts of initialName split on spaces, handed to the adapter as the preselected names. It
     * stays empty when initialName has no space: "A B" gives [A, B], but "A" gives [].
     */
    private var names: ArrayList<String> = ArrayList()

    // Selections per level, so the back button can restore the previous level
    private var nameHistory: HashMap<Int, String> = HashMap()
    /**
     * Each map only uses the key equal to its own level (regions 0, provinces 1, cities 2,
     * districts 3), and every new tap at that level overwrites it. Towns have no history because
     * choosing one always finishes.
     */
    private var regionHistory: HashMap<Int, Region?> = HashMap()
    private var provinceHistory: HashMap<Int, Region.Province?> = HashMap()
    private var cityHistory: HashMap<Int, Region.Province.City?> = HashMap()
    private var districtHistory: HashMap<Int, Region.Province.City.District?> = HashMap()

    /**
     * initViews must run first because it creates regionAdapter and fills names. loadRegionData
     * and setupListeners reach the adapter through safe calls, which would silently do nothing if
     * it were still null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ImmersionBar keeps the content below the system windows, tints the status bar black_50
        // and leaves keyboard adjustment off.
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.black_50)
            .keyboardEnable(false)
            .init()
        setContentView(R.layout.activity_region)
        initViews()
        loadRegionData()
        setupListeners()
    }

    /**
     * Reads the title and preselected name from the launching intent and attaches an empty
     * RegionListAdapter to the list; the data arrives later in loadRegionData.
     */
    private fun initViews() {
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tvTitle).text = title
        initialName = intent.getStringExtra("name") ?: ""
        if (!TextUtils.isEmpty(initialName)) {
            val selectedView = findViewById<TextView>(R.id.tvSelectedRegion)
            selectedView.visibility = View.VISIBLE
            // Each visibility change is also reported to the GrowingIO VdsAgent.
            VdsAgent.onSetViewVisibility(selectedView, View.VISIBLE)
            val nameView = findViewById<TextView>(R.id.tvRegionName)
            nameView.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(nameView, View.VISIBLE)
            findViewById<TextView>(R.id.tvRegionName).text =
                TextFormatter.format(initialName)
        }

        if (!TextUtils.isEmpty(initialName) && initialName.contains(" ")) {
            names = ArrayList(initialName.split(" "))
        }

        val mLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.listRegion).layoutManager = mLayoutManager
        regionAdapter = RegionListAdapter()
        findViewById<RecyclerView>(R.id.listRegion).adapter = regionAdapter
    }

    /**
     * Prefers region JSON cached in PrefUtils and falls back to the bundled region.json asset only
     * when that cache is empty. In both paths the selected names are handed over before the
     * regions.
     */
    private fun loadRegionData() {
        val regionsStr = PrefUtils.getRegionJson()
        if (!TextUtils.isEmpty(regionsStr)) {
            regions = RegionParser.parse(regionsStr)
            regionAdapter?.setSelectedNames(names)
            regionAdapter?.setRegions(regions)
        } else {
            PrefUtils.setRegionJson("")
            try {
                val regionJson = AssetReader.readAsset(applicationContext, "region.json")
                regions = RegionParser.parse(regionJson)
                regionAdapter?.setSelectedNames(names)
                regionAdapter?.setRegions(regions)
            } catch (ignored: JSONException) {
            }
        }
    }

    private fun setupListeners() {
        // Each tap arrives as the index within the list currently shown and the level of that
        // list. The case for a level reads the parent stored by the case above it, so taps must
        // come in order 0 to 4 as the adapter shows each deeper list.
        regionAdapter?.setOnItemSelectedListener(object : RegionListAdapter.OnItemSelectedListener {
            override fun onItemSelected(index: Int, level: Int) {
                // The level is stored before branching, so the back button sees this tap's level
                // even when the branch below finishes.
                setLevelValue(index, level)
                when (level) {
                    0 -> {
                        val selectedView = findViewById<TextView>(R.id.tvSelectedRegion)
                        selectedView.visibility = View.VISIBLE
                        VdsAgent.onSetViewVisibility(selectedView, View.VISIBLE)
                        val nameView = findViewById<TextView>(R.id.tvRegionName)
                        nameView.visibility = View.VISIBLE
                        VdsAgent.onSetViewVisibility(nameView, View.VISIBLE)
                        currentRegion = regions[index]
                        // A tap at the top level starts a new path, so fullName is replaced rather
                        // than appended to.
                        fullName = StringBuilder()
                            .append(TextFormatter.format(currentRegion!!.getName()))
                            .append(" ")
                            .toString()
                        regionHistory[0] = currentRegion
                        nameHistory[0] = fullName
                        findViewById<TextView>(R.id.tvRegionName).text = fullName

                        // The back arrow is shown only when there is a deeper list to back out of.
                        if (currentRegion?.getProvinces() != null) {
                            findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
                            currentRegion?.getProvinces()?.let { regionAdapter?.showProvinces(it) }
                        } else {
                            // A top-level region carries no coordinates of its own.
                            longitude = ""
                            latitude = ""
                            finishWithResult()
                        }
                    }

                    1 -> {
                        // The index counts within the province list shown after the level 0 tap,
                        // so it is resolved against currentRegion.
                        currentProvince = currentRegion!!.getProvinces()?.get(index)
                        fullName = StringBuilder()
                            .append(fullName)
                            .append(
                                currentProvince?.let { TextFormatter.format(it.getName() + " ") }
                            )
                            .toString()
                        provinceHistory[1] = currentProvince
                        nameHistory[1] = fullName
                        findViewById<TextView>(R.id.tvRegionName).text = fullName

                        if (currentProvince?.getCities() != null) {
                            currentProvince?.getCities()?.let { regionAdapter?.showCities(it) }
                        } else {
                            // This province has no cities, so the path ends here and its own
                            // coordinates are returned, converted with toString.
                            longitude = currentProvince?.getLng().toString()
                            latitude = currentProvince?.getLat().toString()
                            finishWithResult()
                        }
                    }

                    2 -> {
                        currentCity = currentProvince!!.getCities()?.get(index)
                        fullName = StringBuilder()
                            .append(fullName)
                            .append(
                                currentCity?.let { TextFormatter.format(it.getName() + " ") }
                            )
                            .toString()
                        cityHistory[2] = currentCity
                        nameHistory[2] = fullName
                        findViewById<TextView>(R.id.tvRegionName).text = fullName

                        if (currentCity?.getDistricts() != null) {
                            currentCity?.getDistricts()?.let { regionAdapter?.showDistricts(it) }
                        } else {
                            // This city has no districts, so the selection ends with the city's
                            // own coordinates.
                            longitude = currentCity?.getLng().toString()
                            latitude = currentCity?.getLat().toString()
                            finishWithResult()
                        }
                    }

                    3 -> {
                        currentDistrict = currentCity!!.getDistricts()?.get(index)
                        fullName = StringBuilder()
                            .append(fullName)
                            .append(
                                currentDistrict?.let { TextFormatter.format(it.getName() + " ") }
                            )
                            .toString()
                        districtHistory[3] = currentDistrict
                        nameHistory[3] = fullName
                        findViewById<TextView>(R.id.tvRegionName).text = fullName

                        if (currentDistrict?.getTowns() != null) {
                            currentDistrict?.getTowns()?.let { regionAdapter?.showTowns(it) }
                        } else {
                            // This district has no towns, so the selection ends with the
                            // district's own coordinates.
                            longitude = currentDistrict?.getLng().toString()
                            latitude = currentDistrict?.getLat().toString()
                            finishWithResult()
                        }
                    }

                    4 -> {
                        // Towns are the deepest level. Choosing one always finishes, with no
                        // history entry and no further list.
                        currentTown = currentDistrict!!.getTowns()?.get(index)
                        fullName = StringBuilder()
                            .append(fullName)
                            .append(
                                currentTown?.let { TextFormatter.format(it.getName() + " ") }
                            )
                            .toString()
                        findViewById<TextView>(R.id.tvRegionName).text = fullName

                        longitude = currentTown?.getLng().toString()
                        latitude = currentTown?.getLat().toString()
                        finishWithResult()
                    }
                }
            }
        })

        // Steps back one level. The level value names the list that was last tapped, so its case
        // restores the parent's object, label and list and lowers the level by one. For example,
        // after a region tap and a province tap (level 1), back redisplays the provinces of
        // regionHistory[0] with nameHistory[0], and the level becomes 0.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                when (level) {
                    0 -> {
                        // Backing out of the province list returns to the starting state. Nothing
                        // is selected, so the back arrow hides and the labels revert to what
                        // initialName alone would show.
                        level = -1
                        findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
                        val selectedView = findViewById<TextView>(R.id.tvSelectedRegion)
                        val selectedVisibility = if (initialName.isEmpty()) View.GONE else View.VISIBLE
                        selectedView.visibility = selectedVisibility
                        VdsAgent.onSetViewVisibility(selectedView, selectedVisibility)
                        val nameView = findViewById<TextView>(R.id.tvRegionName)
                        val nameVisibility = if (initialName.isEmpty()) View.GONE else View.VISIBLE
                        nameView.visibility = nameVisibility
                        VdsAgent.onSetViewVisibility(nameView, nameVisibility)
                        findViewById<TextView>(R.id.tvRegionName).text =
                            if (initialName.isEmpty()) "" else TextFormatter.format(initialName)

                        // Rebuilds the top-level list with the original preselected names.
                        regionAdapter?.setSelectedNames(names)
                        regionAdapter?.setRegions(regions)
                    }

                    1 -> {
                        level = 0
                        currentRegion = regionHistory[0]
                        findViewById<TextView>(R.id.tvRegionName).text =
                            nameHistory[0]?.let { TextFormatter.format(it) }

                        if (currentRegion?.getProvinces() != null) {
                            findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
                            currentRegion?.getProvinces()?.let { regionAdapter?.showProvinces(it) }
                        }
                    }

                    2 -> {
                        level = 1
                        currentProvince = provinceHistory[1]
                        findViewById<TextView>(R.id.tvRegionName).text =
                            nameHistory[1]?.let { TextFormatter.format(it) }

                        if (currentProvince?.getCities() != null) {
                            currentProvince?.getCities()?.let { regionAdapter?.showCities(it) }
                        }
                    }

                    3 -> {
                        level = 2
                        currentCity = cityHistory[2]
                        findViewById<TextView>(R.id.tvRegionName).text =
                            nameHistory[2]?.let { TextFormatter.format(it) }

                        if (currentCity?.getDistricts() != null) {
                            currentCity?.getDistricts()?.let { regionAdapter?.showDistricts(it) }
                        }
                    }

                    4 -> {
                        level = 3
                        currentDistrict = districtHistory[3]
                        findViewById<TextView>(R.id.tvRegionName).text =
                            nameHistory[3]?.let { TextFormatter.format(it) }

                        if (currentDistrict?.getTowns() != null) {
                            currentDistrict?.getTowns()?.let { regionAdapter?.showTowns(it) }
                        }
                    }
                }
                // Resyncs fullName with the restored label, so the next tap appends to the
                // parent's path. After backing out to the top, the label holds the initial name or
                // is empty, and the next region tap replaces it anyway.
                fullName = findViewById<TextView>(R.id.tvRegionName).text.toString()
            }
        })

        // Tapping the outer container closes without calling setResult, so the caller receives
        // RESULT_CANCELED and no extras.
        findViewById<FrameLayout>(R.id.container)?.run {
            setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(v: View) {
                    VdsAgent.onClick(this, v)
                    this@RegionActivity.finish()
                }

            })
        }
    }

    /**
     * The index is accepted but not used; only the level is stored.
     */
    private fun setLevelValue(index: Int, level: Int) {
        this.level = level
    }

    /**
     * Returns the accumulated path under "name" and the coordinates as strings under "lng" and
     * "lat", then closes. fullName still carries its trailing space.
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("name", fullName)
        intent.putExtra("lng", longitude)
        intent.putExtra("lat", latitude)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
