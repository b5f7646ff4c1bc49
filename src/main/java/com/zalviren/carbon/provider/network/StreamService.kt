/*
 * Retrofit calls for one stream item: fetch its stream info, or post a watcher and get back the
 * viewer count and whether that count is enabled.
 */
package com.zalviren.carbon.provider.network

import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface StreamService {

    @GET("stream-items/{id}/info")
    fun getStreamInfo(@Path("id") id: Long): Single<StreamInfo>

    @POST("stream-items/{id}/watchers")
    fun sendStreamWatcher(@Path("id") id: Long, @Body body: StreamWatcher): Single<StreamWatcherResponse>
}
