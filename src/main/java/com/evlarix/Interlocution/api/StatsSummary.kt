/*
 * Groups three optional statistics sections: today, yesterday and a detail. DayStat holds one int
 * value, and DetailStat holds a count plus an optional list of tags.
 */
package com.evlarix.Interlocution.api

class StatsSummary : ApiBean {
    /**
     * All three sections are null until set, so readers must null-check each one before reading
     * its value, count or tags.
     */
    private var today: DayStat? = null
    private var yesterday: DayStat? = null
    private var detail: DetailStat? = null

    fun getToday(): DayStat? {
        return today
    }

    fun getYesterday(): DayStat? {
        return yesterday
    }

    fun getDetail(): DetailStat? {
        return detail
    }

    fun setToday(today: DayStat?) {
        this.today = today
    }

    fun setYesterday(yesterday: DayStat?) {
        this.yesterday = yesterday
    }

    fun setDetail(detail: DetailStat?) {
        this.detail = detail
    }

    class DayStat {
        private var value = 0
        fun getValue(): Int {
            return value
        }

        fun setValue(value: Int) {
            this.value = value
        }
    }

    class DetailStat {
        private var count = 0
        /**
         * Can be null on its own; count still defaults to 0 whether or not tags are present.
         */
        private var tags: ArrayList<String>? = null
        fun getTags(): ArrayList<String>? {
            return tags
        }

        fun getCount(): Int {
            return count
        }

        fun setTags(tags: ArrayList<String>?) {
            this.tags = tags
        }

        fun setCount(count: Int) {
            this.count = count
        }


    }
}
