/*
 * Bindings of the player screen; both are scoped to AmazonPlayerScope, so every object injected
 * from one AmazonPlayerSubComponent shares one presenter and one interactor.
 */
package com.zalviren.carbon.dagger.controller.home.amazonplayer

import com.zalviren.carbon.dagger.scope.AmazonPlayerScope
import com.zalviren.carbon.provider.manager.amazonplayer.AmazonPlayerInteractor
import com.zalviren.carbon.provider.manager.amazonplayer.AmazonPlayerInteractorImpl
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.network.CarbonNetworkManager
import com.zalviren.carbon.view.amazon.AmazonPlayerActivityPresenter
import com.zalviren.carbon.view.amazon.AmazonPlayerActivityPresenterImpl
import dagger.Module
import dagger.Provides

@Module
class AmazonPlayerModule {

    @Provides
    @AmazonPlayerScope
    fun provideAmazonPlayerActivityPresenter(
        networkManager: CarbonNetworkManager,
        telemetry: CarbonTelemetryListener
    ): AmazonPlayerActivityPresenter = AmazonPlayerActivityPresenterImpl(networkManager, telemetry)

    @Provides
    @AmazonPlayerScope
    fun provideAmazonPlayerInteractor(): AmazonPlayerInteractor = AmazonPlayerInteractorImpl()
}
