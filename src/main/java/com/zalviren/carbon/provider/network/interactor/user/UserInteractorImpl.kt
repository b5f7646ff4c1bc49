/*
 * Implements UserInteractor, which declares no members, by holding the session, store, telemetry
 * and Webex dependencies. The user service comes as a Single, so it is obtained only on
 * subscription.
 */
package com.zalviren.carbon.provider.network.interactor.user

import com.zalviren.carbon.provider.manager.realm.RealmInteractor
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.manager.webex.WebexAuthInteractor
import com.zalviren.carbon.provider.network.UserService
import io.reactivex.rxjava3.core.Single

class UserInteractorImpl(
    private val sessionManager: SessionManager,
    private val realmInteractor: RealmInteractor,
    private val userServiceSingle: Single<UserService>,
    private val telemetry: CarbonTelemetryListener,
    private val webexAuthInteractor: WebexAuthInteractor
) : UserInteractor
