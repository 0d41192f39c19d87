package unnamed

/**
 * Reply of the isEnabled call.
 */
data class IsEnabledMessage (
  val enabled: Boolean? = null
)
