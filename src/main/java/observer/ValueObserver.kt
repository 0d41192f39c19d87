package observer

import androidx.lifecycle.Observer

/** An observer of one LiveData value of any type (the question feed's count badge observes a count). */
abstract class ValueObserver : Observer<Any?>
