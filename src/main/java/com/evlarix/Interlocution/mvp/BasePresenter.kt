package com.evlarix.Interlocution.mvp

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

import contract.IModel
import contract.IView

open class BasePresenter<M : IModel, V : IView>() :
    LifecycleObserver {

    private val TAG: String

    protected var rootView: V? = null
        private set
    protected var model: M? = null
        private set

    /**
     * Fills model and rootView. The no-arg form leaves both null, which is why callers use safe
     * calls.
     */
    constructor(model: M, rootView: V) : this() {
        this.model = model
        this.rootView = rootView
    }

    /**
     * Uses the runtime class, so each subclass gets its own simple name.
     */
    init {
        TAG = this.javaClass.simpleName
    }

    /** Follows the owner's lifecycle, and has the model follow it too (the model leaves it on destroy). */
    fun attach(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
        (model as? LifecycleObserver)?.let { owner.lifecycle.addObserver(it) }
    }
}
