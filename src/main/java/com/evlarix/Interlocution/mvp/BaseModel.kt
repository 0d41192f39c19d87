/*
 * Base for models that unregister themselves from a lifecycle once it reaches ON_DESTROY, so the
 * destroyed owner stops notifying them.
 */
package com.evlarix.Interlocution.mvp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import contract.IModel

open class BaseModel : IModel, LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }
}
