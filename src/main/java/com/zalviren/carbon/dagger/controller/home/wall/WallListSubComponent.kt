/*
 * Graph of the wall list, built from WallListModule, that opens the post creation subcomponent;
 * that child can use the wall interactor bound here.
 */
package com.zalviren.carbon.dagger.controller.home.wall

import com.zalviren.carbon.dagger.controller.home.wall.create.PostCreateModule
import com.zalviren.carbon.dagger.controller.home.wall.create.PostCreateSubComponent
import dagger.Subcomponent

@Subcomponent(modules = [WallListModule::class])
interface WallListSubComponent {
    fun createPostCreateSubComponent(postCreateModule: PostCreateModule): PostCreateSubComponent
}
