/*
 * Implements the member-less UserInfoFragmentPresenter around four collaborators held from the
 * constructor; of these, only userInteractor can be read outside the class, and only within the
 * module.
 */
package com.zalviren.carbon.view.welcome.info

import com.zalviren.carbon.provider.manager.linkedin.LinkedInAuthInteractor
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.network.interactor.user.UserInteractor

class UserInfoFragmentPresenterImpl(
    private val sessionManager: SessionManager,
    internal val userInteractor: UserInteractor,
    private val linkedInAuthInteractor: LinkedInAuthInteractor,
    private val telemetry: CarbonTelemetryListener
) : UserInfoFragmentPresenter
