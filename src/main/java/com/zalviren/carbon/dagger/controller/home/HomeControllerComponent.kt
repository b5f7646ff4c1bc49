/*
 * Subcomponent of the app graph for the home screens; it opens the player subcomponent, which
 * needs its module passed in, and the event landing subcomponent.
 */
package com.zalviren.carbon.dagger.controller.home

import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerModule
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerSubComponent
import com.zalviren.carbon.dagger.controller.home.landing.EventLandingSubComponent
import dagger.Subcomponent

@Subcomponent
interface HomeControllerComponent {
    fun createAmazonPlayerSubComponent(amazonPlayerModule: AmazonPlayerModule): AmazonPlayerSubComponent

    fun createEventLandingSubComponent(): EventLandingSubComponent
}
