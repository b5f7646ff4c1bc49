/*
 * Builds one Retrofit instance on the backend base URL and exposes a typed service for each API
 * area. The lazy instance is created once, on first access, in a thread-safe way.
 */
package com.zalviren.carbon.provider.network

import com.socio.frame.provider.helper.ResourceHelper
import com.zalviren.carbon.R
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class CarbonNetworkManager(val baseUrl: String) {

    /** Without a read timeout: a caption event stream stays silent between lines. */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder().readTimeout(0, TimeUnit.SECONDS).build()

    /**
     * Retrofit gets a copy of the shared client with a 10 second read timeout, so ordinary calls
     * fail on a stalled server while okHttpClient itself keeps none. The copy shares the
     * original's connection pool.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient.newBuilder().readTimeout(10, TimeUnit.SECONDS).build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()

    val userService: UserService = retrofit.create(UserService::class.java)
    val attendeeService: AttendeeService = retrofit.create(AttendeeService::class.java)
    val streamService: StreamService = retrofit.create(StreamService::class.java)
    val interactionService: InteractionService = retrofit.create(InteractionService::class.java)
    val wallService: WallService = retrofit.create(WallService::class.java)

    companion object {
        @JvmStatic
        val instance: CarbonNetworkManager by lazy {
            CarbonNetworkManager(ResourceHelper.getString(R.string.backend_base_url))
        }
    }
}
