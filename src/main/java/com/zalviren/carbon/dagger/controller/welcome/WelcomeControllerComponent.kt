/*
 * Graph of the welcome flow, scoped to WelcomeScope and built from WelcomeControllerModule; rather
 * than injecting into targets, it exposes the user interactor and the three presenters through
 * getters, so screens fetch them from the component directly.
 */
package com.zalviren.carbon.dagger.controller.welcome

import com.zalviren.carbon.dagger.scope.WelcomeScope
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor
import com.zalviren.carbon.view.welcome.forgot.ForgotPasswordFragmentPresenter
import com.zalviren.carbon.view.welcome.info.UserInfoFragmentPresenter
import com.zalviren.carbon.view.welcome.password.PasswordFragmentPresenter
import dagger.Subcomponent

@WelcomeScope
@Subcomponent(modules = [WelcomeControllerModule::class])
interface WelcomeControllerComponent {

    fun userInteractor(): UserInteractor

    fun forgotPasswordFragmentPresenter(): ForgotPasswordFragmentPresenter

    fun passwordFragmentPresenter(): PasswordFragmentPresenter

    fun userInfoFragmentPresenter(): UserInfoFragmentPresenter
}
