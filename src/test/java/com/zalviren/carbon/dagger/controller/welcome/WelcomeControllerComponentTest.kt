/*
 * Checks how the welcome controller component built from the app component scopes its objects:
 * within one component the user interactor is a single instance, every presenter request builds a
 * new object, and those presenters hold that same interactor.
 */
package com.zalviren.carbon.dagger.controller.welcome

import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.view.welcome.forgot.ForgotPasswordFragmentPresenterImpl
import com.zalviren.carbon.view.welcome.info.UserInfoFragmentPresenterImpl
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WelcomeControllerComponentTest {

    @Test
    fun oneUserInteractorPerComponentAndANewPresenterPerRequest() {
        val appComponent = CarbonApp.getInstance().appComponent
        val welcome = appComponent.createWelcomeControllerComponent()
        val userInteractor = welcome.userInteractor()

        assertSame(userInteractor, welcome.userInteractor())
        val forgot = welcome.forgotPasswordFragmentPresenter() as ForgotPasswordFragmentPresenterImpl
        val info = welcome.userInfoFragmentPresenter() as UserInfoFragmentPresenterImpl
        assertNotSame(forgot, welcome.forgotPasswordFragmentPresenter())
        assertNotSame(info, welcome.userInfoFragmentPresenter())
        assertNotSame(welcome.passwordFragmentPresenter(), welcome.passwordFragmentPresenter())
        // The casts to the implementation classes give access to each presenter's userInteractor
        // for this identity check.
        assertSame(userInteractor, forgot.userInteractor)
        assertSame(userInteractor, info.userInteractor)
        // A second component yields a different interactor, so the sharing holds per component and
        // not across the app.
        assertNotSame(userInteractor, appComponent.createWelcomeControllerComponent().userInteractor())
    }
}
