/*
 * Binds the wall interactor of the wall list; unscoped, so each injection builds a new
 * WallInteractorImpl over the app's network manager.
 */
package com.zalviren.carbon.dagger.controller.home.wall

import com.zalviren.carbon.provider.network.CarbonNetworkManager
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor
import com.zalviren.carbon.provider.network.interactor.wall.WallInteractorImpl
import dagger.Module
import dagger.Provides

@Module
class WallListModule {

    @Provides
    fun provideWallInteractor(networkManager: CarbonNetworkManager): WallInteractor =
        WallInteractorImpl(networkManager)
}
