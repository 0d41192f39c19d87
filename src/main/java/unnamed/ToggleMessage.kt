package unnamed

/**
 * Argument of the toggle call.
 */
data class ToggleMessage (
  val enable: Boolean? = null
)
