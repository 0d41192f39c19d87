package repository

/** The process-wide holder the home tab's filter request makes sure of (AppBarOffsetListener). */
class ChatFilterRepository private constructor() {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ChatFilterRepository() }
    }
}
