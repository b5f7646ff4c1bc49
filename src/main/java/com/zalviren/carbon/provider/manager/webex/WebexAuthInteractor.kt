/*
 * Stateless injectable class; its @Inject constructor needs no arguments.
 */
package com.zalviren.carbon.provider.manager.webex

import javax.inject.Inject

class WebexAuthInteractor @Inject constructor()
