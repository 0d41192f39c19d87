/*
 * Edits the display settings for one chart type, passed as the "type" extra, and returns them to
 * the caller as JSON. onCreate sets up four RecyclerViews. loadSettings then picks a JSON source
 * from preferences or a bundled asset, depending on the user's mode key, parses it, and copies
 * each list into an index-keyed ArrayMap that backs one adapter. Adapter callbacks and the option
 * picker change entries in those maps, and fields of the shared settingEntity, in place, then feed
 * the map back to the adapter. saveSettings rebuilds the lists from the maps in key order, puts
 * them back into settingEntity, serializes it with Gson and finishes with RESULT_OK; the back icon
 * and the back key both end there.
 */
package com.evlarix.Interlocution.astro.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.BaseActivity
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.astro.adapter.AstroSettingAdapter
import com.evlarix.Interlocution.astro.data.parser.AstroSettingParser
import com.evlarix.Interlocution.astro.entity.AstroSettingEntity
import com.evlarix.Interlocution.astro.entity.AstroSettingEntity.AspectSettings
import com.evlarix.Interlocution.astro.entity.AstroSettingEntity.PlanetSettings
import com.evlarix.Interlocution.astro.entity.AstroType
import com.evlarix.Interlocution.astro.view.pickerView.OptionPickerDialog
import com.evlarix.Interlocution.utils.AssetReader
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter
import com.evlarix.Interlocution.utils.ParseUtils
import com.evlarix.Interlocution.utils.PrefUtils

/** 星盘详细设置页面
 */
class AstroDetailSettingActivity : BaseActivity() {

    /**
     * Chart type from the "type" intent extra, 0 when absent; it selects the title entry and is
     * the suffix of the preference key.
     */
    private var astroType = 0

    /**
     * Each flag records whether its section body is currently shown: a header click hides the body
     * when the flag is true, shows it when false, then flips the flag. Main and aspect sections
     * start true, asteroid and point start false.
     */
    private var mainExpanded = true
    private var asteroidExpanded = false
    private var pointExpanded = false
    private var phaseExpanded = true

    /**
     * Created by the init*List methods inside initData, so nothing may touch them before initData
     * runs; bindClickListeners depends on that order in onCreate.
     */
    private lateinit var mainAdapter: AstroSettingAdapter
    private lateinit var asteroidAdapter: AstroSettingAdapter
    private lateinit var pointAdapter: AstroSettingAdapter
    private lateinit var phaseAdapter: AstroSettingAdapter

    /**
     * Parsed from settingJson in loadSettings. The picker writes ecliptic and house choices
     * straight into it, and saveSettings replaces its four lists before serializing it.
     */
    private var settingEntity: AstroSettingEntity? = null
    private var settingJson = ""

    // 当前用户ID
    private var userId: Int = MyApplication.getInstance().account.userId

    /**
     * Each key is the item's position in the parsed list, 0 to n-1 with no gaps, because
     * saveSettings reads keys 0 until size with !!. The values are the same objects that the
     * callbacks and the picker change.
     */
    private var mainPlanetSettings = ArrayMap<Int, PlanetSettings>()
    private var otherPlanetSettings = ArrayMap<Int, PlanetSettings>()
    private var imaginaryPointSettings = ArrayMap<Int, PlanetSettings>()
    private var aspectSettings = ArrayMap<Int, AspectSettings>()

    /**
     * Label arrays loaded from resources in loadSettings. A stored ecliptic or house system value
     * is a position in the matching array, and admissibilityNames entries are parsed to Float when
     * one is picked.
     */
    private var hdSystemNames: Array<String> = arrayOf()
    private var gwSystemNames: Array<String> = arrayOf()
    private var admissibilityNames: Array<String> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_1d1f4a)
                .keyboardEnable(false)
                .init()
        setContentView(R.layout.activity_astro_detail_setting)
        // Order matters: initData creates the adapters, loadSettings fills them, and
        // bindClickListeners registers listeners on those adapters.
        initData()
        loadSettings()
        bindClickListeners()
    }

    private fun initData() {
        val intent = intent
        astroType = intent.getIntExtra("type", 0)
        initMainList()
        initAsteroidList()
        initPointList()
        initPhaseList()
    }

    /**
     * Scans the type list from the bundled asset for an entry whose type converts to the given
     * int, then titles the page with its formatted name plus a modern or classic suffix. No title
     * is set if the asset is empty, parsing returns null or no entry matches.
     */
    private fun setTitleForType(type: Int) {
        val jsonStr = AssetReader.readAsset(this, "astro_type_settings.json")
        if (!TextUtils.isEmpty(jsonStr)) {
            val types = ParseUtils.parseAstroTypes(jsonStr)
            if (types != null) {
                for (i in types.indices) {
                    if (type == types[i].type.toInt()) {
                        val key = "${userId}_isShowModern"
                        var titleText: String
                        // Only the presence of the mode key is tested, not its stored value;
                        // loadSettings uses the same test, so the title and the loaded settings
                        // agree.
                        if (PrefUtils.hasKey(key)) {
                            titleText = TextFormatter.format(types[i].name) + " · "
                            titleText += resources.getString(R.string.modern_mode_setting)
                        } else {
                            titleText = TextFormatter.format(types[i].name) + " · "
                            titleText += resources.getString(R.string.classic_mode_settings)
                        }
                        findViewById<TextView>(R.id.tvTitle).text = titleText
                        break
                    }
                }
            }
        }
    }

    /**
     * The four init methods differ only in view id and adapter field; each gives its list a
     * vertical LinearLayoutManager and a new adapter.
     */
    private fun initMainList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.listMain).layoutManager = layoutManager
        mainAdapter = AstroSettingAdapter(this)
        findViewById<RecyclerView>(R.id.listMain).adapter = mainAdapter
    }

    private fun initAsteroidList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.listAsteroid).layoutManager = layoutManager
        asteroidAdapter = AstroSettingAdapter(this)
        findViewById<RecyclerView>(R.id.listAsteroid).adapter = asteroidAdapter
    }

    private fun initPointList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.listPoint).layoutManager = layoutManager
        pointAdapter = AstroSettingAdapter(this)
        findViewById<RecyclerView>(R.id.listPoint).adapter = pointAdapter
    }

    private fun initPhaseList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.listPhase).layoutManager = layoutManager
        phaseAdapter = AstroSettingAdapter(this)
        findViewById<RecyclerView>(R.id.listPhase).adapter = phaseAdapter
    }

    private fun loadSettings() {
        setTitleForType(astroType)

        hdSystemNames = resources.getStringArray(R.array.hdSystem)
        gwSystemNames = resources.getStringArray(R.array.gwSystem)
        admissibilityNames = resources.getStringArray(R.array.admissibility)

        // 使用动态键获取设置数据
        settingJson = if (PrefUtils.hasKey("${userId}_isShowModern")) {
            // A stored JSON string wins, and an empty one falls back to the bundled default.
            // Example: userId 7 and astroType 3 in modern mode read key 7_astro_xd_3 and, if that
            // is empty, astro_modern_settings.json. Classic mode uses the _gd_ key and
            // astro_ancient_settings.json.
            if (TextUtils.isEmpty(PrefUtils.getValue("${userId}_astro_xd_$astroType"))) {
                AssetReader.readAsset(this, "astro_modern_settings.json")
            } else {
                PrefUtils.getValue("${userId}_astro_xd_$astroType")
            }
        } else {
            if (TextUtils.isEmpty(PrefUtils.getValue("${userId}_astro_gd_$astroType"))) {
                AssetReader.readAsset(this, "astro_ancient_settings.json")
            } else {
                PrefUtils.getValue("${userId}_astro_gd_$astroType")
            }
        }

        settingEntity = AstroSettingParser.parse(settingJson)
        settingEntity?.let {
            // ecliptic_system and house_system are used as array positions, so they have to lie
            // within the bounds of the hdSystem and gwSystem arrays.
            findViewById<TextView>(R.id.tvHdName).text = hdSystemNames[it.ecliptic_system]
            findViewById<TextView>(R.id.tvGwName).text = gwSystemNames[it.house_system]
        }
        populateSettings(settingEntity!!)
    }

    /**
     * Copies each list into its map, keyed by list position, and hands the map to the matching
     * adapter. A null list leaves its map empty, but the adapter still receives it. put overwrites
     * any existing entry at the same key.
     */
    private fun populateSettings(settings: AstroSettingEntity) {
        settings.main_planet_setting?.let {
            for (i in it.indices) {
                mainPlanetSettings.put(i, it[i])
            }
        }
        mainAdapter?.setData(mainPlanetSettings)

        settings.other_planet_setting?.let {
            for (i in it.indices) {
                otherPlanetSettings.put(i, it[i])
            }
        }
        asteroidAdapter?.setData(otherPlanetSettings)

        settings.imaginary_point_setting?.let {
            for (i in it.indices) {
                imaginaryPointSettings.put(i, it[i])
            }
        }
        pointAdapter?.setData(imaginaryPointSettings)

        settings.aspect_setting?.let {
            for (i in it.indices) {
                aspectSettings.put(i, it[i])
            }
        }
        // Aspects go through setAspectData instead of setData because their values are
        // AspectSettings.
        phaseAdapter?.setAspectData(aspectSettings)
    }

    private fun bindClickListeners() {
        // The back icon saves instead of simply closing, so leaving through it returns the edits
        // to the caller.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { saveSettings() }

        // All four header listeners follow one pattern: when expanded, hide the body and show the
        // down arrow; otherwise show the body and the up arrow; then flip the flag.
        findViewById<RelativeLayout>(R.id.mainSettingLayout).setOnClickListener {
            findViewById<LinearLayout>(R.id.llMain)
                    .visibility = if (mainExpanded) View.GONE else View.VISIBLE
            if (mainExpanded) {
                findViewById<ImageView>(R.id.ivMainArrow)
                        .setImageResource(R.drawable.icon_astro_down)
            } else {
                findViewById<ImageView>(R.id.ivMainArrow).setImageResource(R.drawable.icon_astro_up)
            }
            mainExpanded = !mainExpanded
        }

        findViewById<RelativeLayout>(R.id.asteroidSettingLayout).setOnClickListener {
            findViewById<LinearLayout>(R.id.llAsteroid)
                    .visibility = if (asteroidExpanded) View.GONE else View.VISIBLE
            if (asteroidExpanded) {
                findViewById<ImageView>(R.id.ivAsteroidArrow)
                        .setImageResource(R.drawable.icon_astro_down)
            } else {
                findViewById<ImageView>(R.id.ivAsteroidArrow)
                        .setImageResource(R.drawable.icon_astro_up)
            }
            asteroidExpanded = !asteroidExpanded
        }

        findViewById<RelativeLayout>(R.id.pointSettingLayout).setOnClickListener {
            findViewById<LinearLayout>(R.id.llPoint)
                    .visibility = if (pointExpanded) View.GONE else View.VISIBLE
            if (pointExpanded) {
                findViewById<ImageView>(R.id.ivPointArrow)
                        .setImageResource(R.drawable.icon_astro_down)
            } else {
                findViewById<ImageView>(R.id.ivPointArrow)
                        .setImageResource(R.drawable.icon_astro_up)
            }
            pointExpanded = !pointExpanded
        }

        findViewById<RelativeLayout>(R.id.phaseSettingLayout).setOnClickListener {
            findViewById<LinearLayout>(R.id.llPhase)
                    .visibility = if (phaseExpanded) View.GONE else View.VISIBLE
            if (phaseExpanded) {
                findViewById<ImageView>(R.id.ivPhaseArrow)
                        .setImageResource(R.drawable.icon_astro_down)
            } else {
                findViewById<ImageView>(R.id.ivPhaseArrow)
                        .setImageResource(R.drawable.icon_astro_up)
            }
            phaseExpanded = !phaseExpanded
        }

        findViewById<TextView>(R.id.tvHdName).setOnClickListener {
            val tvHdName = findViewById<TextView>(R.id.tvHdName)
            // Picker type 0 targets the ecliptic system and type 1 the house system. The index is
            // -1 because these pickers do not address a list entry.
            showPickerDialog(hdSystemNames, 0, -1, tvHdName.text.toString())
        }
        findViewById<TextView>(R.id.tvGwName).setOnClickListener {
            val tvGwName = findViewById<TextView>(R.id.tvGwName)
            showPickerDialog(gwSystemNames, 1, -1, tvGwName.text.toString())
        }
        mainAdapter.setOnSettingChangeListener(object :
                AstroSettingAdapter.OnSettingChangeListener {
            // isChecked is inverted into show: 0 gives show 1, and any other value gives 0. The
            // item is changed in place, so the put only writes the same object back under its key.
            override fun onShowChanged(index: Int, isChecked: Int) {
                val item = mainPlanetSettings.get(index)
                if (item != null) {
                    item.show = if (isChecked == 0) 1 else 0
                    mainPlanetSettings.put(index, item)
                    // Posting defers the rebuild to the list's message queue instead of running it
                    // from inside the adapter's own callback.
                    findViewById<RecyclerView>(R.id.listMain).post { mainAdapter.setData(mainPlanetSettings) }
                }
            }

            // Only type 1 opens the admissibility picker; picker type 2 sends the chosen value to
            // the main planet map at this index.
            override fun onAngleSelected(index: Int, type: Int, angle: String) {
                if (type == 1) {
                    showPickerDialog(admissibilityNames, 2, index, angle)
                }
            }
        })
        // Same handlers as the main list, bound to the asteroid map and picker type 3.
        asteroidAdapter.setOnSettingChangeListener(object :
                AstroSettingAdapter.OnSettingChangeListener {
            override fun onShowChanged(index: Int, isChecked: Int) {
                val item = otherPlanetSettings.get(index)
                if (item != null) {
                    item.show = if (isChecked == 0) 1 else 0
                    otherPlanetSettings.put(index, item)
                    findViewById<RecyclerView>(R.id.listAsteroid).post { asteroidAdapter.setData(otherPlanetSettings) }
                }
            }

            override fun onAngleSelected(index: Int, type: Int, angle: String) {
                if (type == 1) {
                    showPickerDialog(admissibilityNames, 3, index, angle)
                }
            }
        })
        // Point list handlers work on imaginaryPointSettings and use picker type 4.
        pointAdapter.setOnSettingChangeListener(object :
                AstroSettingAdapter.OnSettingChangeListener {
            override fun onShowChanged(index: Int, isChecked: Int) {
                val item = imaginaryPointSettings.get(index)
                if (item != null) {
                    item.show = if (isChecked == 0) 1 else 0
                    imaginaryPointSettings.put(index, item)
                    findViewById<RecyclerView>(R.id.listPoint).post { pointAdapter.setData(imaginaryPointSettings) }
                }
            }

            override fun onAngleSelected(index: Int, type: Int, angle: String) {
                if (type == 1) {
                    showPickerDialog(admissibilityNames, 4, index, angle)
                }
            }
        })
        // Aspect handlers use picker type 5 and refresh through setAspectData.
        phaseAdapter.setOnSettingChangeListener(object :
                AstroSettingAdapter.OnSettingChangeListener {
            override fun onShowChanged(index: Int, isChecked: Int) {
                val item = aspectSettings.get(index)
                if (item != null) {
                    item.show = if (isChecked == 0) 1 else 0
                    aspectSettings.put(index, item)
                    findViewById<RecyclerView>(R.id.listPhase).post { phaseAdapter.setAspectData(aspectSettings) }
                }
            }

            override fun onAngleSelected(index: Int, type: Int, angle: String) {
                if (type == 1) {
                    showPickerDialog(admissibilityNames, 5, index, angle)
                }
            }
        })
    }

    /**
     * Rebuilds each list by reading keys 0 until size, which restores the original order because
     * populateSettings keyed entries by position. Example: a map with keys 0, 1 and 2 yields a
     * three-item list in that order. The lists replace those in settingEntity, which is serialized
     * with Gson and returned under the json extra with RESULT_OK before finish. Nothing is written
     * to preferences here.
     */
    private fun saveSettings() {
        val mainItems: ArrayList<PlanetSettings> = ArrayList()
        val otherItems: ArrayList<PlanetSettings> = ArrayList()
        val pointItems: ArrayList<PlanetSettings> = ArrayList()
        val aspectItems: ArrayList<AspectSettings> = ArrayList()
        for (i in 0 until mainPlanetSettings.size) {
            mainItems.add(mainPlanetSettings[i]!!)
        }
        settingEntity?.main_planet_setting = mainItems
        for (i in 0 until otherPlanetSettings.size) {
            otherItems.add(otherPlanetSettings[i]!!)
        }
        settingEntity?.other_planet_setting = otherItems
        for (i in 0 until imaginaryPointSettings.size) {
            pointItems.add(imaginaryPointSettings[i]!!)
        }
        settingEntity?.imaginary_point_setting = pointItems
        for (i in 0 until aspectSettings.size) {
            aspectItems.add(aspectSettings[i]!!)
        }
        settingEntity?.aspect_setting = aspectItems
        val json = Gson().toJson(settingEntity)
        val intent = Intent()
        intent.putExtra("json", json)
        setResult(Activity.RESULT_OK, intent)
        finish()

    }

    /**
     * Shows the option dialog and routes the picked option by type. Types 0 and 1 store the picked
     * position as the ecliptic or house system and update the label. Types 2 to 5 parse the option
     * text to Float, set it as the angle of the entry at index in the matching map, then refresh
     * that adapter.
     */
    private fun showPickerDialog(options: Array<String>, type: Int, index: Int, currentText: String) {
        val pickerDialog = OptionPickerDialog(this)
        pickerDialog.show()
        pickerDialog.setOnOptionSelectedListener(object : OptionPickerDialog.OnOptionSelectedListener {
            override fun onOptionSelected(v: View?, position: Int, option: String?): Boolean {
                when (type) {
                    0 -> {
                        findViewById<TextView>(R.id.tvHdName).text = option
                        // The position is stored, not the label: picking the third entry stores 2,
                        // and loadSettings later maps 2 back to the same label.
                        settingEntity!!.ecliptic_system = position
                    }

                    1 -> {
                        findViewById<TextView>(R.id.tvGwName).text = option
                        settingEntity!!.house_system = position
                    }

                    2 -> {
                        val settingItem = mainPlanetSettings.get(index)!!
                        // The option text must parse as a number, or toFloat throws; text 5
                        // becomes 5.0f.
                        settingItem.angle = option!!.toFloat()
                        mainPlanetSettings.put(index, settingItem)
                        mainAdapter.setData(mainPlanetSettings)
                    }

                    3 -> {
                        val settingItem = otherPlanetSettings.get(index)!!
                        settingItem.angle = option!!.toFloat()
                        otherPlanetSettings.put(index, settingItem)
                        asteroidAdapter.setData(otherPlanetSettings)
                    }

                    4 -> {
                        val settingItem = imaginaryPointSettings.get(index)!!
                        settingItem.angle = option!!.toFloat()
                        imaginaryPointSettings.put(index, settingItem)
                        pointAdapter.setData(imaginaryPointSettings)
                    }

                    5 -> {
                        val settingItem = aspectSettings.get(index)!!
                        settingItem.angle = option!!.toFloat()
                        aspectSettings.put(index, settingItem)
                        phaseAdapter.setAspectData(aspectSettings)
                    }
                }
                return false
            }
        })
        pickerDialog.setOptions(options)
        pickerDialog.setCurrentValue(currentText)
    }

    /**
     * The back key also goes through saveSettings, so leaving by either back path returns the
     * edited JSON. The event is still passed to the superclass afterwards.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings()
        }
        return super.onKeyDown(keyCode, event)
    }
}
