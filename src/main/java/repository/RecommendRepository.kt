package repository

/**
 * The recommended diviners' source, one per app (RechargeSuccessActivity takes it before asking the
 * server for its list).
 */
class RecommendRepository private constructor() {
    companion object {
        val instance: RecommendRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RecommendRepository() }
    }
}
