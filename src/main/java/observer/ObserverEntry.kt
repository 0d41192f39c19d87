package observer

import androidx.lifecycle.Observer

/** An observer of one LiveData value, handed to onResult (the guide screen's close, the home tab's duration bar). */
abstract class ObserverEntry : Observer<Any?> {
    abstract fun onResult(data: Any?)

    override fun onChanged(value: Any?) = onResult(value)
}
