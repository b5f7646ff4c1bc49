/*
 * Retrofit calls on the posts of one component within an event: one creates a post from a PostBody
 * and returns it, the other lists the posts. Both use the same path and differ only by HTTP
 * method.
 */
package com.zalviren.carbon.provider.network

import com.zalviren.carbon.model.entity.Post
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface WallService {

    @POST("events/{eventId}/components/{componentId}/posts")
    fun createPost(
        @Path("eventId") eventId: Long,
        @Path("componentId") componentId: Long,
        @Body body: PostBody
    ): Single<Post>

    @GET("events/{eventId}/components/{componentId}/posts")
    fun getPosts(@Path("eventId") eventId: Long, @Path("componentId") componentId: Long): Single<List<Post>>
}
