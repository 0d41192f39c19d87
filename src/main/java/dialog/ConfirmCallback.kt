package dialog

/** Told when the user confirms a ConfirmDialog. */
interface ConfirmCallback {
    fun onConfirm()
}
