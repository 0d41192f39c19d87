package com.telvito.livelist.model

/** Where the list's rows come from: tells before loading, then the rows or why they failed. */
interface LiveDataSource<T> {
    fun load(actionPre: () -> Unit, actionSuccess: (List<T>) -> Unit, actionFail: (String) -> Unit)
}
