/*
 * Supplies the post creation toolbar presenter, built over the wall interactor that the parent
 * wall list graph binds; unscoped, so each injection gets a fresh presenter.
 */
package com.zalviren.carbon.dagger.controller.home.wall.create

import com.zalviren.carbon.provider.network.interactor.wall.WallInteractor
import com.zalviren.carbon.view.home.pages.events.wall.create.PostCreateToolbarFragmentPresenterImpl
import com.zalviren.carbon.view.home.pages.events.wall.create.PostCreateToolbarPresenter
import dagger.Module
import dagger.Provides

@Module
class PostCreateModule {

    @Provides
    fun providePostCreateToolbarPresenter(wallInteractor: WallInteractor): PostCreateToolbarPresenter =
        PostCreateToolbarFragmentPresenterImpl(wallInteractor)
}
