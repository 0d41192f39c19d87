package com.evlarix.Interlocution.mvp.FansContributionList.model

import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The server's fans' contribution ranking of a host. */
interface FansContributionApi {
    @GET("ask/live/fans/contribution")
    fun getContribution(@Query("uid") uid: String): Observable<FansContributionData>
}
