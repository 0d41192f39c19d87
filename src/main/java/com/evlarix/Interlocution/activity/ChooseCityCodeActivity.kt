/*
 * Shows a list of countries or cities with their dialing codes and returns the chosen code to the
 * caller. onCreate binds the three required views by hand, then loads CountryCityEntity rows
 * sorted by countryName on a background thread. Back on the UI thread it records, in letterIndex,
 * the first row for each index letter, which the letter bar then uses to jump through the list.
 * Tapping a row ends the activity through finishWithAreaCode.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.CountryCityEntity
import com.evlarix.Interlocution.entity.CountryCityEntity_Table
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.StatusBarUtils
import com.evlarix.Interlocution.view.MyCityLetterListView
import app.text.TextConverter2
import androidx.viewbinding.ViewBindings
import org.jetbrains.anko.async
import org.jetbrains.anko.uiThread
import app.binding.ChooseCityCodeBinding

class ChooseCityCodeActivity : BaseActivity() {

    lateinit var binding: ChooseCityCodeBinding
    /**
     * Maps each index letter to the position of its first row. It is written and read only on the
     * UI thread.
     */
    val letterIndex = HashMap<String, Int>()
    var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarDarkIconByRom(window, false)
        val view = layoutInflater.inflate(R.layout.activity_choose_city_code, null, false)
        // 依次查找必需的子 View，缺失时报出对应的资源名
        var missingId = R.id.ivBack
        val ivBack = ViewBindings.findChildViewById<View>(view, missingId) as ImageView?
        if (ivBack != null) {
            missingId = R.id.letter
            val letter = ViewBindings.findChildViewById<View>(view, missingId) as MyCityLetterListView?
            if (letter != null) {
                missingId = R.id.listCity
                val listCity = ViewBindings.findChildViewById<View>(view, missingId) as RecyclerView?
                if (listCity != null) {
                    val root = view as LinearLayout
                    binding = ChooseCityCodeBinding(root, ivBack, letter, listCity)
                    setContentView(root)
                    layoutManager = LinearLayoutManager(this)
                    layoutManager!!.orientation = LinearLayoutManager.VERTICAL
                    binding.listCity.layoutManager = layoutManager
                    async {
                        var datas: ArrayList<CountryCityEntity>? = null
                        // A failed query gives an empty list rather than an error, so the screen
                        // still opens with no rows.
                        datas = try {
                            val clazz = CountryCityEntity::class.java
                            ArrayList(SQLite.select().from(clazz).orderBy(CountryCityEntity_Table.countryName, true).queryList())
                        } catch (e: Exception) {
                            null
                        }

                        if (datas == null) {
                            datas = ArrayList()
                        }
                        val adapter = CityAdapter(datas)
                        uiThread {
                            // Only the first occurrence of a letter is kept. With indexes [A, A,
                            // B], this gives A→0 and B→2. Rows with a null index are skipped.
                            adapter.datas.forEachIndexed { i, e -> e.index?.let { if (!letterIndex.containsKey(it)) letterIndex[it] = i } }
                            binding.listCity.adapter = adapter
                        }
                    }
                    binding.letter.setOnTouchingLetterChangedListener { value ->
                        if (letterIndex.containsKey(value)) {
                            // Letters with no matching rows are ignored and the list does not
                            // move.
                            binding.listCity.scrollToPosition(letterIndex[value] ?: return@setOnTouchingLetterChangedListener)
                        }
                    }
                    binding.ivBack.setOnClickListener {
                        onBackPressed()
                    }
                    return
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    inner class CityAdapter(val datas: ArrayList<CountryCityEntity>) : RecyclerView.Adapter<CityViewHolder>() {

        override fun getItemCount(): Int {
            return this.datas.size
        }

        override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
            val entity = datas[position]
            // The title shows only on the first "A" row that has a non-"A" row above it. An "A"
            // row at position 0 never gets the title.
            if ("A" == entity.index && position - 1 >= 0 && "A" != datas[position - 1].index) {
                holder.titleView.visibility = View.VISIBLE
            } else {
                holder.titleView.visibility = View.GONE
            }

            val city = entity.cityName ?: ""
            // The cityName is converted with mode 0 when the app is in traditional Chinese and
            // with mode 1 otherwise. If the conversion returns null or throws, the original name
            // is shown.
            val displayCity = when {
                city.isEmpty() -> ""
                AppUtils.isTraditionalChinese() ->
                    try {
                        TextConverter2.convert(0, city) ?: city
                    } catch (e: Exception) {
                        city
                    }

                else ->
                    try {
                        TextConverter2.convert(1, city) ?: city
                    } catch (e: Exception) {
                        city
                    }
            }



            holder.cityView.text = displayCity
            holder.codeView.text = "+${entity.code}"
            holder.itemView.setOnClickListener {
                finishWithAreaCode(entity.code)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
            // The row is inflated without a parent, so the layout parameters of its root are not
            // applied from the RecyclerView.
            return CityViewHolder(View.inflate(this@ChooseCityCodeActivity, R.layout.item_country_city, null))
        }
    }

    inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder looks up its three TextViews once when it is created, and onBindViewHolder
         * reuses them.
         */
        val titleView: TextView = itemView.findViewById<View>(R.id.tvTitle) as TextView
        val cityView: TextView = itemView.findViewById<View>(R.id.tvCity) as TextView
        val codeView: TextView = itemView.findViewById<View>(R.id.tvCode) as TextView

    }

    /**
     * For an empty code, the activity finishes without calling setResult. The caller then sees the
     * default result with no areaCode extra.
     */
    fun finishWithAreaCode(area: String) {
        if (!TextUtils.isEmpty(area)) {
            val intent = Intent()
            intent.putExtra("areaCode", area)
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    companion object {
        const val INITIAL_INDEX = 0
    }


}
