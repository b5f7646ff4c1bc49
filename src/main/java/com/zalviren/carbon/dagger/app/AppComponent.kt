/*
 * Root Dagger graph of the app, a singleton built once in CarbonApp from AppModule, from which the
 * home and welcome controller subcomponents are created.
 */
package com.zalviren.carbon.dagger.app

import com.zalviren.carbon.dagger.controller.home.HomeControllerComponent
import com.zalviren.carbon.dagger.controller.welcome.WelcomeControllerComponent
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun createHomeControllerComponent(): HomeControllerComponent

    fun createWelcomeControllerComponent(): WelcomeControllerComponent
}
