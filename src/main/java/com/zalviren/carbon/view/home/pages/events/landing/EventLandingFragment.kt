/*
 * Holds only a static accessor, which creates an event landing subcomponent from a home controller
 * component fetched anew on each call.
 */
package com.zalviren.carbon.view.home.pages.events.landing

import com.zalviren.carbon.dagger.controller.home.landing.EventLandingSubComponent
import com.zalviren.carbon.view.home.HomeActivity

/**
 * The event landing page itself is not part of this code; only its subcomponent is.
 */
class EventLandingFragment {

    companion object {
        @JvmStatic
        fun getEventLandingSubComponent(): EventLandingSubComponent =
            HomeActivity.getHomeControllerComponent().createEventLandingSubComponent()
    }
}
