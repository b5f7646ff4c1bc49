/*
 * Dagger bindings shared by the whole app, built around the one CarbonApp instance: the context,
 * telemetry, the URI opener, the Realm access object and the network manager.
 */
package com.zalviren.carbon.dagger.app

import android.content.Context
import com.socio.frame.provider.manager.OpenUriProvider
import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.provider.manager.realm.RealmInteractor
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.segment.SegmentManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.network.CarbonNetworkManager
import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.core.Single
import javax.inject.Singleton

@Module
class AppModule(private val app: CarbonApp) {

    @Provides
    fun provideContext(): Context = app

    /**
     * Unscoped, but it always hands out the same SegmentManager instance.
     */
    @Provides
    fun provideTelemetry(): CarbonTelemetryListener = SegmentManager.instance

    @Provides
    @Singleton
    fun provideOpenUriProvider(): OpenUriProvider = OpenUriProvider()

    @Provides
    @Singleton
    fun provideRealmInteractor(): RealmInteractor = RealmInteractorImpl()

    @Provides
    fun provideCarbonNetworkManager(): CarbonNetworkManager = CarbonNetworkManager.instance

    /**
     * Reads the network manager only when the Single is subscribed, not when the binding is
     * injected.
     */
    @Provides
    fun provideCarbonNetworkManagerSingle(): Single<CarbonNetworkManager> =
        Single.fromCallable { CarbonNetworkManager.instance }
}
