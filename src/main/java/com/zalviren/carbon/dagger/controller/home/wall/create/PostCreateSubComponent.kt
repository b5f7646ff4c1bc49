/*
 * Graph that injects the post creation toolbar fragment with its presenter.
 */
package com.zalviren.carbon.dagger.controller.home.wall.create

import com.zalviren.carbon.view.home.pages.events.wall.create.PostCreateToolbarFragment
import dagger.Subcomponent

@Subcomponent(modules = [PostCreateModule::class])
interface PostCreateSubComponent {
    fun inject(fragment: PostCreateToolbarFragment)
}
