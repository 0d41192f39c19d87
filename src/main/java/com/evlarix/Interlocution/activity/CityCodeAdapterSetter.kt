package com.evlarix.Interlocution.activity

class CityCodeAdapterSetter(
    private val activity: ChooseCityCodeActivity,
    private val cities: ArrayList<*>
) : Function1<ChooseCityCodeActivity, Unit> {
    /**
     * Ignores its argument and installs a CityAdapter over cities into the captured activity's
     * list.
     */
    override fun invoke(it: ChooseCityCodeActivity) {
        activity.binding.cityList.adapter = com.evlarix.Interlocution.activity.CityAdapter(cities)
    }
}
