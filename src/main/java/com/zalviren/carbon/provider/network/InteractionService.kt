package com.zalviren.carbon.provider.network

import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** Chat messages, questions and polls of a live stream or a session. */
interface InteractionService {

    /** parentType: "live-streams" or "sessions"; type: "chat", "qa" or "polling". */
    @GET("{parentType}/{parentId}/{type}")
    fun getInteractions(
        @Path("parentType") parentType: String,
        @Path("parentId") parentId: Long,
        @Path("type") type: String
    ): Single<List<Interaction>>
}
