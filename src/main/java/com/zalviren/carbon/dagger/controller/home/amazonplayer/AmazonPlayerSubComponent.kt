/*
 * Scoped graph of one player screen that injects the player activity and its settings toolbar
 * fragment; they share scoped objects only when both are injected from the same subcomponent
 * instance.
 */
package com.zalviren.carbon.dagger.controller.home.amazonplayer

import com.zalviren.carbon.dagger.scope.AmazonPlayerScope
import com.zalviren.carbon.view.amazon.AmazonPlayerActivity
import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarFragment
import dagger.Subcomponent

@AmazonPlayerScope
@Subcomponent(modules = [AmazonPlayerModule::class])
interface AmazonPlayerSubComponent {

    fun inject(activity: AmazonPlayerActivity)

    fun inject(fragment: PlayerSettingsToolbarFragment)
}
