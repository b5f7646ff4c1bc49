/*
 * Wires the welcome flow for Dagger: one provider builds a UserInteractor, and the forgot-password
 * and user-info presenter providers take that interactor as a dependency. The password presenter
 * is built without any graph inputs. Network access reaches the interactor only as a Single of the
 * user service, derived from the Single of the network manager.
 */
package com.zalviren.carbon.dagger.controller.welcome

import com.zalviren.carbon.dagger.scope.WelcomeScope
import com.zalviren.carbon.provider.manager.linkedin.LinkedInAuthInteractor
import com.zalviren.carbon.provider.manager.realm.RealmInteractor
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.manager.webex.WebexAuthInteractor
import com.zalviren.carbon.provider.network.CarbonNetworkManager
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor
import com.zalviren.carbon.provider.network.interactor.user.UserInteractorImpl
import com.zalviren.carbon.view.welcome.forgot.ForgotPasswordFragmentPresenter
import com.zalviren.carbon.view.welcome.forgot.ForgotPasswordFragmentPresenterImpl
import com.zalviren.carbon.view.welcome.info.UserInfoFragmentPresenter
import com.zalviren.carbon.view.welcome.info.UserInfoFragmentPresenterImpl
import com.zalviren.carbon.view.welcome.password.PasswordFragmentPresenter
import com.zalviren.carbon.view.welcome.password.PasswordFragmentPresenterImpl
import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

@Module
class WelcomeControllerModule {

    /**
     * WelcomeScope makes Dagger keep one UserInteractor per scoped component, so both presenters
     * that request it get the same instance.
     */
    @WelcomeScope
    @Provides
    @Inject
    fun provideUserInteractor(
        sessionManager: SessionManager,
        realmInteractor: RealmInteractor,
        carbonNetworkManagerSingle: Single<CarbonNetworkManager>,
        telemetry: CarbonTelemetryListener,
        webexAuthInteractor: WebexAuthInteractor
    ): UserInteractor {
        // The user service is read only after carbonNetworkManagerSingle emits, when the mapped
        // Single is subscribed; an error from the manager Single reaches subscribers unchanged.
        return UserInteractorImpl(
            sessionManager,
            realmInteractor,
            carbonNetworkManagerSingle.flatMap { Single.just(it.userService) },
            telemetry,
            webexAuthInteractor
        )
    }

    /**
     * Unscoped, so each injection builds a new presenter around the shared interactor.
     */
    @Provides
    fun provideForgotPasswordFragmentPresenter(userInteractor: UserInteractor): ForgotPasswordFragmentPresenter {
        return ForgotPasswordFragmentPresenterImpl(userInteractor)
    }

    @Provides
    fun providePasswordFragmentPresenter(): PasswordFragmentPresenter {
        return PasswordFragmentPresenterImpl()
    }

    /**
     * Receives the same SessionManager and telemetry bindings that provideUserInteractor uses,
     * plus the LinkedIn auth interactor.
     */
    @Provides
    fun provideUserInfoFragmentPresenter(
        sessionManager: SessionManager,
        userInteractor: UserInteractor,
        linkedInAuthInteractor: LinkedInAuthInteractor,
        telemetry: CarbonTelemetryListener
    ): UserInfoFragmentPresenter {
        return UserInfoFragmentPresenterImpl(
            sessionManager,
            userInteractor,
            linkedInAuthInteractor,
            telemetry
        )
    }
}
