/*
 * Subcomponent of the event landing page, whose only job is to open the wall list subcomponent
 * with a given WallListModule.
 */
package com.zalviren.carbon.dagger.controller.home.landing

import com.zalviren.carbon.dagger.controller.home.wall.WallListModule
import com.zalviren.carbon.dagger.controller.home.wall.WallListSubComponent
import dagger.Subcomponent

@Subcomponent
interface EventLandingSubComponent {
    fun createWallListSubComponent(wallListModule: WallListModule): WallListSubComponent
}
