package repository

/**
 * The recommended diviners' source, one per app (RechargeSuccessActivity takes it before asking the
 * server for its list; written from that call).
 */
class RecommendRepository private constructor() {
    companion object {
        val instance: RecommendRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RecommendRepository() }
    }
}
