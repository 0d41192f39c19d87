/*
 * Installs a CityAdapter over the given city list on the chooser's city list view.
 */
package com.evlarix.Interlocution.activity

class CityCodeAdapterSetter(
    private val activity: ChooseCityCodeActivity,
    private val cities: ArrayList<*>
) : Function1<ChooseCityCodeActivity, Unit> {
    /**
     * The invoke parameter is not used; the activity passed to the constructor receives the
     * adapter.
     */
    override fun invoke(it: ChooseCityCodeActivity) {
        // The cast is unchecked, so element types are only checked when the adapter reads each
        // item.
        @Suppress("UNCHECKED_CAST")
        activity.binding.listCity.adapter = activity.CityAdapter(cities as ArrayList<com.evlarix.Interlocution.entity.CountryCityEntity>)
    }
}
