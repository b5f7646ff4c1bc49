/*
 * Marker interface with no members, implemented by UserInteractorImpl.
 */
package com.zalviren.carbon.provider.network.interactor.user

interface UserInteractor
