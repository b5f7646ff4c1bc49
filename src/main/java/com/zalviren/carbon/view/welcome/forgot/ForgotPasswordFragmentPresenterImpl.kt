/*
 * Holds a UserInteractor that is visible across the module and declares no other members.
 */
package com.zalviren.carbon.view.welcome.forgot

import com.zalviren.carbon.provider.network.interactor.user.UserInteractor

class ForgotPasswordFragmentPresenterImpl(
    internal val userInteractor: UserInteractor
) : ForgotPasswordFragmentPresenter
